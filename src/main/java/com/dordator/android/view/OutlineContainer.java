/*
 * A FrameLayout that draws a 2-pixel light gray rectangle along its edges after its children, so
 * the outline stays on top of the page content.
 */
package com.dordator.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包住一个页面的容器，在页面四周画一圈细边框；它的第一个子 View 就是页面本身。
 */
public class OutlineContainer extends FrameLayout {

    private final Paint outlinePaint = new Paint();

    public OutlineContainer(Context context) {
        this(context, null);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setColor(Color.LTGRAY);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2f);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Insetting by 1 keeps the whole 2-pixel stroke, which is centered on the path, inside the
        // view bounds.
        canvas.drawRect(1f, 1f, getWidth() - 1f, getHeight() - 1f, outlinePaint);
    }
}
