/*
 * Uploads an image file through ImageUpLoadRequest and turns the reply into callbacks. A success
 * reply is parsed with Gson into ImageUpLoadResult and passed to imageU. A failure goes to
 * imageUError with the request's error result. Both hooks do nothing unless overridden.
 */
package com.dordator.android.Logic;

import com.dordator.android.model.response.ImageUpLoadResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.ImageUpLoadRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.google.gson.Gson;

public class ImgeUpLoadLogic {

	public void upLoad(String imagePath) {
		ImageUpLoadRequest imageUpLoadRequest = new ImageUpLoadRequest();
		imageUpLoadRequest.imageUpLoad(imagePath, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				imageUError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				ImageUpLoadResult iamgeUpLoadResult = getIamgeResult(result);
				imageU(iamgeUpLoadResult);
			}
		});
	}

	/**
	 * Same handling as upLoad; url is handed to imageUpLoadUrl alongside the path.
	 */
	public void upLoadUrl(String imagePath, String url) {
		ImageUpLoadRequest imageUpLoadRequest = new ImageUpLoadRequest();
		imageUpLoadRequest.imageUpLoadUrl(imagePath, url, new NewcgListener() {
			@Override
			public void handlerError(RequestBaseResult result) {
				imageUError(result);
			}

			@Override
			public void handlerSuccess(String result) {
				ImageUpLoadResult iamgeUpLoadResult = getIamgeResult(result);
				imageU(iamgeUpLoadResult);
			}
		});
	}

	public void imageUError(RequestBaseResult result) {

	}

	public void imageU(ImageUpLoadResult result) {

	}

	/**
	 * A null reply yields null, which imageU then receives. Malformed JSON is not caught here, so
	 * the Gson exception leaves handlerSuccess.
	 */
	private ImageUpLoadResult getIamgeResult(String result) {
		ImageUpLoadResult iamgeUpLoadResult = null;
		if (result != null) {
			Gson g = new Gson();
			iamgeUpLoadResult = g.fromJson(result, ImageUpLoadResult.class);
		}
		return iamgeUpLoadResult;
	}

}
