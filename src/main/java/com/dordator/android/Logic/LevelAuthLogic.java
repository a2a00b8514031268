/*
 * Fetches level and permission data through LevelAuthRequest and reports it through
 * getLevelAuthSucess or getLevelAuthError, both empty unless overridden.
 */
package com.dordator.android.Logic;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.model.response.LevelAuthResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.LevelAuthRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.google.gson.Gson;

public class LevelAuthLogic {
	public static final String RESULT_TAG = "LevelAuthLogic";

	public void getLevelAuth() {
		// A new request object is made for each call, so calls share no state.
		LevelAuthRequest request = new LevelAuthRequest();
		request.getLevelAuth(new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				getLevelAuthError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				// A null reply becomes a server-error result from
				// GlobalPamas.HTTP_ERROR_SERVER_RETURN. A non-null reply is parsed with Gson, and
				// a parse exception is not caught here.
				if (result != null) {
					Gson g = new Gson();
					LevelAuthResult mLevelAuth = g.fromJson(result, com.dordator.android.model.response.LevelAuthResult.class);
					getLevelAuthSucess(mLevelAuth);
				} else {
					getLevelAuthError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}
		});
	}

	// 返回错误
	public void getLevelAuthError(RequestBaseResult result) {

	}

	// 返回等级权限信息
	public void getLevelAuthSucess(LevelAuthResult result) {

	}

}
