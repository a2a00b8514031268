/*
 * Supplies a fixed list of page views to a JazzyViewPager. Each page is registered with the pager
 * as it is created, so destroyItem can find it again by position.
 */
package com.dordator.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordator.android.activity.AdvertisementActivity;
import com.dordator.android.model.Advertisement;
import com.dordator.android.view.JazzyViewPager;
import com.dordator.android.view.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面适配器
 */
public class WelViewPagerAdapter extends PagerAdapter
{  
	private ArrayList<View> views;  
	private JazzyViewPager jvp;
	private Context mContext;
	private List<Advertisement> ADlist;
	public WelViewPagerAdapter(Context context, ArrayList<View> views, JazzyViewPager jvp)
	{
		this.views = views;
		this.jvp = jvp;
		this.mContext = context;
	}

	public int getCount()
	{
		return views.size();
	}

	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// The pager may wrap a page in an OutlineContainer, so in that case the page object is
		// matched against the container's first child.
		if(arg0 instanceof OutlineContainer)
			return ((OutlineContainer) arg0).getChildAt(0) == arg1;
		else
			return arg0 == arg1;
	}

	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView(jvp.findViewFromObject(position));
		
	}
	@Override
	public Object instantiateItem(View container, int position)
	{

		((ViewPager) container).addView(views.get(position), 0);

		jvp.setObjectForPosition(views.get(position), position);
		
		// Clicks open AdvertisementActivity only when ADlist is set. It must then hold an entry
		// for every page index, or ADlist.get throws.
		if(ADlist != null){
			final Advertisement advertisement = ADlist.get(position);
			((View)views.get(position)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,AdvertisementActivity.class);
					intent.putExtra("advertisement", advertisement);
					mContext.startActivity(intent);
				}
			});
		}
		
		return views.get(position);

	}

}
