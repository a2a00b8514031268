/*
 * Drives the workbench screen. workPlatform downloads the module list, saves it through DesktopDao
 * and then passes on the raw JSON. badge reads the per-module badge counts, and hideBadge clears
 * one badge. The four info requests share info(), which parses each reply into its own model and
 * hands it to infoSucess. Every request is GET except hideBadge, which is PUT, and all are built
 * in add() with the shared TAG.
 */
package com.dordator.android.Logic;

import android.content.Context;

import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.model.AnniversaryEntity;
import com.dordator.android.model.DeskListMeetingEntity;
import com.dordator.android.model.DesktopBadge;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.model.response.GetHrTableUrlResult;
import com.dordator.android.model.response.MailInfoResult;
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
	/**
	 * Built once from BASE_URL when the class loads.
	 */
	private static final String HRTABLE_URL = GlobalPamas.BASE_URL + "/hr/tableurl";

	public void workPlatform(final Context context) {
		NewcgListener listener = new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				// The reply must be a JSON array; an object or malformed text leaves desktops
				// null.
				Desktop[] desktops = null;
				try {
					desktops = new Gson().fromJson(result, Desktop[].class);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				if (desktops != null) {
					// The rows are saved before the hook runs, so DesktopDao already holds them
					// when the UI updates; the hook gets the raw string, not the array.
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

	/**
	 * 各模块的角标（GETDESKTOPBADGE）
	 */
	public void badge() {
		NewcgListener listener = new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				DesktopBadge[] badges = null;
				try {
					badges = new Gson().fromJson(result, DesktopBadge[].class);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				if (badges != null) {
					badgeSucess(badges);
				} else {
					// Badge failures go to the same updateUIByError hook as workPlatform, so that
					// hook cannot tell which request failed.
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}
		};
		add(NewcgStringRequest.Method.GET, GlobalPamas.GETDESKTOPBADGE, listener);
	}

	/**
	 * 清除一个模块的角标（HIDEDESKTOPBADGE），结果不回报
	 */
	public void hideBadge(int moduleID) {
		// The module id is appended to the path. The empty handlerError discards failures, and no
		// success hook is called.
		add(NewcgStringRequest.Method.PUT, GlobalPamas.HIDEDESKTOPBADGE + moduleID, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
			}
		});
	}

	/**
	 * 工作台上的信息：今日会议、未读邮件、周年/生日图片、HR 表单链接，结果交给 infoSucess（出错时不回报）
	 */
	public void meetings() {
		info(GlobalPamas.GETDESKTOPMEETINF, DeskListMeetingEntity.class);
	}

	public void mailInfo() {
		info(GlobalPamas.MAILREQUEST_URL, MailInfoResult.class);
	}

	public void anniversary() {
		info(GlobalPamas.ANNIVERSARY_URL, AnniversaryEntity.class);
	}

	public void hrTable() {
		info(HRTABLE_URL, GetHrTableUrlResult.class);
	}

	/**
	 * Each reply is parsed with the given class, so infoSucess receives a DeskListMeetingEntity,
	 * MailInfoResult, AnniversaryEntity or GetHrTableUrlResult as Object, and the override must
	 * check the type. Parse failures and network errors produce no callback.
	 */
	private void info(String url, final Class<?> type) {
		add(NewcgStringRequest.Method.GET, url, new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				Object info = null;
				try {
					info = new Gson().fromJson(result, type);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				if (info != null) {
					infoSucess(info);
				}
			}

			@Override
			public void handlerError(RequestBaseResult result) {
			}
		});
	}

	public void infoSucess(Object info) {
	}

	/**
	 * Sends no request body; the method decides GET or PUT.
	 */
	private void add(int method, String url, NewcgListener listener) {
		NewcgStringRequest request = new NewcgStringRequest(method, url, null, listener.SuccessListener(),
				listener.ErrorListener());
		request.setTag(TAG);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}

	public void badgeSucess(DesktopBadge[] badges) {
	}

	public void updateUIBySucess(String result) {
	}

	public void updateUIByError(RequestBaseResult result) {
	}
}
