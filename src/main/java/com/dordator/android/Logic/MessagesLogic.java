/*
 * Wraps MessagesRequest calls for reading, marking, deleting and syncing messages and to-do items,
 * each on a fresh request object. Replies are parsed with Gson and routed to an overload of
 * updateUIBySucess chosen by result type. Mark-all-read and delete use the no-argument form, the
 * date, diff and to-do lists use MessagesResult, and push uses MessagePushResult. Failures,
 * including empty or unparsable replies, go to updateUIByError. read reports nothing either way.
 */
package com.dordator.android.Logic;

import android.text.TextUtils;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.model.response.MessagePushResult;
import com.dordator.android.model.response.MessagesResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.HuaxiaBaseRequest;
import com.dordator.android.request.MessagesRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

public class MessagesLogic {
	private static final String TAG = "MessagesLogic";

	/**
	 * The JSON body is passed through unchanged and the reply is ignored. Any success calls the
	 * no-argument updateUIBySucess, which delete also uses, so an override cannot tell the two
	 * apart.
	 */
	public void putAllRead(String postAllReadJson) {
		MessagesRequest request = new MessagesRequest();
		request.putMessageAllRead(postAllReadJson, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				updateUIBySucess();
			}
		});
	}

	public void updateUIBySucess() {

	}

	/**
	 * A null from GetMessageResult, caused by an empty or unparsable reply, is turned into a
	 * server-error result from GlobalPamas.HTTP_ERROR_SERVER_RETURN.
	 */
	public void diffDate(String postLastDateJson) {
		MessagesRequest request = new MessagesRequest();
		request.postMessageDiffDate(postLastDateJson, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				Log.log(TAG, "diffDate==" + result);
				MessagesResult mMessagesResult = GetMessageResult(result);
				if (mMessagesResult != null) {
					updateUIBySucess(mMessagesResult);
				} else {
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}
		});
	}
	
	// 增量监听取消
	public static void cancelRequestNewDiff(){
		Log.log(TAG, "取消Diff请求新消息");
		// Static, so it cancels by the fixed tag "Messages_diff" without needing an instance.
		HuaxiaBaseRequest.cancelRequest("Messages_diff");
	}

	public void updateUIBySucess(MessagesResult mMessagesResult) {

	}

	public void byDate(String date) {
		MessagesRequest request = new MessagesRequest();
		// TAG is passed as the request tag here, and cancelRequestNewMessage cancels by that same
		// tag.
		request.getMessageByDate(TAG, date, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				Log.log(TAG, "byDate==" + result);
				MessagesResult mMessagesResult = GetMessageResult(result);
				if (mMessagesResult != null) {
					updateUIBySucess(mMessagesResult);
				} else {
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}
		});
	}

	/**
	 * Null or empty input returns null without parsing. A Gson exception is logged and also gives
	 * null.
	 */
	private MessagesResult GetMessageResult(String Json) {
		MessagesResult mMessagesResult = null;
		if (!TextUtils.isEmpty(Json)) {
			Gson g = new Gson();
			try {
				mMessagesResult = g.fromJson(Json, com.dordator.android.model.response.MessagesResult.class);
			} catch (Exception e) {
				Log.log(TAG, e);
			}
		}
		return mMessagesResult;
	}

	public void push(String date) {
		MessagesRequest request = new MessagesRequest();
		request.getMessageByPush(date, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				Log.log(TAG, "push==" + result);
				MessagePushResult mPushResult = GetMessagePushResult(result);
				if (mPushResult != null) {
					updateUIBySucess(mPushResult);
				} else {
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}
		});
	}

	public void updateUIBySucess(MessagePushResult mPushResult) {

	}

	/**
	 * Same rules as GetMessageResult, applied to the push reply type.
	 */
	private MessagePushResult GetMessagePushResult(String Json) {
		MessagePushResult mPushResult = null;
		if (!TextUtils.isEmpty(Json)) {
			Gson g = new Gson();
			try {
				mPushResult = g.fromJson(Json, com.dordator.android.model.response.MessagePushResult.class);
			} catch (Exception e) {

				Log.log(TAG, "GetMessagePushResult==" + e);
			}
		}
		return mPushResult;
	}

	public void read(int id) {
		MessagesRequest request = new MessagesRequest();
		// Errors are ignored and success is only logged, so no hook fires for this call.
		request.putReadMessages(id, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {

			}

			@Override
			public void handlerSuccess(String result) {
				Log.log(TAG, "调用已读接口成功" + result);
			}
		});
	}

	/**
	 * 删除一条OA消息，成功后调无参的 updateUIBySucess
	 */
	public void delete(int id) {
		MessagesRequest request = new MessagesRequest();
		request.deleteMessage(id, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				updateUIBySucess();
			}
		});
	}

	// 请求待办
	public void getAllToDo() {
		MessagesRequest pending = new MessagesRequest();
		pending.getAllToDo(new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				// Shares parsing and routing with getSyncToDo; both deliver MessagesResult to the
				// same overload.
				MessagesResult resultnew = GetMessageResult(result);
				if (resultnew != null) {
					updateUIBySucess(resultnew);
				} else {
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}
		});
	}

	public void getSyncToDo() {
		MessagesRequest pending = new MessagesRequest();
		pending.getSyncToDo(new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				updateUIByError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				MessagesResult resultnew = GetMessageResult(result);
				if (resultnew != null) {
					updateUIBySucess(resultnew);
				} else {
					updateUIByError(getBaseErrorResult(GlobalPamas.HTTP_ERROR_SERVER_RETURN));
				}
			}
		});
	}
	
	
	
	/**
	 * 取消请求全部信息
	 */
	public void cancelRequestNewMessage(){
		Log.log(TAG, "取消请求新消息");
		// Cancels by TAG, the tag byDate uses; it does not touch the "Messages_diff" tag.
		HuaxiaBaseRequest.cancelRequest(TAG);
	}
	
	
	
	/**
	 * One error hook serves every request in this class, so the failing call cannot be told from
	 * the argument alone.
	 */
	public void updateUIByError(RequestBaseResult result) {

	}

}
