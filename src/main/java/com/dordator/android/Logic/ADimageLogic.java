/*
 * Fetches the launch-screen ad list over GET and keeps the raw JSON in shared preferences.
 * ADUtility then picks one ad, which is handed to the overridable getADSucess hook. adclicks and
 * adshowcount report a click or a display by appending the ad id to a URL, and they only log
 * failures. Every request goes through add(), which gives it TAG so that cancelRequestADImage can
 * target all of them at once.
 */
package com.dordator.android.Logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.model.ADImageEntity;
import com.dordator.android.model.ADImageListEntity;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.HuaxiaBaseRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.dordator.android.utility.ADUtility;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

/**
 * 开屏广告：取广告列表（存入SP admag），选出要显示的广告交给 getADSucess；展示与点击计数上报
 */
public class ADimageLogic {

	private static final String TAG = "ADimageLogic";

	public void getAD(final Context context) {
		add(GlobalPamas.AD_URL, new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				try {
					ADImageListEntity list = new Gson().fromJson(result, ADImageListEntity.class);
					// An empty or unparsable list returns without calling getADSucess, so the hook
					// hears nothing rather than a 0.
					if (list == null || list.adlist == null) {
						return;
					}
					SharedPreferences sp = context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
					// The raw response string is stored before analyzeAD runs, and the same
					// SharedPreferences object is passed to it.
					sp.edit().putString(Constants.SP_ADMAG, result).commit();
					ADImageEntity ad = new ADUtility().analyzeAD(list, context, sp);
					// 1 显示该广告，0 不显示
					getADSucess(ad == null ? 0 : 1, ad);
				} catch (Exception e) {
					// JSON errors, and any exception from analyzeAD or the hook, are only logged,
					// so getADSucess is not called for them.
					Log.log(TAG, e);
				}
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				Log.log(TAG, result.msg);
			}
		});
	}

	/**
	 * isShow 1 显示 adMsg，0 不显示广告
	 */
	public void getADSucess(int isShow, ADImageEntity adMsg) {
	}

	/**
	 * Fire-and-forget: the id is appended straight to the URL path, and only errors are logged.
	 */
	public void adclicks(int id) {
		add(GlobalPamas.AD_CLICKS_URL + id, logOnly());
	}

	public void adshowcount(int id) {
		add(GlobalPamas.AD_SHOWCOUNT_URl + id, logOnly());
	}

	/**
	 * Every request queued by this class carries TAG (see add), so this one tag covers ad loads,
	 * clicks and show counts alike.
	 */
	public static void cancelRequestADImage() {
		HuaxiaBaseRequest.cancelRequest(TAG);
	}

	/**
	 * Overrides only handlerError, so a success body is left to NewcgListener's own
	 * handlerSuccess.
	 */
	private NewcgListener logOnly() {
		return new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				Log.log(TAG, result.msg);
			}
		};
	}

	/**
	 * GET with no body, tagged with TAG and queued on the app-wide Volley queue.
	 */
	private void add(String url, NewcgListener listener) {
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.GET, url, null,
				listener.SuccessListener(), listener.ErrorListener());
		request.setTag(TAG);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}
}
