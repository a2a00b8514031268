/*
 * Feeds a ViewPager with prebuilt page views: a page is attached to the container when the pager
 * asks for its position and detached when dropped, so the same view objects are reused and each
 * page's key object is the view itself.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the chat's face panel: one prepared grid view per face set.
 */
public class FacePagerAdapter extends PagerAdapter {

	private ArrayList<View> pageViews;

	public FacePagerAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
