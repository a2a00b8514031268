package com.belrevio.ecloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belrevio.ecloud.im.fragment.ContactFragment;
import com.belrevio.ecloud.im.fragment.ConversationFragment;
import com.belrevio.ecloud.im.fragment.MyFragment;
import com.belrevio.ecloud.im.fragment.OrganizationFragment;

/**
 * The IM module's own main screen, which its login opens when no host app gave one
 * (IMManager.getMainFragment): tabs for the conversations, the organisation, the common contacts
 * and me, each the module's own fragment in fragment_container, made when its tab is first opened.
 */
public class IMMainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TABS = { R.id.im_chat_tab, R.id.im_dept_tab, R.id.im_contact_tab, R.id.im_more_tab };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_main_fragment);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		onClick(findViewById(R.id.im_chat_tab));
	}

	/** Shows the tab's fragment (by its tag, the tab's index) and hides the others. */
	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(String.valueOf(i));
			findViewById(TABS[i]).setSelected(TABS[i] == v.getId());
			if (TABS[i] != v.getId()) {
				if (fragment != null) {
					transaction.hide(fragment);
				}
			} else if (fragment != null) {
				transaction.show(fragment);
			} else {
				fragment = i == 0 ? new ConversationFragment() : i == 1 ? new OrganizationFragment()
						: i == 2 ? new ContactFragment() : new MyFragment();
				transaction.add(R.id.fragment_container, fragment, String.valueOf(i));
			}
		}
		transaction.commitNow();
	}
}
