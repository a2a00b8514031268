/*
 * Fetches the level-based limits with a GET to LEVELAUTH_URL and no body.
 */
package com.dordator.android.request;

import com.dordator.android.Logic.LevelAuthLogic;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.requestclient.NewcgListener;
import com.dordator.android.requestclient.NewcgStringRequest;

/**
 * 职级限制
 */
public class LevelAuthRequest extends HuaxiaBaseRequest {

	public void getLevelAuth(NewcgListener newcgListener) {
		NewcgStringRequest request = new NewcgStringRequest(NewcgStringRequest.Method.GET,
				GlobalPamas.LEVELAUTH_URL, null,
				newcgListener.SuccessListener(), newcgListener.ErrorListener());
		// Tagged with LevelAuthLogic.RESULT_TAG, so cancelling that tag also drops this request.
		request.setTag(LevelAuthLogic.RESULT_TAG);
		queue.add(request);
	}
}
