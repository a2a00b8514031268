/*
 * Shows images in ImageView widgets through the app-wide Universal Image Loader instance, and
 * fetches user avatars as Bitmaps synchronously. Each setPicture overload passes a listener that
 * applies the requested scale type at every load state and may set a fallback background: a fixed
 * default icon, or one picked from the user id and sex. The getUrlBitmap overloads give the
 * download to EcloudImageTaskCallable, wait for the saved file path, then decode that file. The
 * getGlideUrlBitmap overloads look up the avatar URL in ContactDAO, load it through Glide and
 * block until the bitmap is ready or the load fails.
 */
package com.belrevio.ecloud.utils.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 图片显示工具类
 */
public class EcloudImageLoader {

    /**
     * 图片显示
     *
     * @param uri      图片地址
     * @param imageView 图片控件
     * @param scaleType 显示方式
     */
    public static void setPicture(String uri, final ImageView imageView,
                                  final ImageView.ScaleType scaleType) {
        // Uses the loader and display options held by the application object; the listener below
        // only adjusts the view and never replaces the loaded bitmap.
        ECloudApp.i().imageLoader.displayImage(uri, imageView, ECloudApp.i().options, new ImageLoadingListener() {

            /**
             * 图片显示开始
             */
            @Override
            public void onLoadingStarted(String imageUri, View targetView) {
                // targetView is the view the loader is displaying into; the null check guards
                // every callback before the view is touched.
                ImageView view = (ImageView) targetView;
                if (view != null) {
                    view.setScaleType(scaleType);
                    // The default icon goes on the background, so it only shows when no image is
                    // drawn over it; it is set only for a null or empty URI.
                    if (imageUri == null || imageUri.equals("")) {
                        view.setBackgroundResource(R.drawable.default_image_icon);
                    }
                }

            }

            /**
             * 图片显示失败
             */
            @Override
            public void onLoadingFailed(String imageUri, View targetView, FailReason failReason) {
                ImageView view = (ImageView) targetView;
                if (view != null) {
                    view.setScaleType(scaleType);
                    if (imageUri == null || imageUri.equals("")) {
                        view.setBackgroundResource(R.drawable.default_image_icon);
                    }
                }
            }

            /**
             * 图片显示完成
             */
            @Override
            public void onLoadingComplete(String imageUri, View targetView, Bitmap loadedImage) {
                ImageView view = (ImageView) targetView;
                if (view != null) {
                    // Turning on adjustViewBounds lets the ImageView resize to keep the loaded
                    // bitmap's aspect ratio.
                    view.setAdjustViewBounds(true);
                    view.setScaleType(scaleType);
                    if (imageUri == null || imageUri.equals("")) {
                        view.setBackgroundResource(R.drawable.default_image_icon);
                    }
                }
            }

            /**
             * 图片显示取消
             */
            @Override
            public void onLoadingCancelled(String imageUri, View targetView) {
                ImageView view = (ImageView) targetView;
                if (view != null) {
                    view.setAdjustViewBounds(false);
                    view.setScaleType(scaleType);
                    // On cancellation the default background is set whatever the URI was, and
                    // bounds adjustment is switched off.
                    view.setBackgroundResource(R.drawable.default_image_icon);
                }
            }

        });
    }

    /**
     * Same flow as the overload above, but the fallback background comes from
     * ImageUtil.getUserStatusRes(userId, sex) instead of the fixed default icon.
     */
    public static void setPicture(String uri, final ImageView imageView, final int userId, final int sex,
                                  final ImageView.ScaleType scaleType) {
        ECloudApp.i().imageLoader.displayImage(uri, imageView, ECloudApp.i().options, new ImageLoadingListener() {

            /**
             * 图片显示开始
             */
            @Override
            public void onLoadingStarted(String imageUri, View targetView) {
                ImageView view = (ImageView) targetView;
                if (view != null) {
                    view.setScaleType(scaleType);
                    if (imageUri == null || imageUri.equals("")) {
                        view.setBackgroundResource(ImageUtil.getUserStatusRes(userId, sex));
                    }
                }

            }

            /**
             * 图片显示失败
             */
            @Override
            public void onLoadingFailed(String imageUri, View targetView, FailReason failReason) {
                ImageView view = (ImageView) targetView;
                if (view != null) {
                    view.setScaleType(scaleType);
                    // Unlike the started and complete callbacks, a failed load always sets the
                    // user fallback, even when the URI is not empty.
                    view.setBackgroundResource(ImageUtil.getUserStatusRes(userId, sex));
                }
            }

            /**
             * 图片显示完成
             */
            @Override
            public void onLoadingComplete(String imageUri, View targetView, Bitmap loadedImage) {
                ImageView view = (ImageView) targetView;
                if (view != null) {
                    view.setAdjustViewBounds(true);
                    view.setScaleType(scaleType);
                    if (imageUri == null || imageUri.equals("")) {
                        view.setBackgroundResource(ImageUtil.getUserStatusRes(userId, sex));
                    }
                }
            }

            /**
             * 图片显示取消
             */
            @Override
            public void onLoadingCancelled(String imageUri, View targetView) {
                ImageView view = (ImageView) targetView;
                if (view != null) {
                    view.setAdjustViewBounds(false);
                    view.setScaleType(scaleType);
                    view.setBackgroundResource(ImageUtil.getUserStatusRes(userId, sex));
                }
            }

        });
    }

