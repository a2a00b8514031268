/*
 * Sends profile edits and avatar uploads to the server through MyProfileRequest and reports each
 * outcome through empty hook methods that a subclass overrides. updateProfile() pushes the
 * signature and address, copies them into the local contact store only when the reply's msg is
 * "ok", and then calls updatePf() or updateUIByError(). pushMyIcon() uploads an avatar and calls
 * pushMyIconBySuccess() or pushMyIconByError() the same way.
 */
package com.dordator.android.Logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.model.response.MyIconResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.MyProfileRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

/**
 * @description 更新个人信息
 */
public class MyProfileUpdateLogic {
    private final String TAG = "MyProfileUpdateLogic";
    private Context mContext;

    /**
     * Leaves mContext null. pushMyIcon() builds its request without a context and never reads
     * mContext.
     */
    public MyProfileUpdateLogic() {
    }

    public MyProfileUpdateLogic(Context mContext) {
        this.mContext = mContext;
    }

    @SuppressLint("NewApi")
    public void updateProfile(int userID, final String sign, final String addr) {
        MyProfileRequest request = new MyProfileRequest(mContext);
        request.myProfilePut(sign, addr, new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                RequestBaseResult mEntity = null;
                try {
                    if (!response.isEmpty()) {
                        Gson g = new Gson();
                        mEntity = g.fromJson(response, RequestBaseResult.class);
                        // If msg is missing, mEntity stays set but is not treated as a success.
                        Log.log(TAG, "修改个人信息" + mEntity.msg);
                        // The local contact is updated only for "ok". updatePf() below also
                        // runs only for "ok".
                        if ("ok".equals(mEntity.msg)) {
                            ContactDao dao = new ContactDao(mContext);
                            dao.updateProfile(sign, addr);

                        }
                    }
                } catch (Exception e) {
                }

                // The success test is repeated outside the try, so it depends only on the parsed
                // msg. A failure after parsing, such as one in the local update, still ends in
                // updatePf() when msg was "ok". A null or empty response leaves mEntity null and
                // ends in the server-return error.
                if (mEntity != null && "ok".equals(mEntity.msg)) {
                    updatePf();
                } else {
                    updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }

            }

            @Override
            public void handlerError(RequestBaseResult result) {
                updateUIByError(result);
            }
        });
    }


    public void updateUIByError(RequestBaseResult result) {
    }

    public void updatePf() {
    }


    /**
     * 上传我的头像
     * @param myIcon
     */
    public void pushMyIcon(String myIcon){
        // Built with the no-argument MyProfileRequest constructor, so this path needs no Context.
        final MyProfileRequest request = new MyProfileRequest();
        request.postMyIcon(myIcon, new NewcgListener() {
            @Override
            public void handlerError(RequestBaseResult result) {
                pushMyIconByError(result);
            }

            @Override
            public void handlerSuccess(String response) {
                Gson gson = new Gson();
                // pushMyIconBySuccess fires only when msg is "ok". Other values or a bad reply
                // call pushMyIconByError.
                MyIconResult result = null;
                try {
                    // Unlike updateProfile(), there is no empty check here. Gson returns null for
                    // empty or null text, and a parse exception is swallowed, so both cases reach
                    // the error branch below.
                    result = gson.fromJson(response, MyIconResult.class);
                } catch (Exception e) {
                }
                if(result != null && "ok".equals(result.msg)){
                    pushMyIconBySuccess(result);
                }else{
                    pushMyIconByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }
            }
        });
    }

    public void pushMyIconByError(RequestBaseResult result){

    }
    public void pushMyIconBySuccess(MyIconResult result){

    }
}
