/*
 * Shows the "me" tab. It reads the logged-in user's contact record to fill in the name, the login
 * name and the avatar, falling back to a default icon chosen by gender. Each menu row opens its
 * own activity. The profile row is started for a result with code 12; onActivityResult reloads the
 * record and avatar on RESULT_OK, or finishes the host on result 10. The dao is created in
 * onCreateView before init, because init queries it straight away.
 */
package com.dordator.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.CaptureActivity;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.activity.MyAboutActivity;
import com.dordator.android.activity.MyCollectActivity;
import com.dordator.android.activity.MyFeedbackActivity;
import com.dordator.android.activity.MyMessageActivity;
import com.dordator.android.activity.MySetActivity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Utils;
import com.belrevio.ecloud.manager.IMManager;

public class FragmentFourth extends BaseFragment {
	/**
	 * 用户名
	 */
	private TextView myName;
	public final String TAG = "FragmentFourth";
	/**
	 * It is set in init and replaced when the profile screen returns RESULT_OK; iconDefault reads
	 * its gender field.
	 */
	private Contact entity;
	private ContactDao dao;
	private TextView loginName;
	/**
	 * 员工头像
	 */
	private ImageView myIcon;
	private LinearLayout mPer;
	private LinearLayout mCollect;
	private LinearLayout mAbout;
	private LinearLayout mHelp;
	private LinearLayout mSet;
	private LinearLayout mFeedback;
	private LinearLayout mScan;
	private LinearLayout mZxFile;
	View view;
	String path;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout parameters are not
		// applied to its root.
		view = inflater.inflate(R.layout.fragment_fourth, null);
		dao = new ContactDao(getActivity());
		init();
		return view;
	}

	private void init() {
		TextView textView = (TextView) view.findViewById(R.id.head_tv_title);
		textView.setText(getString(R.string.fourth_title));
		LinearLayout head_bt_back = (LinearLayout) view.findViewById(R.id.head_bt_back);
		head_bt_back.setVisibility(View.GONE);


		myIcon = (ImageView) view.findViewById(R.id.my_icon);
		myName = (TextView)view.findViewById(R.id.my_name);
		loginName = (TextView)view.findViewById(R.id.my_loginName);

		// The record comes from Constants.loginInfo.userID. The name, avatar and gender below all
		// come from this one query.
		entity = dao.queryUserIdData(Constants.loginInfo.userID);

		String name = Utils.jointName(entity.last_name, entity.first_name);
		myName.setText(name);

		// A null, empty or whitespace-only avatar, such as "   ", counts as missing and gets the
		// gender-based default icon.
		if (entity.avatar != null && !entity.avatar.trim().equals("")) {
			ImageUtils.loadPathIcon(TAG, entity.avatar,myIcon, entity.gender);
		}else{
			iconDefault();
		}

		loginName.setText(Constants.loginInfo.userName);


		mPer = (LinearLayout) view.findViewById(R.id.bt_my);
		mPer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyMessageActivity.class);
				// Request code 12 is the only code onActivityResult acts on, so only this screen's
				// result updates the avatar or closes the host.
				startActivityForResult(intent,12);
			}
		});
		mCollect = (LinearLayout) view.findViewById(R.id.bt_collect);
		mCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyCollectActivity.class);
				startActivity(intent);
			}
		});
		mAbout = (LinearLayout) view.findViewById(R.id.bt_about);
		mAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyAboutActivity.class);
				startActivity(intent);
			}
		});
		mHelp = (LinearLayout) view.findViewById(R.id.bt_help);
		mHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
				// When GlobalPamas.language is 1 the help URL gets "/en" appended; any other value
				// uses HELP_URL unchanged. The page is opened in HtmlViewActivity with the help
				// flag set.
				if(GlobalPamas.language==1) {
					intent.putExtra("gotoURL", GlobalPamas.HELP_URL+"/en");
				}else{
					intent.putExtra("gotoURL", GlobalPamas.HELP_URL);
				}
				intent.putExtra("moduleName", getString(R.string.text_help));
				intent.putExtra("help", true);
				startActivity(intent);
			}
		});
		mSet = (LinearLayout) view.findViewById(R.id.bt_set);
		mSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MySetActivity.class);
				startActivity(intent);
			}
		});
		mFeedback = (LinearLayout) view.findViewById(R.id.bt_feedback);
		mFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyFeedbackActivity.class);
				startActivity(intent);
			}
		});
		mScan = (LinearLayout) view.findViewById(R.id.bt_scan);
		mScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
				// onActivityResult here acts only on code 12, so this scan's result (code 0)
				// leaves this tab unchanged.
				startActivityForResult(openCameraIntent, 0);
			}
		});
		mZxFile = (LinearLayout) view.findViewById(R.id.bt_zx_file);

		// When GlobalPamas.COMPANY is "1" the row is hidden and no listener is attached. Otherwise
		// a tap calls launchFileHelper on the IMManager singleton.
		if(!GlobalPamas.COMPANY.equals("1")){
			mZxFile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IMManager.getInstance().launchFileHelper();
				}
			});
		}else{
			mZxFile.setVisibility(View.GONE);
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12){
			switch (resultCode){
				case Activity.RESULT_OK:
					// The record is queried again because the profile screen may have changed it.
					// The icon is then reloaded from the new avatar path.
					entity=dao.queryUserIdData(Constants.loginInfo.userID);
					ImageUtils.loadPathIcon(TAG, entity.avatar,myIcon, entity.gender);
					break;
				case 10:
					// Anything thrown by getActivity().finish(), such as a NullPointerException
					// when the fragment is no longer attached, is printed rather than left to
					// crash.
					try {
						getActivity().finish();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
	/**
	 * 设置默认图片
	 */
	private void iconDefault() {
		// Gender 0 maps to default_boy and 1 to default_girl; any other value, for example 2 or
		// -1, gets default_no_sex.
		if(entity.gender == 0) {
			myIcon.setImageResource(R.drawable.default_boy);
		} else if(entity.gender == 1) {
			myIcon.setImageResource(R.drawable.default_girl);
		}else{
			myIcon.setImageResource(R.drawable.default_no_sex);
		}
	}
}
