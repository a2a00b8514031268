/*
 * Fetches the current user's profile, stores it locally, then reports it through two overridable
 * hooks. profile() tags its request with MyProfile_REQUEST_TAG, so cancelRequest() can cancel it
 * by that tag. On success, keepProfile() writes the contact row and copies the avatar onto the
 * logged-in user before updateUIBySucess() runs. The hook therefore sees the database already
 * updated.
 */
package com.dordator.android.Logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.model.MyProfileEntity;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.HuaxiaBaseRequest;
import com.dordator.android.request.MyProfileRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.google.gson.Gson;

/**
 * @description 个人信息
 */
public class MyProfileLogic {
    private String MyProfile_REQUEST_TAG = "MyProfileLogic";

    private Context mContext;
    /**
     * Public and created in the constructor; keepProfile() reads and writes contacts through it.
     */
    public ContactDao dao;

    public MyProfileLogic(Context mContext) {
        this.mContext = mContext;
        this.dao = new ContactDao(mContext);
    }

    /**
     * @description 获取当前的用户信息
     */
    @SuppressLint("NewApi")
    public void profile() {
        MyProfileRequest request = new MyProfileRequest(mContext);
        request.myProfileGet(MyProfile_REQUEST_TAG, new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                MyProfileEntity mEntity = null;
                try {
                    // A null response throws on isEmpty(), and a bad body throws inside Gson. The
                    // empty catch swallows both, mEntity stays null, and the check below reports a
                    // server-return error.
                    if (!response.isEmpty()) {
                        Gson g = new Gson();
                        mEntity = g.fromJson(response, MyProfileEntity.class);
                    }
                } catch (Exception e) {
                }

                if (mEntity != null) {
                    keepProfile(mEntity);
                    updateUIBySucess(mEntity);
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

    /**
     * @description 保存用户信息
     */
    public void keepProfile(MyProfileEntity mEntity) {
        // Looks the contact up by the profile's id. No row means an insert, and an existing row is
        // updated, so a known id is not inserted again.
        Contact myProfile = dao.queryUserIdData(mEntity.id);
        if (myProfile == null) {
            dao.insertProfile(mEntity);
        } else {
            dao.updateProfile(myProfile, mEntity);
        }
        // 头像同步到当前登录用户
        LoginDao loginDao = new LoginDao(mContext);
        // A fresh LoginDao is made on each call, and only userIcon is set on the current user
        // record before it is passed back to update().
        LoginInfo info = loginDao.getCurrentUser();
        info.userIcon = mEntity.avatar;
        loginDao.update(info);

    }

    /**
     * @description 取消数据请求
     */
    public void cancelRequest() {
        HuaxiaBaseRequest.cancelRequest(MyProfile_REQUEST_TAG);
    }

    public void updateUIByError(RequestBaseResult result) {

    }

    public void updateUIBySucess(MyProfileEntity result) {
    }
}
