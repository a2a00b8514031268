/*
 * Keeps decoded bitmaps in one shared in-memory LRU cache keyed by URL, with a use count:
 * getInstance adds a user and release removes one. When the count reaches zero the cache is
 * emptied and the singleton dropped, so the next getInstance builds a fresh, empty one.
 */
package com.dordator.android.utility;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.dordator.android.Logic.ImageLoaderLogic;

public class BitmapCache implements ImageLoaderLogic.ImageCache {

    private static final String TAG = "BitmapCache";

    private LruCache<String, Bitmap> cache;
    private static BitmapCache bitmapCache;
    private BitmapCache() {
        // The limit is in bytes, 10*1024*1024 = 10485760, because sizeOf counts row bytes times
        // height; a 1000x1000 bitmap at 4 bytes per pixel costs 4000000, so two fit.
        int maxSize = 10*1024*1024;
        cache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
    public static BitmapCache getInstance(){
        if (bitmapCache == null){
            bitmapCache = new BitmapCache();
        }
        useCount++;
        Log.log(TAG, "getInstance-" + useCount + "处正在使用！");
        return bitmapCache;
    }

    private static int useCount=0;
    @Override
    public Bitmap getBitmap(String url) {
        return TextUtils.isEmpty(url)?null:cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // An existing entry for the url is kept, not replaced.
        if(cache != null && cache.get(url) == null)
            cache.put(url, bitmap);
    }

    public void release(){
        if(--useCount <= 0){
            Log.log(TAG,"release-0处使用，开始释放资源！");
            if (cache != null){
                if(cache.size()>0){
                    cache.evictAll();
                }
                cache = null;
            }
            bitmapCache = null;
            return ;
        }
        Log.log(TAG,"release-"+useCount+"处还正在使用！");
    }

}
