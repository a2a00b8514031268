/*
 * Downloads one user's avatar, makes it square and saves it to the user album, returning the saved
 * file path for EcloudImageLoader.getUrlBitmap to decode.
 */
package com.belrevio.ecloud.utils.imgloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.utils.BitmapUtil;
import com.belrevio.ecloud.utils.FileHelper;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.concurrent.Callable;

public class EcloudImageTaskCallable implements Callable<String> {

    private int userid;
    /**
     * Zero means no size was given; the requested size is only used for user 111.
     */
    private int width = 0;
    private int height = 0;
    private Context context;

    public EcloudImageTaskCallable(Context context, int userid) {
        this.context = context;
        this.userid = userid;
    }

    public EcloudImageTaskCallable(Context context, int userid, int width, int height) {
        this.context = context;
        this.userid = userid;
        this.width = width;
        this.height = height;
    }

    @Override
    public String call() throws Exception {
        Bitmap bitmap = null;
        String url;
        // 用户111使用固定头像地址
        if (userid == 111) {
            url = "http://avatar-test.example:8081/cmsContent/20171205/2a61cfec-14f6-44ee-9064-3669e9e58b92.jpg";
            // Both sides must be non-zero to be used, so (120, 0) still loads at 90x90.
            if (width != 0 && height != 0) {
                bitmap = ECloudApp.i().imageLoader.loadImageSync(url,
                        new ImageSize(width, height),
                        ECloudApp.i().options);
            } else {
                bitmap = ECloudApp.i().imageLoader.loadImageSync(url,
                        new ImageSize(90, 90),
                        ECloudApp.i().options);
            }
        } else {
            // Every other user loads at 90x90, whatever width and height were passed.
            bitmap = ECloudApp.i().imageLoader.loadImageSync(ContactDAO.getInstance().getHXUserAvatar(userid, false),
                    new ImageSize(90, 90),
                    ECloudApp.i().options);
        }
        String path = null;
        if (bitmap != null) {
            // 非正方形图片居中裁剪
            if (bitmap.getHeight() != bitmap.getWidth()) {
                // A non-square bitmap, for example 90x120, is cropped around its center before
                // saving.
                bitmap = BitmapUtil.cropBitmapCenter(bitmap);
            }
            // The file is named by the user id, and only its path leaves this method.
            path = FileHelper.writeUserAlbum(String.valueOf(userid), bitmap);
            if (bitmap != null) {
                // Recycling frees the pixel memory, so this bitmap cannot be used again; callers
                // must read the saved file instead.
                bitmap.recycle();
            }
            System.gc();
        }

        // Null when the loader returned no bitmap.
        return path;
    }
}
