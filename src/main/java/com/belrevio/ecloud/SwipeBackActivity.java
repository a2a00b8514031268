/*
 * Base activity that inflates a SwipeBackLayout and attaches it to itself in onCreate; subclasses
 * turn swipe scrolling on or off and move its disable border through the protected helpers.
 */
package com.belrevio.ecloud;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.belrevio.ecloud.component.SwipeBackLayout;

public class SwipeBackActivity extends BaseActivity {
	protected SwipeBackLayout layout_2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_2 = (SwipeBackLayout) LayoutInflater.from(this).inflate(
				R.layout.base_swipe_back_layou, null);
		layout_2.attachToActivity(this);
	}

	@Override
	protected String getTAG() {
		return null;
	}

	protected void swipeBackEnable() {
		layout_2.scrollable(true);
	}

	protected void swipeBackDisable() {
		layout_2.scrollable(false);
	}

	/**
	 * The border is the layout height minus disableHeight: a 1920 px layout with disableHeight 200
	 * gives 1720. Before the layout has been measured getHeight() is 0, so the border becomes
	 * -disableHeight.
	 */
	protected void setSwipeBackDisableHeight(int disableHeight) {
		layout_2.setDisableBorder(layout_2.getHeight() - disableHeight);
	}

	protected void resetSwipeBackDisableHeight() {
		layout_2.setDisableBorder(-1);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
