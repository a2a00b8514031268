/*
 * Builds a combined group avatar from up to four member avatars and shows it in an ImageView,
 * caching finished composites in a shared LRU keyed by the ordered member ids. invoke() uses the
 * cache when it can; otherwise avatars load one at a time through Glide, each callback advancing
 * the loaded count and starting the next index. Once the count reaches min(ids.length, 4), combine
 * pads missing slots with a default image, hands the list to ImageUtil for layout and rounding,
 * caches the result and displays it. Each helper instance serves one load sequence, since loaded
 * and bitmapList are never reset.
 */
package com.belrevio.ecloud.utils.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用glide 解决需要合并头像规则的不需要自定义bitmapPool
 * <p>
 * • 回调方式监听多次加载 <br>
 * • 所有加载失败都用本地默认的资源图片替换,全部加载后在合并bitmap
 */
public class GlideGroupIconHelper {
    /**
     * Counts finished requests, successful or failed, and doubles as the index of the next member
     * to load.
     */
    private AtomicInteger loaded = new AtomicInteger(0);
    /**
     * Bitmaps that loaded and were not duplicates; it can hold fewer entries than the loaded
     * count.
     */
    private List<Bitmap> bitmapList;
    private int[] ids;
    private int[] sexs;
    private ImageView view;
    private Context context;

    /**
     * Shared by all instances; sizeOf is not overridden, so the limit is 50 composites, not 50
     * bytes.
     */
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<>(50);
    private String key;

    /**
     * 加载图片
     *
     * @param context
     * @param ids     用户id,传递多个用户id
     * @param view    加载view
     */
    public GlideGroupIconHelper(Context context, int[] ids, int[] sexs, ImageView view) {
        this.context = context;
        this.ids = ids;
        this.sexs = sexs;
        // ids and sexs are parallel arrays: sexs[i] picks the fallback image for ids[i].
        if (ids.length != sexs.length) {
            throw new IllegalArgumentException("ids.length must be same with sexs.length");
        }
        this.bitmapList = new ArrayList<>();
        this.view = view;
        StringBuilder builder = new StringBuilder();
        for (int id : ids) {
            builder.append(id).append(',');
        }
        // Ids are joined in array order, each followed by a comma, e.g. {12, 3} gives "12,3,".
        key = builder.toString();//用于作为缓存中的key但是id顺序发生变化就不行了
    }

