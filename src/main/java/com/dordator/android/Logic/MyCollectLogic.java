/*
 * Keeps the user's collection items in step between the server (through MyCollectRequest) and a
 * local MyCollectDao, both built from the constructor's Context. getCollect downloads changes
 * since a date, and keepCollect applies each one to the database. requestUpdateOk then receives
 * the reply's date. postCollect and deleteCollect push single changes and report through their own
 * hook pairs, all empty unless overridden. An empty reply body fires no hook in any of the three
 * requests.
 */
package com.dordator.android.Logic;

import android.content.Context;

import com.dordator.android.DBmodel.MyCollectEntity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.MyCollectDao;
import com.dordator.android.model.MycollectGet;
import com.dordator.android.model.MycollectPost;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.MyCollectRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

import java.util.List;

public class MyCollectLogic {
    private MyCollectRequest request;
    private MyCollectDao dao;
    public final String TAG = "MyCollectLogic";

    public MyCollectLogic(Context context) {
        request = new MyCollectRequest(context);
        dao = new MyCollectDao(context);
    }

    public void getCollect(String date) {
        request.getCollect(date, new NewcgListener() {
            @Override
            public void handlerSuccess(String result) {
                super.handlerSuccess(result);
                // An empty string skips the whole block, so neither requestUpdateOk nor
                // requestUpdateError is called.
                try {
                    // A null reply or bad JSON does not call requestUpdateOk; requestUpdateError
                    // is called with a server-error result instead.
                    if (!result.isEmpty()) {
                        Gson g = new Gson();
                        MycollectGet mycollectGet = g.fromJson(result, MycollectGet.class);
                        Log.log(TAG,"mycollectGet解析条数："+mycollectGet.list.size());
                        // Items are written before requestUpdateOk runs, so an override sees the
                        // stored rows. Per-item failures are swallowed inside keepCollect and
                        // never reach the catch below.
                        keepCollect(mycollectGet);
                        requestUpdateOk(mycollectGet.date);
                    }
                } catch (Exception e) {
                    requestUpdateError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                requestUpdateError(result);
            }
        });
    }

    /**
     * Each item's content is itself JSON for a MyCollectEntity, which server fields then partly
     * override. is_delete 0 inserts or updates, 1 deletes, and any other value leaves the database
     * unchanged. A failing item is skipped without stopping the loop.
     */
    public void keepCollect(MycollectGet mycollectGet) {
        for (MycollectPost mycollectPost : mycollectGet.list) {
            try {
                MyCollectEntity myCollectEntity = new Gson().fromJson(mycollectPost.content, MyCollectEntity.class);
                // Keeps the first 16 characters of collectionTime. A 19-character value is cut to
                // 16, while a value shorter than 16 throws and that item is skipped.
                String time = myCollectEntity.collectionTime.substring(0, 16);
                myCollectEntity.collectionTime = time;
                // Rows are stamped with the logged-in user's ID, so Constants.loginInfo must be
                // set before syncing.
                myCollectEntity.toUserID = Constants.loginInfo.userID + "";
                myCollectEntity.type = myCollectEntity.source;
                // The server's id replaces any id from content, and the deletion below receives
                // the entity carrying it.
                myCollectEntity.id = mycollectPost.id;
                if (mycollectPost.is_delete == 0) {
                    // 新增或修改
                    if (dao.verifyMyCollect(myCollectEntity)) {
                        // Reached when verifyMyCollect returns true; a false result updates the
                        // stored row instead.
                        dao.setMyCollect(myCollectEntity);
                    } else {
                        dao.updateOldMycollect(myCollectEntity);
                    }
                } else if (mycollectPost.is_delete == 1) {
                    // 删除
                    Log.log(TAG,"需要删除的实体，服务器存储id："+myCollectEntity.id);
                    dao.deleteMyCollect(myCollectEntity);
                }
            } catch (Exception e) {
            }
        }
    }

    public void postCollect(MyCollectEntity entity) {
        request.postCollect(entity, new NewcgListener() {
            @Override
            public void handlerSuccess(String result) {
                super.handlerSuccess(result);
                try {
                    if (!result.isEmpty()) {
                        Gson g = new Gson();
                        MycollectPost mycollectPost = g.fromJson(result, MycollectPost.class);
                        Log.log(TAG, "mycollectPost解析：" + mycollectPost);
                        // The caller's entity is changed in place to carry the server-assigned id
                        // before requestPostOk receives it.
                        entity.id = mycollectPost.id;
                        requestPostOk(entity);
                    }
                } catch (Exception e) {
                    Log.log(TAG, "解析错误");
                    requestPostError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                requestPostError(result);
            }
        });
    }

    public void requestPostError(RequestBaseResult result) {
    }

    public void requestPostOk(MyCollectEntity entity) {
    }

    /**
     * Sends only id to the server; an empty reply calls neither delete hook.
     */
    public void deleteCollect(String id, List<MyCollectEntity> list) {
        request.deleteCollect(id, new NewcgListener() {
            @Override
            public void handlerSuccess(String result) {
                super.handlerSuccess(result);
                try {
                    if (!result.isEmpty()) {
                        Gson g = new Gson();
                        RequestBaseResult mEntity = g.fromJson(result, RequestBaseResult.class);
                        // Only msg "ok" calls requestDeleteOk. Any other reply calls
                        // requestDeleteError with it, and a parse failure calls it with a
                        // server-error result.
                        if ("ok".equals(mEntity.msg)) {
                            requestDeleteOk();
                        } else {
                            requestDeleteError(mEntity);
                        }
                    }
                } catch (Exception e) {
                    requestDeleteError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
                }
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                requestDeleteError(result);
            }
        });

    }

    public void requestDeleteError(RequestBaseResult result) {
    }

    public void requestDeleteOk() {
    }

    /**
     * Receives the sync reply's date, after all of its items have been applied locally.
     */
    public void requestUpdateOk(String date) {
    }

    public void requestUpdateError(RequestBaseResult result) {
    }

}
