/*
 * Chooses which advertisement to show from a server list. analyzeAD starts a download of each ad
 * image not yet cached and orders the ads by their sort field. It then returns the first one whose
 * login rule, time window, show-count limit, minimum interval and audience all pass, or null.
 * Per-ad show counts and last-shown times are read from the caller's SharedPreferences under
 * adshow and adtime plus the ad id. The count of the ad being checked is copied into
 * GlobalPamas.adShowNum. Audience checks compare against Constants.loginInfo, the user's
 * department chain and the person ids.
 */
package com.dordator.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.model.ADImageEntity;
import com.dordator.android.model.ADImageListEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ADUtility {


    public ADImageEntity analyzeAD(ADImageListEntity adistMsg, Context mcontext, SharedPreferences sp) {
        // An empty list returns null at once; the list itself must not be null.
        int aNum = adistMsg.adlist.size();
        if (aNum > 0) {
            //对广告进行排序，并下载图片
            ArrayList<ADImageEntity> adList = adistMsg.adlist;
            ArrayList<ADImageEntity> sortedList = new ArrayList<ADImageEntity>();
            int i;
            for (i = 0; i < aNum; i++) {
                ADImageEntity adImageEntity = adList.get(i);
                // The download starts for every ad before ordering, whether or not that ad is
                // chosen later.
                wifiDownAD(adImageEntity);
                if (i == 0) {
                    sortedList.add(adImageEntity);
                } else {

                    int currentSort = adImageEntity.sort;
                    int previousSort = sortedList.get(sortedList.size() - 1).sort;
                    // Expects the list mostly ascending. An item not lower than the last stored item is
                    // appended. A lower one goes before the first stored item with a strictly
                    // larger sort, so equal sorts keep arrival order. E.g. sorts 3,5,4 become
                    // 3,4,5.
                    if (currentSort >= previousSort) {
                        sortedList.add(adImageEntity);
                    } else {
                        int bNum = sortedList.size();
                        for (int j = 0; j < bNum; j++) {
                            int existingSort = sortedList.get(j).sort;
                            if (existingSort > currentSort) {
                                // The last stored item is larger, so this loop always finds a
                                // place, and sortedList ends with aNum items, which the loop below
                                // relies on.
                                sortedList.add(j, adImageEntity);
                                break;
                            }
                        }
                    }
                }
            }
            //判断登录状态
            boolean islogin = false;
            LoginDao loginDao = new LoginDao(mcontext);
            LoginInfo loginInfo = loginDao.getCurrentUser();
            if (loginInfo != null) {
                // Only a stored user with isAutoLogin 1 counts as logged in; with no stored user,
                // islogin stays false.
                if (loginInfo.isAutoLogin == 1) {
                    islogin = true;
                } else {
                    islogin = false;
                }
            }

            //判断是否符合条件，并返回广告信息
            for (i = 0; i < aNum; i++) {
                ADImageEntity entity = sortedList.get(i);
                if (entity.islogin.equals("1")) {//指定广告
                    if (islogin) {//登陆状态
                        long nowTime = Utils.getTimeLong();
                        long start_time = Utils.getTimeLong(entity.start_time);
                        long end_time = Utils.getTimeLong(entity.end_time);
                        // Both bounds are exclusive: an ad is live only strictly after start_time
                        // and strictly before end_time.
                        if (nowTime > start_time && end_time > nowTime) {//是否在指定时间
                            // After a return, this holds the returned ad's count.
                            GlobalPamas.adShowNum = sp.getInt("adshow" + entity.id, 0);
                            long time_lag = sp.getLong("adtime" + entity.id, 0);
                            boolean isTimeExceed = false;
                            // time_lag 0 means no minimum gap; otherwise Utils.isTimeExceedH
                            // decides from the stored last-shown time and time_lag.
                            if (entity.time_lag == 0) {
                                isTimeExceed = true;
                            } else {
                                isTimeExceed = Utils.isTimeExceedH(time_lag, entity.time_lag);
                            }

                            boolean isUnderShowNum = false;
                            // shownum 0 means no limit. Otherwise the ad passes while its count is
                            // lower: shownum 3 with a stored 2 passes, and with a stored 3 fails.
                            if (entity.shownum == 0) {
                                isUnderShowNum = true;
                            } else {
                                if (entity.shownum > GlobalPamas.adShowNum) {//是不是没有达到指点广告显示次数
                                    isUnderShowNum = true;
                                } else {
                                    isUnderShowNum = false;
                                }

                            }

                            if (isUnderShowNum && isTimeExceed) {
                                // isall "1" skips the audience checks. Otherwise a null deptid or
                                // personid array counts as no match, and either match is enough.
                                if (entity.isall.equals("1")) {//给所有人显示
                                    return entity;
                                } else {
                                    boolean isDeptid = false;
                                    if (entity.deptid == null) {
                                        isDeptid = false;
                                    } else {
                                        isDeptid = isDeptid(entity.deptid, mcontext);
                                    }

                                    boolean isPersonid = false;
                                    if (entity.personid == null) {
                                        isPersonid = false;
                                    } else {
                                        isPersonid = isPersonid(entity.personid);
                                    }

                                    if (isDeptid || isPersonid) {
                                        return entity;
                                    }

                                }
                            }
                        }
                    }
                } else if (entity.islogin.equals("0")) {//所有广告
                    // Same time, interval and count checks as the logged-in branch, without the
                    // login and audience conditions.
                    long nowTime = Utils.getTimeLong();
                    long start_time = Utils.getTimeLong(entity.start_time);
                    long end_time = Utils.getTimeLong(entity.end_time);
                    if (nowTime > start_time && end_time > nowTime) {//是否在指定时间
                        GlobalPamas.adShowNum = sp.getInt("adshow" + entity.id, 0);
                        long time_lag = sp.getLong("adtime" + entity.id, 0);
                        boolean isTimeExceed = false;
                        if (entity.time_lag == 0) {
                            isTimeExceed = true;
                        } else {
                            isTimeExceed = Utils.isTimeExceedH(time_lag, entity.time_lag);
                        }

                        boolean isUnderShowNum = false;
                        if (entity.shownum == 0) {
                            isUnderShowNum = true;
                        } else {
                            isUnderShowNum = entity.shownum > GlobalPamas.adShowNum ? true : false;
                        }

                        if (isUnderShowNum && isTimeExceed) {
                            return entity;
                        }

                    }
                }
                if (i == aNum - 1) {
                    return null;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Collects the user's department id and every ancestor id, then reports whether any target id
     * is among them. The walk follows parent_id until getUserDept returns null. For example, dept
     * 7 with parent 3, dept 3 with parent 0, and no dept 0 gives [7, 3, 0].
     */
    private boolean isDeptid(int[] deptids, Context mcontext) {
        ContactDao contactDao = new ContactDao(mcontext);
        DeptDao deptDao = new DeptDao(mcontext);
        List<Integer> userDepts = new ArrayList<Integer>();
        // Needs Constants.loginInfo plus matching contact and department rows.
        Contact contact = contactDao.queryUserIdData(Constants.loginInfo.userID);
        Dept userdept = deptDao.getUserDept(contact.dept_id);
        int parent_id = userdept.parent_id;
        userDepts.add(userdept.id);
        userDepts.add(userdept.parent_id);
        boolean hasParent = true;
        while (hasParent) {//循环遍历用户部门ID
            userdept = deptDao.getUserDept(parent_id);
            if (userdept == null) {
                hasParent = false;
            } else {
                userDepts.add(userdept.parent_id);
                parent_id = userdept.parent_id;
            }
        }

        boolean result = false;
        for (int i = 0; i < deptids.length; i++) {
            int deptid = deptids[i];
            if (userDepts.contains(deptid)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True when any listed id equals the logged-in user's id; an empty array gives false.
     */
    private boolean isPersonid(int[] personids) {
        int userID = Constants.loginInfo.userID;
        boolean result = false;

        for (int i = 0; i < personids.length; i++) {
            int personid = personids[i];
            if (personid == userID) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Caches an ad image under Constants.AD_PHOT, named by Utils.encryptByMD5 of its URL, so a URL
     * is fetched only while its file is missing.
     */
    private void wifiDownAD(ADImageEntity msg) {
        final String adImgUrl = msg.ad_img_src;
        String adImgUrlMD5 = Utils.encryptByMD5(adImgUrl);
        final String adImgPath = Constants.AD_PHOT + adImgUrlMD5;
        File file = new File(adImgPath);
        if (!file.exists()) {
            File dirFile = new File(Constants.AD_PHOT);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                // mkdir creates only the last directory level.
                dirFile.mkdir();
            }
            // An empty .nomedia file keeps Android's media scanner from listing these images.
            File nomedia = new File(dirFile, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            BitmapCache cache = BitmapCache.getInstance();
            ImageDownloadLogic idLogic = new ImageDownloadLogic(cache) {

                @Override
                public void UpdateUIBySucess(Bitmap bitmap) {
                    if (bitmap != null) {
                        try {
                            // The file is written only on success; after a failure it stays
                            // missing, and the next call downloads it again.
                            ImageUtils.copyImage(bitmap, adImgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void UpdateUIByError(VolleyError error) {
                }
            };
            idLogic.downloadURLImage(adImgUrl);

        }
    }
}