    /**
     * 执行调用
     */
    public void invoke() {
        // A hit shows the cached composite at once and starts no loads.
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            invoke(0);
        }
    }

    /**
     * 执行url调用
     */
    public void invoke(int index) {
        // Empty ids or an index past the end start nothing, so an empty member list leaves the
        // view unchanged.
        if (ids.length == 0 || index > ids.length - 1) {
            return;
        }
        final int id = ids[index];
        final int sex = sexs[index];
        RequestListener<String, GlideDrawable> loadCallBack = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                       boolean isFirstResource) {
                // A failed load counts as finished without adding a bitmap; combine fills the slot
                // later.
                GlideGroupIconHelper.this.onFailed(
                        BitmapFactory.decodeResource(
                                ECloudApp.i().getApplicationContext().getResources(),
                                ImageUtil.getUserStatusRes(id, sex)));
                // Returning true tells Glide the listener handled the result, so Glide does not
                // put the single avatar into the view itself.
                return true;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                GlideGroupIconHelper.this.onCompleted(drawableToBitmap(resource));
                return true;
            }
        };
        // Requests run one at a time because the next invoke is only called from these callbacks.
        // The signature mixes the current time with the id, giving each request a new cache key,
        // so results cached by earlier requests are not reused.
        Glide
                .with(context.getApplicationContext())
                .load(ContactDAO.getInstance().getHXUserAvatar(ids[index], false))
                .dontAnimate()
                .dontAnimate()
                .skipMemoryCache(false)
                .signature(new StringSignature(
                        System.currentTimeMillis()+String.valueOf(ids[index])
                )).listener(loadCallBack)
                .into(view);
    }

    /**
     * 加载完成
     */
    public void onCompleted(Bitmap bitmap) {
        //没有重复的bitmap
        for (Bitmap bitmap1 : bitmapList) {
            // A bitmap equal to one already collected is handled like a failure: counted but not
            // added, so the composite does not show it twice.
            if (bitmap.equals(bitmap1)) {
                onFailed(bitmap);
                return;
            }
        }
        bitmapList.add(bitmap);
        loaded.addAndGet(1);
        // Loading stops after four members even in larger groups: with 6 ids, combine runs when
        // loaded reaches 4.
        if (loaded.get() == Math.min(ids.length, 4)) {
            combine();
        } else {
            invoke(loaded.get());
        }
    }

    /**
     * 加载失败
     */
    public void onFailed(Bitmap bitmap) {
        // Advances the same counter as a success, so the sequence still moves on to the next
        // member or to combine.
        loaded.addAndGet(1);
        if (loaded.get() == Math.min(ids.length, 4)) {
            combine();
        } else {
            invoke(loaded.get());
        }
    }

    private void combine() {
        // Pads with the default image up to min(4, ids.length) slots; with 3 ids and one failure,
        // the list grows from 2 to 3.
        while (bitmapList.size() < 4 && bitmapList.size() < ids.length) {
            bitmapList.add(drawableToBitmap(context.getResources().getDrawable(R.drawable.man)));
        }
        Bitmap cGroupIcon = ImageUtil.createBitmapCGroupIcon(bitmapList, context);
        // Corners are rounded with radius 5 before caching, so cached entries are ready to
        // display.
        cGroupIcon = ImageUtil.toRoundCorner(cGroupIcon, 5);
        bitmapCache.put(key, cGroupIcon);
        view.setImageBitmap(cGroupIcon);
    }

    public Bitmap resIdToBitmap(@DrawableRes int id) {
        Resources r = context.getResources();
        return BitmapFactory.decodeResource(r, id);
    }

    /**
     * Rasterizes at the drawable's intrinsic size, which must be positive because createBitmap
     * rejects zero or negative sizes. ARGB_4444 keeps transparency for non-opaque drawables;
     * RGB_565 is used for opaque ones.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws up to four bitmaps onto a 120x120 canvas filled with the gray avatar color, using a
     * layout chosen by list size. Each source is scaled whole into its slot (src is null) and
     * recycled right after drawing, so callers must not use the passed bitmaps again.
     */
    public Bitmap createCGroupIcon(List<Bitmap> bit_s,
                                   Context context) {
        Bitmap bcr = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bcr);
        canvas.drawColor(ECloudApp.i()
                .getApplicationContext().getResources()
                .getColor(R.color.yanggo_avatar_gray));
        Rect src = null;

        // Four-tile grid: columns 4-43 and 47-86, rows 4-58 and 62-116.
        RectF dst1 = new RectF();
        dst1.bottom = 58;
        dst1.top = 4;
        dst1.left = 4;
        dst1.right = 43;

        RectF dst2 = new RectF();
        dst2.bottom = 58;
        dst2.top = 4;
        dst2.left = 47;
        dst2.right = 86;

        RectF dst3 = new RectF();
        dst3.bottom = 116;
        dst3.top = 62;
        dst3.left = 4;
        dst3.right = 43;

        RectF dst4 = new RectF();
        dst4.bottom = 116;
        dst4.top = 62;
        dst4.left = 47;
        dst4.right = 86;

        // Two-tile layout: a single row at 33-87, vertically centered on the 120-pixel canvas.
        RectF dst2_1 = new RectF();
        dst2_1.bottom = 87;
        dst2_1.top = 33;
        dst2_1.left = 4;
        dst2_1.right = 43;

        RectF dst2_2 = new RectF();
        dst2_2.bottom = 87;
        dst2_2.top = 33;
        dst2_2.left = 47;
        dst2_2.right = 86;

        // Three-tile layout: one tile spanning 23-67 on the top row, while the other two fill the
        // bottom row through dst3 and dst4.
        RectF dst3_1 = new RectF();
        dst3_1.bottom = 58;
        dst3_1.top = 4;
        dst3_1.left = 23;
        dst3_1.right = 67;

        int index = 1;

        // 默认图片
        Bitmap deBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.man);
        for (Bitmap bit : bit_s) {
            // The slot depends on position and list size: size 2 uses dst2_1 and dst2_2; size 3
            // uses dst3_1, dst3 and dst4; size 1 or 4 and more uses dst1 to dst4 in order.
            switch (index) {
                case 1:
                    if (bit_s.size() == 2) {
                        canvas.drawBitmap(bit, src, dst2_1, null);
                    } else if (bit_s.size() == 3) {
                        canvas.drawBitmap(bit, src, dst3_1, null);
                    } else {
                        canvas.drawBitmap(bit, src, dst1, null);
                    }
                    break;
                case 2:
                    if (bit_s.size() == 2) {
                        canvas.drawBitmap(bit, src, dst2_2, null);
                    } else if (bit_s.size() == 3) {
                        canvas.drawBitmap(bit, src, dst3, null);
                    } else {
                        canvas.drawBitmap(bit, src, dst2, null);
                    }
                    break;
                case 3:
                    if (bit_s.size() == 3) {
                        canvas.drawBitmap(bit, src, dst4, null);
                    } else {
                        canvas.drawBitmap(bit, src, dst3, null);
                    }
                    break;
                case 4:
                    canvas.drawBitmap(bit, src, dst4, null);
                    break;
            }
            index++;
            bit.recycle();
            // Stops after the fourth bitmap, so any further ones are neither drawn nor recycled.
            if (index == 5)
                break;
        }

        if (index < 5) {
            for (int i = index; i <= bit_s.size(); i++) {
                switch (i) {
                    case 1:
                        if (bit_s.size() == 2) {
                            canvas.drawBitmap(deBitmap, src, dst2_1, null);
                        } else if (bit_s.size() == 3) {
                            canvas.drawBitmap(deBitmap, src, dst3_1, null);
                        } else {
                            canvas.drawBitmap(deBitmap, src, dst1, null);
                        }
                        break;
                    case 2:
                        if (bit_s.size() == 2) {
                            canvas.drawBitmap(deBitmap, src, dst2_2, null);
                        } else if (bit_s.size() == 3) {
                            canvas.drawBitmap(deBitmap, src, dst3, null);
                        } else {
                            canvas.drawBitmap(deBitmap, src, dst2, null);
                        }

                        break;
                    case 3:
                        if (bit_s.size() == 3) {
                            canvas.drawBitmap(deBitmap, src, dst4, null);
                        } else {
                            canvas.drawBitmap(deBitmap, src, dst3, null);
                        }
                        break;
                    case 4:
                        canvas.drawBitmap(deBitmap, src, dst4, null);
                        break;
                }
            }
        }
        // The default image is only used within this call, so it is recycled before returning.
        deBitmap.recycle();
        return bcr;
    }
}
