/*
 * Posts a signature body to a given URL through SaveSignRequest. It hands the parsed upload reply
 * to updateUIBySucess(), or the request layer's error to updateUIByError().
 */
package com.dordator.android.Logic;

import com.dordator.android.model.response.ImageUpLoadResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.request.SaveSignRequest;
import com.dordator.android.requestclient.NewcgListener;
import com.google.gson.Gson;

/**
 * @description 保存电签
 */
public class SaveSignLogic {
    private String TAG = "SaveSignLogic";
    public void save(String body, String url) {
        SaveSignRequest request = new SaveSignRequest();
        // The request takes url before body, the reverse of this method's parameter order.
        request.save(TAG, url, body, new NewcgListener() {
            @Override
            public void handlerSuccess(String response) {
                // No msg check is made here. Whatever Gson yields, including null for a null
                // response, goes to the success hook.
                ImageUpLoadResult result = getIamgeResult(response);
                updateUIBySucess(result);
            }

            @Override
            public void handlerError(RequestBaseResult result) {
                updateUIByError(result);
            }
        });
    }

    public void updateUIBySucess(ImageUpLoadResult result) {
    }

    public void updateUIByError(RequestBaseResult result) {

    }

    /**
     * 获取图片的返回时对象
     */
    private ImageUpLoadResult getIamgeResult(String response) {
        ImageUpLoadResult result = null;
        if (response != null) {
            Gson g = new Gson();
            result = g.fromJson(response, ImageUpLoadResult.class);
        }
        return result;
    }

}
