/*
 * Loads the list of end-of-flow page URLs and keeps it in the static GlobalPamas.endFlowEntity.
 * HtmlViewActivity.isEndFlow reads that field to spot finished workflows. Failures are only
 * logged.
 */
package com.dordator.android.Logic;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.model.EndFlowEntity;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

/**
 * 结束流程的链接列表，存入 GlobalPamas.endFlowEntity
 */
public class EndFlowLogic {

	private static final String TAG = "EndFlowLogic";

	public void getEndFlow() {
		NewcgListener listener = new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				// The success path goes through the public getBySucess, so a subclass that
				// overrides it replaces the parsing and the store.
				getBySucess(result);
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				getByError(result);
			}
		};
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.GET, GlobalPamas.ENDFLOW_URL,
				null, listener.SuccessListener(), listener.ErrorListener());
		request.setTag(TAG);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}

	/**
	 * The global is replaced only when m_url is present, so a bad reply keeps the earlier list and
	 * a fresh install stays null.
	 */
	public void getBySucess(String result) {
		try {
			EndFlowEntity entity = new Gson().fromJson(result, EndFlowEntity.class);
			if (entity != null && entity.m_url != null) {
				GlobalPamas.endFlowEntity = entity;
			}
		} catch (Exception e) {
			Log.log(TAG, e);
		}
	}

	/**
	 * Logs only; nothing is retried.
	 */
	public void getByError(RequestBaseResult result) {
		Log.log(TAG, result.msg);
	}
}
