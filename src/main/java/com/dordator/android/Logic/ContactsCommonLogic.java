/*
 * Keeps the local table of frequent contacts in step with the server. getUpdateCommon pulls the
 * changes since a date and applies each one to CommonDao; postCommon adds a contact on the server;
 * deleteCommon removes a server record. Each outcome goes to an overridable Ok/Error hook pair,
 * and all requests are built by add() with the shared TAG.
 */
package com.dordator.android.Logic;

import android.content.Context;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.dbDao.CommonDao;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.model.CollectCommon;
import com.dordator.android.model.CommonList;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 常用联系人与服务器同步。Override the request*Ok and request*Error hooks to receive the outcome.
 */
public class ContactsCommonLogic {

	private static final String TAG = "ContactsCommonLogic";

	/**
	 * Held so the success callback can open CommonDao and ContactDao after the request returns.
	 */
	private Context context;

	public ContactsCommonLogic(Context context) {
		this.context = context;
	}

	/**
	 * 取 date 以后的变化存入本地（is_delete 0 新增或修改，1 删除），然后交出新的版本时间
	 */
	public void getUpdateCommon(String date) {
		add(NewcgStringRequest.Method.GET, GlobalPamas.CONTACT_COMMON_URL + date, null, new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				CollectCommon collect = null;
				try {
					collect = new Gson().fromJson(result, CollectCommon.class);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				// A reply that fails to parse or has no list changes nothing locally and reports a
				// server-return error.
				if (collect == null || collect.list == null) {
					requestUpdateError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
					return;
				}
				CommonDao commonDao = new CommonDao(context);
				ContactDao contactDao = new ContactDao(context);
				// Items are applied in server order, so a delete that follows an add for the same
				// id removes it.
				for (CommonList item : collect.list) {
					if (item.is_delete == 1) {
						commonDao.delete(item.id);
					} else {
						// An item whose contact_person_id is not found in ContactDao is skipped,
						// and the loop still ends with requestUpdateOk.
						Contact contact = contactDao.queryUserIdData(item.contact_person_id);
						if (contact != null) {
							// The row passed to updateDate is built by commonDao.data from the
							// local contact and the server record id.
							commonDao.updateDate(commonDao.data(contact, item.id));
						}
					}
				}
				// collect.date is handed back as the version time for the next getUpdateCommon
				// call.
				requestUpdateOk(collect.date);
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				requestUpdateError(result);
			}
		});
	}

	/**
	 * 提交一个常用联系人，成功时 entity 带上服务器记录ID
	 */
	public void postCommon(final Common entity) {
		// The body carries the local Common's id as contact_person_id, for example
		// {"contact_person_id":42}.
		JsonObject body = new JsonObject();
		body.addProperty("contact_person_id", entity.id);
		add(NewcgStringRequest.Method.POST, GlobalPamas.CONTACT_COMMON_URL_POST_ADD, body.toString(), new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				CommonList item = null;
				try {
					item = new Gson().fromJson(result, CommonList.class);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				// Only a null parse counts as failure; a parsed object with an id of 0 still
				// reaches requestPostOk.
				if (item == null) {
					requestPostError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
					return;
				}
				// The server record id is written into the caller's own Common object, which is
				// then handed back.
				entity.detail_common_id = item.id;
				requestPostOk(entity);
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				requestPostError(result);
			}
		});
	}

	/**
	 * 删除服务器上的常用联系人记录 id
	 */
	public void deleteCommon(int id, Common item) {
		// id is the server record id, appended to the DELETE URL.
		add(NewcgStringRequest.Method.DELETE, GlobalPamas.CONTACT_COMMON_URL_DELETE + id, null, new NewcgListener() {
			@Override
			public void handlerSuccess(String result) {
				RequestBaseResult base = null;
				try {
					base = new Gson().fromJson(result, RequestBaseResult.class);
				} catch (Exception e) {
					Log.log(TAG, e);
				}
				// Success needs a JSON body whose msg is exactly "ok"; any other msg, or an
				// unparsable body, is reported as a server-return error.
				if (base != null && "ok".equals(base.msg)) {
					requestDeleteOk();
				} else {
					requestDeleteError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				requestDeleteError(result);
			}
		});
	}

	/**
	 * body is null for GET and DELETE and a JSON string for POST; every request gets the shared
	 * TAG.
	 */
	private void add(int method, String url, String body, NewcgListener listener) {
		NewcgStringRequest request = new NewcgStringRequest(method, url, body, listener.SuccessListener(),
				listener.ErrorListener());
		request.setTag(TAG);
		HuaXiaMOAVolley.getRequestQueue().add(request);
	}

	public void requestUpdateOk(String date) {
	}

	public void requestUpdateError(RequestBaseResult result) {
	}

	public void requestPostOk(Common entity) {
	}

	public void requestPostError(RequestBaseResult result) {
	}

	public void requestDeleteOk() {
	}

	public void requestDeleteError(RequestBaseResult result) {
	}
}
