/*
 * Sends credentials through LoginRequest (or, in simulate, only a user name) and parses the reply
 * into LoginResult. Both paths accept a reply only when it parses and its msg equals "ok".
 * Anything else reaches updateUIByError as a server-error result from
 * GlobalPamas.HTTP_ERROR_SERVER_RETURN. When Constants.isMoni is set, parsing also copies the
 * reply's device and client fields into static Constants fields, so later code reads them
 * globally.
 */
package com.dordator.android.Logic;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.model.response.LoginResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.LoginRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

public class LoginLogic {
    private String TAG = "LoginLogic";

    // 登录
    public void login(final LoginInfo loginInfo) {
        // loginInfo must be non-null; only its userName and userPWD are sent.
        LoginRequest mLoginRequest = new LoginRequest();
        mLoginRequest.login(loginInfo.userName, loginInfo.userPWD, new NewcgListener() {

            @Override
            public void handlerError(RequestBaseResult result) {
                updateUIByError(result);
            }

            @Override
            public void handlerSuccess(String result) {
                LoginResult loginResult = parserResult(result);
                if (loginResult != null && loginResult.msg.equals("ok")) {
                    updateUIBySucess(loginResult);
                } else {
                    updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }
            }
        });
    }

    /**
     * Returns null for an empty reply, or when parsing throws (the exception is logged). Callers
     * then report a server error.
     */
    private LoginResult parserResult(String Json) {
        LoginResult mLoginResult = null;
        if (!Json.isEmpty()) {
            try {
                Gson g = new Gson();
                mLoginResult = g.fromJson(Json, LoginResult.class);
                // Runs only after a successful parse and overwrites what Constants held, so the
                // last login in this mode decides those globals.
                if (Constants.isMoni) {
                    Constants.device_type = mLoginResult.device_type;
                    Constants.client_id = mLoginResult.client_id;
                    Constants.device_token = mLoginResult.device_token;
                    Constants.client_version = mLoginResult.client_version;
                    Constants.os_version = mLoginResult.os_version;
                    Constants.company = mLoginResult.company;
                }
            } catch (Exception e) {
                Log.log(TAG, e);
            }
        }
        return mLoginResult;
    }

    public void simulate(String loginInfoName) {
        LoginRequest mLoginRequest = new LoginRequest();
        // Same result handling as login, but only the name is sent.
        mLoginRequest.simulate(loginInfoName, new NewcgListener() {

            @Override
            public void handlerError(RequestBaseResult result) {
                updateUIByError(result);
            }

            @Override
            public void handlerSuccess(String result) {
                LoginResult loginResult = parserResult(result);
                if (loginResult != null && loginResult.msg.equals("ok")) {
                    updateUIBySucess(loginResult);
                } else {
                    updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }
            }
        });
    }

    // 返回登录结果
    public void updateUIBySucess(LoginResult mLoginResult) {
    }

    // 返回错误
    public void updateUIByError(RequestBaseResult result) {
    }
}
