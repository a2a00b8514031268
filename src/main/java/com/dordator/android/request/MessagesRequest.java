/*
 * Builds the OA message requests and queues each through add with its method, URL, body and tag:
 * mark all read, message diff, fetch by date, push poll, mark read, to-do lists and delete. Most
 * share one tag; the diff uses its own so it can be cancelled alone, and getMessageByDate takes
 * the caller's tag.
 */
package com.dordator.android.request;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;
import com.google.gson.JsonObject;

/**
 * OA消息
 */
public class MessagesRequest extends HuaxiaBaseRequest {

	private static final String TAG_REQUEST = "MessagesRequest";
	// MessagesLogic.cancelRequestNewDiff 按此tag取消
	private static final String TAG_REQUEST_DIFF = "Messages_diff";

	/**
	 * 全部已读，body 由调用方给出
	 */
	public void putMessageAllRead(String postAllReadJson, NewcgListener newcgListener) {
		add(NewcgStringRequest.Method.PUT, GlobalPamas.MSG_ALLREAD_URL, postAllReadJson, TAG_REQUEST, newcgListener);
	}

	/**
	 * 本地消息ID（"5,8,12"）与服务器对比，取新增和删除
	 */
	public void postMessageDiffDate(String ids, NewcgListener newcgListener) {
		// Sent as {"ids": "5,8,12"}, with the ids kept as one string.
		JsonObject body = new JsonObject();
		body.addProperty("ids", ids);
		add(NewcgStringRequest.Method.POST, GlobalPamas.MSG_DIFF_URL, body.toString(), TAG_REQUEST_DIFF, newcgListener);
	}

	/**
	 * date(yyyyMMddHHmmss) 以后的消息
	 */
	public void getMessageByDate(String tag, String date, NewcgListener newcgListener) {
		// date is appended without encoding; the yyyyMMddHHmmss digits need none.
		add(NewcgStringRequest.Method.GET, GlobalPamas.MSG_URL + "?date=" + date, null, tag, newcgListener);
	}

	/**
	 * 轮询：date 以后的推送
	 */
	public void getMessageByPush(String date, NewcgListener newcgListener) {
		add(NewcgStringRequest.Method.GET, GlobalPamas.MSG_URL + "/push?date=" + date, null, TAG_REQUEST, newcgListener);
	}

	public void putReadMessages(int id, NewcgListener newcgListener) {
		// The id is appended straight to MSG_READ_URL, e.g. 42 gives MSG_READ_URL + "42".
		add(NewcgStringRequest.Method.PUT, GlobalPamas.MSG_READ_URL + id, null, TAG_REQUEST, newcgListener);
	}

	public void getAllToDo(NewcgListener newcgListener) {
		add(NewcgStringRequest.Method.GET, GlobalPamas.MSG_ALLTODO_URL, null, TAG_REQUEST, newcgListener);
	}

	public void getSyncToDo(NewcgListener newcgListener) {
		add(NewcgStringRequest.Method.GET, GlobalPamas.MSG_SYNCTODO_URL, null, TAG_REQUEST, newcgListener);
	}

	/**
	 * 删除一条OA消息
	 */
	public void deleteMessage(int mid, NewcgListener newcgListener) {
		add(NewcgStringRequest.Method.DELETE, GlobalPamas.OADELETE_URL + mid, null, TAG_REQUEST, newcgListener);
	}

	/**
	 * Shared builder: the listener supplies both Volley callbacks, and the tag decides which
	 * cancelRequest call drops the request.
	 */
	private void add(int method, String url, String body, String tag, NewcgListener newcgListener) {
		NewcgStringRequest request = new NewcgStringRequest(method, url, body,
				newcgListener.SuccessListener(), newcgListener.ErrorListener());
		request.setTag(tag);
		queue.add(request);
	}
}
