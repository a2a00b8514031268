/*
 * Hosts ContactFragment full screen in the fl_organization_view container of
 * im_activity_conversation.
 */
package com.belrevio.ecloud.im.activity;

import android.os.Bundle;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.fragment.ContactFragment;

/**
 * this is contact activity: 常用联系人 (ContactFragment, which the IM main screen's contacts tab
 * holds too).
 * 
 */
public class ContactActivity extends BaseActivity {

    /**
     * Returned by getTAG.
     */
    public static final String TAG = "ContactActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_conversation);
        // On recreation the fragment manager restores the fragment itself, so adding it only on
        // first creation avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_organization_view, new ContactFragment()).commit();
        }
    }

    @Override
    protected String getTAG() {
        return TAG;
    }
}
