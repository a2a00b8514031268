/*
 * Static helpers that build Android bitmaps for display: they downsample large images to about
 * screen size, mask images into circles, crop to squares, and draw coloured circle avatars showing
 * short name text or a default drawable chosen by gender. The text avatars share one recipe: a
 * density-scaled square ARGB_4444 canvas, a filled circle, then white text centred from the font
 * metrics. Colour comes from a name hash into albumColors, from app colour resources picked by
 * gender, or from a Palette dominant colour. The fillAlpha family paints a solid colour behind
 * transparent pixels, and the drop-shadow methods draw a blurred alpha mask under the source
 * image. Several methods catch any Throwable and fall back to the input bitmap or null instead of
 * throwing.
 */
package com.belrevio.ecloud.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static final String TAG = "BitmapUtil";

    /**
     * Public ARGB colour constant; nothing in this class reads it.
     */
    public static final int COLOR_LOGO_SHADOW = 0xff1c6add;

    /**
     * Ten ARGB colours keyed 0 to 9, filled by the static block below; takeColorByName indexes it
     * with a name hash modulo 10.
     */
    public static SparseIntArray albumColors = new SparseIntArray();

    static {
        albumColors.put(0, 0xff8d6e63);
        albumColors.put(1, 0xfff2725e);
        albumColors.put(2, 0xfff06292);
        albumColors.put(3, 0xff7e57c2);
        albumColors.put(4, 0xff5c6bc0);
        albumColors.put(5, 0xff589ffd);
        albumColors.put(6, 0xff26c6da);
        albumColors.put(7, 0xff66bb6a);
        albumColors.put(8, 0xfff5a623);
        albumColors.put(9, 0xffff9600);
    }

    /**
     * Re-encodes the bitmap to JPEG in memory and decodes it again with a sample size from the
     * screen metrics. If context or image is null, or any step throws, the caller gets back the
     * input bitmap unchanged.
     */
    public static Bitmap compress(Context context, Bitmap image) {
        if (context == null || image == null) {
            return image;
        }
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

            // The length is in bytes, so 1024*1024 bytes gives 1024 KiB. That is not above 1024,
            // so quality stays 100. At 1,100,000 bytes, 1,100,000/1024 = 1074, which is above
            // 1024, so the image is encoded again at quality 50.
            if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%
            }
            final ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
            // Requests a garbage collection before the two decode passes below allocate.
            System.gc();
            final BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;// 开始读入图片，此时把options.inJustDecodeBounds
            // 设回true，即只读边不读内容
            BitmapFactory.decodeStream(isBm, null, newOpts);

            int srcWidth = newOpts.outWidth;// 获取图片的原始宽度
            int srcHeight = newOpts.outHeight;// 获取图片原始高度
            LogUtil.i(TAG, "pic width " + srcWidth);
            LogUtil.i(TAG, "pic height " + srcHeight);

            DisplayMetrics displayMetrics = UiHelper.getInstance(context).getMetrics();
            float screenWidth = displayMetrics.widthPixels;// 获取屏幕的宽度
            float screenHeight = displayMetrics.heightPixels;// 获取屏幕高度
            LogUtil.i(TAG, "screen width " + screenWidth);
            LogUtil.i(TAG, "screen height " + screenHeight);

            int size = 1;// 初始的缩放比例
            // Only the longer side is compared with the matching screen side. For a 3000x2000
            // image on a 1080-wide screen, size = (int)(3000/1080) = 2. A square image matches
            // neither branch and keeps size 1.
            if (srcWidth > srcHeight && srcWidth > screenWidth) {
                size = (int) (newOpts.outWidth / screenWidth);
            } else if (srcWidth < srcHeight && srcHeight > screenHeight) {
                size = (int) (newOpts.outHeight / screenHeight);
            }
            // Guards against a zero or negative sample size, for example when the bounds pass
            // fails and leaves outWidth at -1.
            if (size <= 0) {
                size = 1;
            }
            LogUtil.i(TAG, "sample size " + size);
            newOpts.inSampleSize = size;// 设置缩放比例
            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            newOpts.inJustDecodeBounds = false;
            // 边界读取已消耗流，需回到开头
            isBm.reset();
            // If decoding returns null, the caller receives null rather than the original image,
            // because image is overwritten here.
            image = BitmapFactory.decodeStream(isBm, null, newOpts);
        } catch (Throwable e) {
        }
        return image;
    }

    /**
     * Same screen-based sampling as the Bitmap overload, but reads the file twice directly: first
     * for bounds only, then for pixels. It returns null when context or path is null or when
     * anything throws.
     */
    public static Bitmap compress(Context context, String filePath) {
        if (context == null || filePath == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, newOpts);

            int srcWidth = newOpts.outWidth;// 获取图片的原始宽度
            int srcHeight = newOpts.outHeight;// 获取图片原始高度
            LogUtil.i(TAG, "pic width " + srcWidth);
            LogUtil.i(TAG, "pic height " + srcHeight);

            DisplayMetrics displayMetrics = UiHelper.getInstance(context).getMetrics();
            float screenWidth = displayMetrics.widthPixels;// 获取屏幕的宽度
            float screenHeight = displayMetrics.heightPixels;// 获取屏幕高度
            LogUtil.i(TAG, "screen width " + screenWidth);
            LogUtil.i(TAG, "screen height " + screenHeight);

            int size = 1;// 初始的缩放比例
            if (srcWidth > srcHeight && srcWidth > screenWidth) {
                size = (int) (newOpts.outWidth / screenWidth);
            } else if (srcWidth < srcHeight && srcHeight > screenHeight) {
                size = (int) (newOpts.outHeight / screenHeight);
            }
            if (size <= 0) {
                size = 1;
            }
            LogUtil.i(TAG, "sample size " + size);
            newOpts.inSampleSize = size;// 设置缩放比例
            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            newOpts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, newOpts);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * Builds a square output whose side is the source width, fills a black rounded rect whose
     * corner radius equals that width, then draws the source with SRC_IN so only pixels inside the
     * mask stay. The result is a circle. For a source taller than wide, only its top
     * width-by-width square is used. If anything throws, including on a null bitmap, the input is
     * returned.
     */
    public static Bitmap getRoundedCornerBitmap(final Bitmap bitmap) {
        Bitmap output = null;

        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth()));
            final float roundPx = bitmap.getWidth();
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN must be set after the mask is drawn. The mask itself is drawn with the
            // default mode, and the source drawn next keeps only the pixels where the mask is
            // opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());
            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Throwable e) {
            output = bitmap;
        }
        return output;
    }

    /**
     * Like getRoundedCornerBitmap, but the output and the mask cover the full width and height.
     * The corner radius is still the width, so a square input becomes a circle.
     */
    public static Bitmap getCircleBitmap(final Bitmap bitmap) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            final float roundPx = bitmap.getWidth();
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Throwable e) {
            output = bitmap;
        }
        return output;
    }

    /**
     * Portrait images are cut to the top square whose side is the width, for example 300x500
     * becomes the 300x300 at (0,0). Landscape and square images come back as the same instance,
     * uncropped. A null input gives null.
     */
    public static Bitmap cropBitmap(Bitmap loadedImage) {
        Bitmap cropedBitmap = null;
        if (loadedImage != null) {
            int loadedWidth = loadedImage.getWidth();
            int loadedHeight = loadedImage.getHeight();
            if (loadedWidth < loadedHeight) {
                cropedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedWidth, loadedWidth);
            } else {
                cropedBitmap = loadedImage;
            }
        }
        return cropedBitmap;
    }

    /**
     * Cuts a square from the top-left corner with side equal to the shorter edge, for example
     * 400x300 becomes the 300x300 starting at x=0. Square input is returned as the same instance,
     * and null gives null.
     */
    public static Bitmap cropBitmapCenter(Bitmap loadedImage) {
        Bitmap cropedBitmap = null;
        if (loadedImage != null) {
            int loadedWidth = loadedImage.getWidth();
            int loadedHeight = loadedImage.getHeight();
            if (loadedWidth < loadedHeight) {
                cropedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedWidth, loadedWidth);
            } else if (loadedWidth > loadedHeight) {
                cropedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedHeight, loadedHeight);
            } else {
                cropedBitmap = loadedImage;
            }
        }
        return cropedBitmap;
    }

    /**
     * Draws a filled anti-aliased disk in a width-by-width bitmap. Centre and radius use integer
     * division, so width 37 gives centre 18 and radius 18.
     */
    public static Bitmap createCircle(int width, int color) {
        Bitmap p = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(p);

        Paint mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        c.drawCircle(width / 2, width / 2, width / 2, mPaint);
        return p;
    }

    /**
     * Text avatar from a name. Parentheses are removed, both ASCII and full-width, and the colour
     * is chosen from the whole cleaned name. Then the text is cut to its last three characters if
     * it ends in a digit, else its last two. Example: "abc12" becomes "c12" and "Alice" becomes
     * "ce". The middle dot is removed only after this cut.
     */
    public static Bitmap createCircle(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        name = name.replaceAll("[()（）]", "");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The colour is taken before the name is cut, so two names with the same last characters
        // can still get different colours.
        int color = takeColorByName(name);

        if (name.substring(name.length() - 1).matches("[0-9]")) {
            if (name.length() > 3) {
                name = name.substring(name.length() - 3);
            }
        } else {
            if (name.length() > 2) {
                name = name.substring(name.length() - 2);
            }
        }

        return createCircle(name.replaceAll("·", ""), 13, 36, color);
    }

    /**
     * Makes the hash non-negative, takes it modulo 10 to get a key 0 to 9, and looks that key up
     * in albumColors. The same name therefore always maps to the same colour.
     */
    private static int takeColorByName(String name) {
        int hash = name.hashCode();
        if (hash < 0) {
            hash = -hash;
        }
        int colorKey = hash % 10;
        return albumColors.get(colorKey);
    }

    /**
     * Width and font size are given in dp and multiplied by the screen density truncated to an
     * int. At density 2.75 the factor is 2, so 36 becomes 72 px.
     */
    public static Bitmap createCircle(String str, int fontSize, int width, int color) {
        int scale = (int) Resources.getSystem().getDisplayMetrics().density;

        width = width * scale;
        fontSize = fontSize * scale;
        Bitmap p = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(p);

        Paint mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        c.drawCircle(width / 2, width / 2, width / 2, mPaint);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font metrics top is negative and bottom is positive. So the baseline at (width - top -
        // bottom)/2 puts the middle of the font's top-to-bottom box at the circle centre, and the
        // text is centred vertically.
        c.drawText(str, width / 2, (width - fm.top - fm.bottom) / 2, textPaint);
        return p;
    }

    /**
     * Gender 1 gives the lady drawable or the red colour; any other value gives the man drawable
     * or the blue colour. An empty name, before or after removing brackets and middle dots, falls
     * back to the drawable masked into a circle. Otherwise the last two characters are drawn in
     * white on a 48dp circle with 13dp text.
     */
    public static Bitmap createCircle(String name, int gender) {
        Bitmap b = null;
        if (TextUtils.isEmpty(name)) {
            if (gender == 1) {
                b = getRoundedCornerBitmap(BitmapFactory.decodeResource(ECloudApp.i().getResources(), R.drawable.lady));
            } else {
                b = getRoundedCornerBitmap(BitmapFactory.decodeResource(ECloudApp.i().getResources(), R.drawable.man));
            }
        } else {
            name = name.replaceAll("[()（）]", "");
            name = name.replaceAll("·", "");

            if (TextUtils.isEmpty(name)) {
                if (gender == 1) {
                    b = getRoundedCornerBitmap(BitmapFactory.decodeResource(ECloudApp.i().getResources(), R.drawable.lady));
                } else {
                    b = getRoundedCornerBitmap(BitmapFactory.decodeResource(ECloudApp.i().getResources(), R.drawable.man));
                }
            } else {
                if (name.length() > 1) {
                    name = name.substring(name.length() - 2);
                }
                int color = ECloudApp.i().getApplicationContext().getResources().getColor(R.color.yanggo_avatar_blue);
                if (gender == 1) {
                    color = ECloudApp.i().getApplicationContext().getResources().getColor(R.color.yanggo_avatar_red);
                }

                int scale = (int) Resources.getSystem().getDisplayMetrics().density;
                int width = 48;
                int fontSize = 13;
                width = width * scale;
                fontSize = fontSize * scale;
                b = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(b);

                Paint mPaint = new Paint();
                mPaint.setColor(color);
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.FILL);
                c.drawCircle(width / 2, width / 2, width / 2, mPaint);

                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setAntiAlias(true);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(fontSize);
                textPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                c.drawText(name, width / 2, (width - fm.top - fm.bottom) / 2, textPaint);
            }
        }
        return b;
    }

    /**
     * Same as createCircle(String, int), but draws only the last character and sets a canvas draw
     * filter that adds anti-alias and bitmap-filter flags to every paint.
     */
    public static Bitmap createCircleSingle(String name, int gender) {
        Bitmap b = null;
        if (TextUtils.isEmpty(name)) {
            if (gender == 1) {
                b = getRoundedCornerBitmap(BitmapFactory.decodeResource(ECloudApp.i().getResources(), R.drawable.lady));
            } else {
                b = getRoundedCornerBitmap(BitmapFactory.decodeResource(ECloudApp.i().getResources(), R.drawable.man));
            }
        } else {
            name = name.replaceAll("[()（）]", "");
            name = name.replaceAll("·", "");

            if (TextUtils.isEmpty(name)) {
                if (gender == 1) {
                    b = getRoundedCornerBitmap(BitmapFactory.decodeResource(ECloudApp.i().getResources(), R.drawable.lady));
                } else {
                    b = getRoundedCornerBitmap(BitmapFactory.decodeResource(ECloudApp.i().getResources(), R.drawable.man));
                }
            } else {
                if (name.length() > 1) {
                    name = name.substring(name.length() - 1);
                }
                int color = ECloudApp.i().getApplicationContext().getResources().getColor(R.color.yanggo_avatar_blue);
                if (gender == 1) {
                    color = ECloudApp.i().getApplicationContext().getResources().getColor(R.color.yanggo_avatar_red);
                }

                int scale = (int) Resources.getSystem().getDisplayMetrics().density;
                int width = 48;
                int fontSize = 13;
                width = width * scale;
                fontSize = fontSize * scale;
                b = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(b);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                Paint mPaint = new Paint();
                mPaint.setColor(color);
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.FILL);
                c.drawCircle(width / 2, width / 2, width / 2, mPaint);
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setAntiAlias(true);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(fontSize);
                textPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                c.drawText(name, width / 2, (width - fm.top - fm.bottom) / 2, textPaint);

            }
        }
        return b;
    }

    /**
     * Fills the transparent pixels with the name's albumColors colour, so it matches the colour
     * createCircle(String) gives that name.
     */
    public static Bitmap fillAlpha(Bitmap bitmap, String name) {
        return fillAlpha(bitmap, takeColorByName(name));
    }

    public static Bitmap fillAlpha(Bitmap bitmap) {
        // Palette scans the bitmap for its most common colour; the value passed to
        // getDominantColor is used only when no dominant swatch is found.
        Palette palette=Palette.from(bitmap).generate();
        int c = palette.getDominantColor(0xffffff);
        return fillAlpha(bitmap, c);
    }

    /**
     * The new bitmap is first erased to the solid colour, then the source is drawn over it with a
     * null paint, so only see-through areas show the colour.
     */
    public static Bitmap fillAlpha(Bitmap bitmap, int color) {
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        b.eraseColor(color);
        new Canvas(b).drawBitmap(bitmap, 0, 0, null);
        return b;
    }

    /**
     * Gender 2 picks the red background; any other value picks gray1. Unlike the other fill
     * methods, the output uses ARGB_8888.
     */
    public static Bitmap fillAlphaBySex(Bitmap bitmap, int gender) {
        int color = ECloudApp.i().getApplicationContext().getResources().getColor(R.color.gray1);
        if (gender == 2) {
            color = ECloudApp.i().getApplicationContext().getResources().getColor(R.color.yanggo_avatar_red);
        }

        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        new Canvas(b).drawBitmap(bitmap, 0, 0, null);
        return b;
    }

    public static Bitmap fillAlphaGray(Bitmap bitmap) {
        int color = ECloudApp.i().getApplicationContext().getResources().getColor(R.color.yanggo_avatar_gray);

        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        b.eraseColor(color);
        new Canvas(b).drawBitmap(bitmap, 0, 0, null);
        return b;
    }

    /**
     * The blurred mask is larger than the source by about the blur radius on each side. The
     * original is therefore drawn horizontally centred over the mask and at its top edge, so the
     * shadow shows around it, mostly below. An alpha of 50 out of 255 keeps the shadow faint.
     */
    public static Bitmap drawImageDropShadow(Bitmap originalBitmap, @ColorInt int colorDropShadow) {
        int scale = (int) Resources.getSystem().getDisplayMetrics().density;
        // 模糊半径
        float radius = scale * 6.5F;
        // OUTER blur keeps only the blur that falls outside the shape's edge, so the shadow does
        // not darken the area under the image.
        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(colorDropShadow);
        shadowPaint.setAlpha(50);
        shadowPaint.setMaskFilter(blurFilter);

        int offSetY = (int) (3.5 * scale);
        int[] offsetXY = { 0, offSetY };
        Bitmap shadowBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap shadowAlpha = shadowBitmap.extractAlpha(shadowPaint, offsetXY);
        Bitmap shadowImage32 = Bitmap.createBitmap(shadowAlpha.getWidth(), shadowAlpha.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(shadowImage32);
        // The mask is drawn tinted with the shadow colour, without blurring it again.
        shadowPaint.setMaskFilter(null);
        c.drawBitmap(shadowAlpha, 0, 0, shadowPaint);
        // The original is drawn horizontally centred in the wider bitmap, at its top edge.
        c.drawBitmap(originalBitmap, (shadowImage32.getWidth() - originalBitmap.getWidth()) / 2, 0.0F, null);
        return shadowImage32;
    }

    /**
     * Resource variant: the drawable must be a BitmapDrawable, or the cast throws. Its alpha is
     * extracted with a NORMAL blur of 3.5 px at alpha 0x80 and drawn in the shadow colour. The
     * bitmap is then drawn centred horizontally, one pixel down, on an ARGB_4444 canvas.
     */
    public static Bitmap drawImageDropShadow(Context context, @DrawableRes int drawble, @ColorInt int colorDropShadow) {
        int scale = (int) Resources.getSystem().getDisplayMetrics().density;
        int radius = 5 * scale;
        int offSetY = 4;
        int[] offsetXY = { 0, offSetY };
        Paint p = new Paint();
        p.setColor(colorDropShadow);
        p.setAlpha(0x80);
        p.setAntiAlias(true);
        BlurMaskFilter bf = new BlurMaskFilter(3.5F, BlurMaskFilter.Blur.NORMAL);
        p.setMaskFilter(bf);
        BitmapDrawable mBitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(drawble);
        Bitmap mBitmap = mBitmapDrawable.getBitmap();
        Bitmap mAlphaBitmap = mBitmap.extractAlpha(p, offsetXY);
        Bitmap mShadowBitmap32 = Bitmap.createBitmap(mAlphaBitmap.getWidth(), mAlphaBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mShadowBitmap32);
        canvas.drawBitmap(mAlphaBitmap, 0, 0, p);
        canvas.drawBitmap(mBitmap, (mAlphaBitmap.getWidth() - mBitmap.getWidth()) / 2, 1, null);
        return mShadowBitmap32;
    }

    public static Bitmap getResBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 90;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
