/*
 * After BaseActivity's onCreate, inflates a SwipeBackLayout and attaches it to this activity, so
 * the window content sits inside it; subclasses can reach it through layout_2.
 */
package com.dordator.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.component.SwipeBackLayout;

/**
 * 可右滑返回的页面：窗口内容放进 SwipeBackLayout，向右拖过半屏即关闭页面
 */
public class BaseSwipeActivity extends BaseActivity {
	protected SwipeBackLayout layout_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent; attachToActivity is what places it in the window.
		layout_2 = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base_swipe_back_layou, null);
		layout_2.attachToActivity(this);
	}
}
