package com.dordator.android.Logic;

import android.content.Context;

import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

import java.util.Arrays;

/**
 * 工作台模块：存入 DesktopDao 后把原始结果交给 updateUIBySucess
 */
public class DesktopLogic {

	private static final String TAG = "DesktopLogic";

	public void workPlatform(final Context context) {
		NewcgListener listener = new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				Desktop[] desktops = null;
				try {
					desktops = new Gson().fromJson(result, Desktop[].class);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				if (desktops != null) {
					new DesktopDao(context).addDesktop(Arrays.asList(desktops));
					updateUIBySucess(result);
				} else {
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}
		};
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.GET, GlobalPamas.DESKTOP_URL,
				null, listener.SuccessListener(), listener.ErrorListener());
		request.setTag(TAG);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}

	public void updateUIBySucess(String result) {
	}

	public void updateUIByError(RequestBaseResult result) {
	}
}
