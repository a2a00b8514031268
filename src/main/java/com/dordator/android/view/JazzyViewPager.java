/*
 * Adds a cube-style page turn to ViewPager. On every scroll step it finds the two visible pages
 * from the objects the adapter registered and rotates each about their shared edge, by an angle
 * proportional to the scroll offset.
 */
package com.dordator.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 带立方体翻页效果的 ViewPager。适配器在 instantiateItem 中用 setObjectForPosition 登记每页的对象，
 * 翻页时按位置找到左右两页并绕相邻的边转动。
 */
public class JazzyViewPager extends ViewPager {

    private static final float MAX_ROTATION = 90f;

    /**
     * Entries are never removed here, so a position keeps the last object registered for it.
     */
    private final SparseArray<Object> objects = new SparseArray<Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /** 该位置登记的对象所对应的页面，没有时为 null */
    public View findViewFromObject(int position) {
        Object obj = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        // Children are matched with adapter.isViewFromObject, so the result is always a direct
        // child of the pager.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        // At offset 0 both pages are set back to flat, clearing any rotation left over from the
        // previous scroll.
        boolean settled = offset == 0f;
        if (left != null) {
            left.setPivotX(left.getWidth());
            left.setPivotY(left.getHeight() * 0.5f);
            // The left page pivots on its right edge and the right page on its left edge. For
            // example, offset 0.25 gives the left page 22.5 degrees and the right page -67.5
            // degrees.
            left.setRotationY(settled ? 0f : MAX_ROTATION * offset);
        }
        if (right != null) {
            right.setPivotX(0f);
            right.setPivotY(right.getHeight() * 0.5f);
            right.setRotationY(settled ? 0f : -MAX_ROTATION * (1 - offset));
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
