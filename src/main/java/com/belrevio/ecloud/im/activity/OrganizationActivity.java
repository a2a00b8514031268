/*
 * Hosts an OrganizationFragment in fl_organization_view. The fragment is added only on first
 * creation, because after a recreate the fragment manager restores it. In that case the existing
 * instance is looked up instead of adding a duplicate.
 */
package com.belrevio.ecloud.im.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.fragment.OrganizationFragment;

/**
 * 组织结构
 */
public class OrganizationActivity extends FragmentActivity {

	private OrganizationFragment mOrgFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_conversation);

		if (savedInstanceState == null) {
			mOrgFragment = new OrganizationFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fl_organization_view, mOrgFragment).commit();
		} else {
			mOrgFragment = (OrganizationFragment) getSupportFragmentManager().findFragmentById(R.id.fl_organization_view);
		}
	}
}
