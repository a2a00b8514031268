/*
 * Asks the server to create a meeting for a creator and attendees through ZoomMeetingRequest. The
 * raw reply is logged, parsed into a ZoomMeetingResult and passed to createMeetingSucess(). Errors
 * from the request layer go to createMeetingError().
 */
package com.dordator.android.Logic;

import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.model.response.ZoomMeetingResult;
import com.dordator.android.request.ZoomMeetingRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.utility.Log;
import com.google.gson.Gson;

public class ZoomMeetingLogic {

	private String TAG = "ZoomMeetingLogic";
	/**
	 * @action 创建Meeting
	 */
	public void createMeeting(String creator,String attend) {
		ZoomMeetingRequest request = new ZoomMeetingRequest();
		request.createMeeting(creator, attend, new NewcgListener() {
			@Override
			public void handlerSuccess(String response) {
				Log.log(TAG, response);
				ZoomMeetingResult result = new ZoomMeetingResult();
				Gson gson = new Gson();
				// The parsed object replaces the one created above, and no msg check is made
				// before the success hook.
				result = gson.fromJson(response, ZoomMeetingResult.class);
				createMeetingSucess(result);
			}

			@Override
			public void handlerError(RequestBaseResult result) {
				createMeetingError(result);
			}

		});
	}

	public void createMeetingSucess(ZoomMeetingResult response){

	}
	public void createMeetingError(RequestBaseResult result){

	}

}