    /**
     * 获取Bitmap，无论本地有无，都进行获取
     */
    public static Bitmap getUrlBitmap(Context context, int userid, int width, int height) {
        Bitmap bitmap = null;
        // A new cached pool runs the callable, and future.get() blocks this thread until the
        // callable has downloaded, cropped and saved the avatar.
        ExecutorService exec = Executors.newCachedThreadPool();
        Future<String> future = exec.submit(new EcloudImageTaskCallable(context, userid, width, height));
        if (future != null) {
            try {
                // The callable returns the saved file path, or null when nothing loaded; only a
                // non-empty path is decoded, otherwise the result stays null.
                if (!TextUtils.isEmpty(future.get())) {
                    bitmap = FileHelper.getPathBitmap(future.get());
                }
            } catch (InterruptedException e) {
                // Interruption or an exception thrown inside the callable is logged, and null is
                // returned.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取Bitmap，无论本地有无，都进行获取(90*90 Bitmap)
     */
    public static Bitmap getUrlBitmap(Context context, int userid) {
        Bitmap bitmap = null;
        ExecutorService exec = Executors.newCachedThreadPool();
        // The two-argument callable loads at 90x90, which is where the "(90*90 Bitmap)" in the doc
        // comment comes from.
        Future<String> future = exec.submit(new EcloudImageTaskCallable(context, userid));
        if (future != null) {
            try {
                if (!TextUtils.isEmpty(future.get())) {
                    bitmap = FileHelper.getPathBitmap(future.get());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return bitmap;

    }

    /**
     * 获取Bitmap，无论本地有无，都进行获取
     */
    public static Bitmap getGlideUrlBitmap(Context context, int userid) {
        Bitmap mBitmap = null;
        // The avatar URL comes from ContactDAO with the flag false passed as is; for user 111 it
        // is overwritten just below.
        String url = ContactDAO.getInstance().getHXUserAvatar(userid, false);
        // 用户111使用固定头像地址
        if (userid == 111) {
            url = "http://avatar-test.example:8081/cmsContent/20171205/2a61cfec-14f6-44ee-9064-3669e9e58b92.jpg";
        }
        try {
            // centerCrop scales the image to fill 90x90 and cuts off the overflow; into(90, 90)
            // returns a future target whose get() blocks the calling thread until Glide finishes
            // or fails.
            mBitmap = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .into(90, 90)
                    .get();
        } catch (InterruptedException e) {
            // A failed or interrupted load is logged and gives null.
            mBitmap = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            mBitmap = null;
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 获取Bitmap，无论本地有无，都进行获取
     */
    public static Bitmap getGlideUrlBitmap(final Context context, int userid, final int width, final int height) {
        // A one-element array lets the anonymous Runnable store its result, since captured locals
        // must be effectively final.
        final Bitmap[] mBitmap = {null};
        String url = ContactDAO.getInstance().getHXUserAvatar(userid, false);
        // 用户111使用固定头像地址
        if (userid == 111) {
            url = "http://avatar-test.example:8081/cmsContent/20171205/2a61cfec-14f6-44ee-9064-3669e9e58b92.jpg";
        }
        // The URL is copied into a final local because the Runnable needs a captured variable that
        // is not reassigned.
        final String finalUrl = url;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same Glide chain as the 90x90 overload, but cropped to the caller's width
                    // and height.
                    mBitmap[0] = Glide.with(context)
                            .load(finalUrl)
                            .asBitmap()
                            .centerCrop()
                            .into(width, height)
                            .get();
                } catch (InterruptedException e) {
                    mBitmap[0] = null;
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    mBitmap[0] = null;
                    e.printStackTrace();
                }
            }
        });
        // Starting the thread and then joining it makes the method synchronous: the caller waits
        // here until the load ends.
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If this thread is interrupted while waiting, the method goes on and returns whatever
            // the array holds, which may still be null.
            e.printStackTrace();
        }

        return mBitmap[0];
    }

}
