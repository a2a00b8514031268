/*
 * An address-book screen that shows a contact list fragment with a department drawer on the right,
 * and lets the user build a selection of contacts as a row of chips. The intent's
 * "pass_addressbook" value picks the mode (meeting, IM or OA), which decides how init sets things
 * up and what the commit button does. The selection lives in static GlobalPamas lists (ids, names,
 * userNames). The chip row mirrors GlobalPamas.ids, and every add or remove updates both. An
 * accelerometer listener, active between onResume and onPause, reloads the list fragment on a
 * shake through a handler, and finish resets the shared selection fields.
 */
package com.dordator.android.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.fragment.FragmentSlidingContact;
import com.dordator.android.fragment.FragmentThird;
import com.dordator.android.interfac.OnFragmentPassValuesListener;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.Utils;
import com.belrevio.ecloud.manager.IMManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录页面
 */
@SuppressLint("NewApi")
public class AddressBookActivity extends BaseSwipeFragmentActivity
        implements OnClickListener, OnFragmentPassValuesListener {
	/**
	 * TAG is also the request tag given to ImageUtils.loadPathIcon, and onDestroy cancels pending
	 * image requests by it.
	 */
	public final String TAG = "AddressBookActivity";
	private DrawerLayout ab_dl_work;
	private FragmentThird fragmentThird;
	private FragmentSlidingContact slidingContact;
	private TextView tv_choose;
	private LinearLayout ll_add_contact;
	private TextView tv_commit;
	private HorizontalScrollView sv_contact;
	private LinearLayout ll_contact;
	private RelativeLayout rl_work_left;
	private LinearLayout ll_item_contact;
	private Vibrator vibrator;

	private int userID;// 当前用户id
	/**
	 * Holds the "pass_addressbook" extra, or 0 when it is absent: 1004 is meeting, 1005 is IM and
	 * 1001 is OA, and any other value makes the commit button do nothing.
	 */
	private int passType;

	/**
	 * Minimum gap in milliseconds between two compared accelerometer samples; samples that arrive
	 * sooner are dropped.
	 */
	private static final int UPTATE_INTERVAL_TIME = 50;
	/**
	 * The what code of the message sent to handler when a shake is detected.
	 */
	private static final int SENSOR_SHAKE = 10;
	/** 上一次检测时间 */
	private long lastUpdateTime;

	private SensorManager sensorManager;
	/**
	 * Previous accepted accelerometer readings; both start at 0, so the first accepted sample is
	 * compared against zero.
	 */
	private float lastX;
	private float lastY;

	/**
	 * In IM mode this starts as the preselected users from the "userids" extra, and setIM appends
	 * the new picks before building the chat member list.
	 */
	ArrayList<Integer> userIds = new ArrayList<Integer>();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);
		isNeedLogin = false;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// init must run before initView, because initView uses fragmentThird and
		// GlobalPamas.userDeptID set by init; setListener then needs tv_commit, which initView
		// finds.
		init();
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {
			// The listener is registered only while the screen is in the foreground, paired with
			// the unregister in onPause.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The null checks in onResume and onPause cover the case where no sensor service is
		// returned here.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The shake handler skips the reload only while changeId is 1, so this reset re-enables
		// it.
		GlobalPamas.changeId = 0;

		// 查询当前用户所在部门
		userID = LoginInfo.getCurrentUserID(AddressBookActivity.this);
		// If the current user has no contact row, userDeptID keeps whatever value it held before;
		// the shake check compares deptID against it.
		Contact contact1 = new ContactDao(AddressBookActivity.this).queryUserIdData(userID);
		if (contact1 != null) {
			GlobalPamas.userDeptID = contact1.dept_id;
		}

		// 获取传送过来的值
		Intent intent = getIntent();
		passType = intent.getIntExtra("pass_addressbook", 0);
		GlobalPamas.addressBook = "";
		// This marker stays set until the back key or clearChooseContactData resets it to an empty
		// string.
		GlobalPamas.addressBook = "pass_addressbook";
		// fragmentThird is assigned only for 1004, 1005 and 1001. For 0 and other values it stays
		// unset here and initView supplies a default one.
		switch (passType) {
		case 0:
			break;

		case 1004: // 召开会议，选人
			// Meeting mode turns on selection and starts listNoCheck as a fresh list holding only
			// the logged-in user's id.
			GlobalPamas.AB_IS_SLT_USER = true;
			GlobalPamas.listNoCheck = new ArrayList<Integer>();
			GlobalPamas.listNoCheck.add(Constants.loginInfo.userID);
			fragmentThird = new FragmentThird("zoom");
			break;

		case 1005: // IM，选人
			GlobalPamas.AB_IS_SLT_USER = true;
			GlobalPamas.listNoCheck = new ArrayList<Integer>();
			GlobalPamas.transmit = "im";
			// With preselected users, for example [3, 7], listNoCheck gets 3 and 7. With none,
			// userIds becomes an empty list and listNoCheck holds only the logged-in user.
			userIds = intent.getIntegerArrayListExtra("userids");
			if (null != userIds && userIds.size() > 0) {
				Log.log(TAG, "已选人数"+userIds.size()+","+userIds.toString());
				GlobalPamas.listNoCheck.addAll(userIds);
			} else {
				userIds = new ArrayList<Integer>();
				GlobalPamas.listNoCheck.add(Constants.loginInfo.userID);
			}
			fragmentThird = new FragmentThird("im");
			break;

		case 1001:// OA，选人
			GlobalPamas.oa = "oa";
			fragmentThird = new FragmentThird("oa");
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化页面
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		ab_dl_work = (DrawerLayout) findViewById(R.id.ab_dl_work);

		// The drawer fragment is built from the department found in init.
		slidingContact = new FragmentSlidingContact(GlobalPamas.userDeptID);

		tv_choose = (TextView) findViewById(R.id.tv_choose);
		ll_add_contact = (LinearLayout) findViewById(R.id.ll_add_contact);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		// The count starts at "(0)"; initAddContact rewrites it for each restored chip.
		tv_commit.setText(getApplicationContext().getString(R.string.text_ok) + "(" + "0" + ")");
		sv_contact = (HorizontalScrollView) findViewById(R.id.sv_contact);
		rl_work_left = (RelativeLayout) findViewById(R.id.ab_work_left);
		ll_contact = (LinearLayout) findViewById(R.id.ab_ll_contact);
		ll_contact.setVisibility(View.VISIBLE);

		// Rebuilds the chip row from GlobalPamas.ids, so earlier picks reappear; that list must be
		// non-null here.
		initAddContact();
		if (fragmentThird == null) {
			fragmentThird = new FragmentThird();
		}
		// The list fragment and the drawer fragment are placed by two separate transactions into
		// their containers.
		getSupportFragmentManager().beginTransaction().replace(R.id.ab_fl_addressbook, fragmentThird).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.ab_work_right, slidingContact).commit();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		tv_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // Case 0 and values not listed here leave the click without effect.
                switch (passType){
                    case 0:
                        break;
                    case 1004:// 召开会议
                        setMeeting();
                        break;
                    case 1005:// IM
                        setIM();
                        break;
                    case 1001:// OA
                        // OA mode returns result code 555 with an empty intent and closes.
                        setResult(555, new Intent());
                        finish();
                        break;
                }
            }
		});
	}

	/**
	 * 创建群组，设置群组成员
	 */
	private void setIM() {
		// With nothing picked, the method returns and the screen stays open.
		if (GlobalPamas.ids.size() < 1) {
			return;
		}

		// For example, userIds [3, 7] plus ids [9] gives three codes. Each is the zx_id of the
		// contact row that queryUserIdData returns for that id, written as a string.
		userIds.addAll(GlobalPamas.ids);
		ContactDao linkmanDao = new ContactDao(getApplicationContext());
		String[] userCodes;
		userCodes = new String[userIds.size()];
		Contact linkman = new Contact();
		for (int i = 0; i < userIds.size(); i++) {
			linkman = linkmanDao.queryUserIdData(userIds.get(i));
			userCodes[i] = "" + linkman.zx_id;
			Log.log(TAG, "添加人员ID"+userCodes[i]);
		}
		// A "forward" extra of 1 forwards to the users. Otherwise a present "chatid" opens that
		// chat with them, and its absence starts a new chat.
		int forward = getIntent().getIntExtra("forward", 0);
		if (forward == 1)
			IMManager.getInstance().forward(userCodes);
		else {
			String chatid = getIntent().getStringExtra("chatid");
			if (chatid != null) {
				Log.log(TAG, "群组ID"+chatid);
				IMManager.getInstance().launchChatWithChatId(userCodes, chatid);
			} else
				IMManager.getInstance().launchChat(userCodes);
		}

		// finish then clears the selection lists, since passType is 1005.
		this.finish();
	}

	/**
	 * 设置"会议"参与者
	 */
	private void setMeeting() {
		// Uses the login-name list kept in step with ids; an empty list means no meeting is
		// created.
		List<String> userNames = GlobalPamas.userNames;
		if (userNames.size() == 0)
			return;
		createMeeting(userNames);// 创建会议
	}

	@Override
	public void onPassValues(final Dept linkmanDeptsEntity) {

		// fragmentThird is read when the runnable runs 100 ms later, so the values reach whichever
		// list fragment is current at that time, even after a shake swap.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fragmentThird.onPassValues(linkmanDeptsEntity);
			}
		}, 100);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer first, otherwise cancels an active search, and only otherwise
		// clears the markers and leaves. Returning true consumes the key in all three cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ab_dl_work.isDrawerOpen(Gravity.RIGHT)) {
				close();
			} else if (GlobalPamas.is_search_on) {
				fragmentThird.cancelSearch();
			} else {
				GlobalPamas.addressBook = "";
				GlobalPamas.oa = "";
				this.finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭通讯录界面
	 */
	@Override
	public void finish() {
		// listNoCheck is dropped to null on every exit; the next selection mode creates a new one
		// in init.
		GlobalPamas.transmit = "";
		GlobalPamas.listNoCheck = null;
		String tempValue = getIntent().getStringExtra("JS_CONTACT");
		// Only a "JS_CONTACT" extra equal to "JS_CONTACT_VALUE" also resets the range and
		// department navigation, setting deptID to 0 and deptParentID to -1.
		if (tempValue != null && tempValue.equals("JS_CONTACT_VALUE")) {
			GlobalPamas.range = "";
			GlobalPamas.rangeFlag = "";
			GlobalPamas.addressBook = "";
			GlobalPamas.deptID = 0;
			GlobalPamas.deptParentID = -1;
		}
		// Only the two selection modes empty the picked lists; in OA and other modes they persist
		// past finish.
		if (passType == 1004 || passType == 1005) {
			clearChooseContactData();
		}

		GlobalPamas.is_search_on = false;
		super.finish();
	}

	/**
	 * 清空临时存放的联系人数据
	 */
	private void clearChooseContactData() {
		GlobalPamas.AB_IS_SLT_USER = false;
		GlobalPamas.addressBook = "";
		GlobalPamas.names = null;
		GlobalPamas.ids = null;
		GlobalPamas.userNames = null;
		// The lists are replaced with empty ones, not left null, because initAddContact,
		// setMeeting and removeDeleteContact call size() or contains() on them directly.
		GlobalPamas.names = new ArrayList<>();
		GlobalPamas.userNames = new ArrayList<>();
		GlobalPamas.ids = new ArrayList<>();
	}

	/**
	 * 打开右侧侧边栏
	 */
	public void open() {
		ab_dl_work.openDrawer(Gravity.RIGHT);
	}

	/**
	 * 关闭侧边栏
	 */
	public void close() {
		ab_dl_work.closeDrawer(Gravity.RIGHT);
	}

	/**
	 * 判断联系人集合中是否已经有此用户
	 *
	 * @param id 根据id
	 * @return 联系人集合是否已经有此用户
	 */
	public boolean isHave(int id) {
		// Scans the chip row and parses each chip's hidden tv_add_id text, so the cost grows with
		// the number of chips.
		boolean f = false;
		for (int i = 0; i < ll_add_contact.getChildCount(); i++) {
			TextView tv_add_id = (TextView) ll_add_contact.getChildAt(i).findViewById(R.id.tv_add_id);
			int add_id = Integer.parseInt(tv_add_id.getText().toString());
			if (add_id == id) {
				f = true;
				break;
			}
		}
		return f;
	}

	/**
	 * 初始化联系人数据
	 */
	private void initAddContact() {
		List<Integer> ids = GlobalPamas.ids;
		// The "choose" hint shows only while nothing is selected.
		if (ids.size() == 0) {
			tv_choose.setVisibility(View.VISIBLE);
		} else {
			tv_choose.setVisibility(View.GONE);
		}
		for (int i = 0; i < ids.size(); i++) {
			Contact contact;

			int temp = ids.get(i);
			// Kept as its own local so the click listener below can capture it.
			int id = temp;
			try {
				contact = new ContactDao(AddressBookActivity.this).getContactAttr(id);
				String name = Utils.jointName(contact.last_name, contact.first_name);
				String imageUrl = contact.avatar;
				String loginName = contact.person_id_mdm;
				int gender = contact.gender;

				View view = getLayoutInflater().inflate(R.layout.sv_item_add_contact, null);
				ll_item_contact = (LinearLayout) view.findViewById(R.id.ll_item_contact);
				// Each chip gets a 20-pixel left margin to space it from its neighbour.
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = 20;
				ll_item_contact.setLayoutParams(params);
				ImageView iv_contact_icon = (ImageView) view.findViewById(R.id.iv_contact_icon);
				TextView tv_add_name = (TextView) view.findViewById(R.id.tv_add_name);
                TextView tv_add_id = (TextView) view.findViewById(R.id.tv_add_id);
				tv_add_name.setText(name);
				tv_add_id.setText(id + "");
				iv_contact_icon.setTag(imageUrl);
                // Falls back to a bundled avatar when the URL is null, the literal "null", or
                // empty: gender 0 uses default_boy, 1 uses default_girl, and any other value uses
                // default_no_sex.
                if (imageUrl == null || imageUrl.equals("null") || TextUtils.isEmpty(imageUrl)) {
                    if (gender == 0) {
                        iv_contact_icon.setImageResource(R.drawable.default_boy);
                    } else if (gender == 1) {
                        iv_contact_icon.setImageResource(R.drawable.default_girl);
                    } else {
                        iv_contact_icon.setImageResource(R.drawable.default_no_sex);
                    }
                } else {
                    ImageUtils.loadPathIcon(TAG, imageUrl, iv_contact_icon, gender);
                }
				ll_add_contact.addView(view);
				tv_commit.setText(getApplicationContext().getString(R.string.text_ok) + "(" + ll_add_contact.getChildCount() + ")");
				// Posted so the scroll to the right end runs after the row has laid out the new
				// chip.
				sv_contact.post(new Runnable() {
					@Override
					public void run() {
						sv_contact.fullScroll(View.FOCUS_RIGHT);
					}
				});

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ani(view);
						// 点击联系人，联系人对应EB框颜色变色
						if (!GlobalPamas.is_search_on) {
							ArrayList<Contact> allList = new ContactDao(AddressBookActivity.this).getUserDeptAllPerson(GlobalPamas.deptID);
							Contact entity1;
							for (int i = 0; i < allList.size(); i++) {
								entity1 = allList.get(i);
								if (id == entity1.id) {
									GlobalPamas.map_all.put(i, false);
									View convertView = GlobalPamas.Lv_all.getChildAt(i - GlobalPamas.Lv_all.getFirstVisiblePosition());
									if (convertView != null) {
										ImageView iv_add_contact = (ImageView) convertView.findViewById(R.id.iv_add_contact);
										iv_add_contact.setImageResource(R.drawable.bt_choose_f);
									}
									break;
								}
							}
						} else {
							// During search, the row lookup runs on SerchThread instead.
							new SerchThread(id).start();
						}
						// 删除联系人
						removeDeleteContact(name, id, loginName);
					}
				});

			} catch (SQLException e) {
				// A contact whose attributes query throws gets no chip, and the loop goes on with
				// the next id.
				e.printStackTrace();
			}
		}
	}

	public void ani(final View view) {

		// Fades and shrinks the chip to zero over 300 ms; the chip is removed only when the
		// animation ends.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 0f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 0f);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 0f);
		ObjectAnimator ani = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ);
		ani.setDuration(300).start();
		ani.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Each removal resets transmitInt to 0 and recounts the chips left in the row.
				GlobalPamas.transmitInt = 0;
				ll_add_contact.removeView(view);
				tv_commit.setText(getApplicationContext().getString(R.string.text_ok) + "(" + ll_add_contact.getChildCount() + ")");
				if (ll_add_contact.getChildCount() == 0) {
					tv_choose.setVisibility(View.VISIBLE);
				} else {
					tv_choose.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Removes one contact from the three parallel selection lists by value; for duplicate entries,
	 * only the first match is removed.
	 */
	public void removeDeleteContact(String name, int id, String loginName) {
		// 删除
		List<Integer> ids = GlobalPamas.ids;
		List<String> names = GlobalPamas.names;
		List<String> userNames = GlobalPamas.userNames;
		if (ids.contains(id)) {
			// Boxing selects remove(Object): with id 5, the value 5 is removed rather than the
			// element at index 5.
			Integer posID = new Integer(id);
			ids.remove(posID);
		}
		if (names.contains(name)) {
			String posName = new String(name);
			names.remove(posName);
		}
		if (userNames.contains(loginName)) {
			String posUserName = new String(loginName);
			userNames.remove(posUserName);
		}
		GlobalPamas.ids = ids;
		GlobalPamas.names = names;
		GlobalPamas.userNames = userNames;
	}

	@SuppressLint("ResourceAsColor")
	public void changeAddContact(String name, int id, String loginName, String imageUrl, int gender, String add, int[] pos, ListView lv) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int scree = dm.heightPixels;
		// Converts screen y to a drawer-relative y: with a 1920-pixel screen and a 1800-pixel
		// drawer the offset is 120, so pos[1] 600 gives y2 480.
		int y2 = pos[1] - (scree - ab_dl_work.getHeight());
		// The target x of the flying chip is the drawer width minus the commit button width minus
		// 90.
		int x2 = ab_dl_work.getWidth() - tv_commit.getWidth() - 90;

		// For "+", an id already in ids returns at once, so the same contact is never added twice.
		if (add.equals("+")) {
			List<Integer> ids = GlobalPamas.ids;
			for (int i = 0; i < ids.size(); i++) {
				int posId = ids.get(i);
				if (id == posId) {
					return;
				}
			}
		}
		if (add.equals("-")) {
			// 删除联系人
			removeDeleteContact(name, id, loginName);

			// Every chip whose hidden id matches is animated out and removed.
			for (int i = 0; i < ll_add_contact.getChildCount(); i++) {
				View childView = ll_add_contact.getChildAt(i);
				TextView tv_add_id2 = (TextView) childView.findViewById(R.id.tv_add_id);
				if (tv_add_id2 != null) {
					int add_id = new Integer(tv_add_id2.getText().toString());
					if (id == add_id) {
						ani(childView);
					}
				}
			}
		} else {
			// The three lists are appended together, so their indexes stay in step.
			GlobalPamas.names.add(name);
			GlobalPamas.userNames.add(loginName);
			GlobalPamas.ids.add(id);
			final ArrayList<View> views = new ArrayList<View>();
			// Two identical chips are built: index 1 flies across rl_work_left, and index 0 joins
			// the row when the flight ends.
			for (int i = 0; i < 2; i++) {

				View view = getLayoutInflater().inflate(R.layout.sv_item_add_contact, null);
				ll_item_contact = (LinearLayout) view.findViewById(R.id.ll_item_contact);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = 20;
				ll_item_contact.setLayoutParams(params);
				ImageView iv_contact_icon = (ImageView) view.findViewById(R.id.iv_contact_icon);
				TextView tv_add_name = (TextView) view.findViewById(R.id.tv_add_name);
				TextView tv_add_id = (TextView) view.findViewById(R.id.tv_add_id);
				tv_add_name.setText(name);
				tv_add_id.setText(id + "");

				iv_contact_icon.setTag(imageUrl);
                if (imageUrl == null || imageUrl.equals("null") || TextUtils.isEmpty(imageUrl)) {
                    if (gender == 0) {
                        iv_contact_icon.setImageResource(R.drawable.default_boy);
                    } else if (gender == 1) {
                        iv_contact_icon.setImageResource(R.drawable.default_girl);
                    } else {
                        iv_contact_icon.setImageResource(R.drawable.default_no_sex);
                    }
                } else {
                    ImageUtils.loadPathIcon(TAG, imageUrl, iv_contact_icon, gender);
                }

				views.add(view);
			}
			// Flies from (pos[0], y2) to (x2, rl_work_left height minus chip height minus 130).
			// ll_item_contact here is the last chip inflated, the one at index 1.
			TranslateAnimation tranAnim = new TranslateAnimation(pos[0], x2, y2, (rl_work_left.getHeight() - ll_item_contact.getHeight()) - 130);
			tranAnim.setDuration(300);
			tranAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The flying copy is removed before the real chip is added, so only one chip
					// remains.
					rl_work_left.removeView(views.get(1));
					ll_add_contact.addView(views.get(0));
					tv_commit.setText(getApplicationContext().getString(R.string.text_ok) + "(" + ll_add_contact.getChildCount() + ")");

					if (ll_add_contact.getChildCount() == 0) {
						GlobalPamas.transmitInt = 0;
						tv_choose.setVisibility(View.VISIBLE);
					} else {
						tv_choose.setVisibility(View.GONE);
					}
					sv_contact.post(new Runnable() {
						@Override
						public void run() {
							sv_contact.fullScroll(View.FOCUS_RIGHT);
						}
					});
				}
			});
			// The animation is set before the view is attached, and it plays once the view is
			// added to the layout.
			views.get(1).startAnimation(tranAnim);
			rl_work_left.addView(views.get(1));
			sv_contact.post(new Runnable() {
				@Override
				public void run() {
					sv_contact.fullScroll(View.FOCUS_RIGHT);
				}
			});
			// A tap on the new chip deselects it the same way as the chips restored in
			// initAddContact.
			views.get(0).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ani(views.get(0));
					// 点击联系人，联系人对应EB框颜色变色
					if (!GlobalPamas.is_search_on) {
						ArrayList<Contact> allList = new ContactDao(AddressBookActivity.this).getUserDeptAllPerson(GlobalPamas.deptID);
						Contact entity1;
						for (int i = 0; i < allList.size(); i++) {
							entity1 = allList.get(i);
							if (id == entity1.id) {
								GlobalPamas.map_all.put(i, false);
								View convertView = GlobalPamas.Lv_all.getChildAt(i - GlobalPamas.Lv_all.getFirstVisiblePosition());
								if (convertView != null) {
									ImageView iv_add_contact = (ImageView) convertView.findViewById(R.id.iv_add_contact);
									iv_add_contact.setImageResource(R.drawable.bt_choose_f);
								}
								break;

							}
						}
					} else {
						new SerchThread(id).start();
					}
					removeDeleteContact(name, id, loginName);
				}
			});

		}

	}

	/**
	 * A per-axis change of more than this value between two accepted accelerometer samples counts
	 * as a shake.
	 */
	private static final float MIN_VALUE = 15.0F;

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			// 现在检测时间
			long currentUpdateTime = System.currentTimeMillis();
			// 两次检测的时间间隔
			long timeInterval = currentUpdateTime - lastUpdateTime;
			// 判断是否达到了检测时间间隔
			if (timeInterval < UPTATE_INTERVAL_TIME)
				return;
			// 现在的时间变成last时间
			lastUpdateTime = currentUpdateTime;

			// 获得x,y坐标
			float x = event.values[0];
			// Only the x and y axes are compared; z is ignored.
			float y = event.values[1];

			// 获得x,y的变化值
			float deltaX = x - lastX;
			float deltaY = y - lastY;

			// 将现在的坐标变成last坐标
			lastX = x;
			lastY = y;

			// For example, x going from 2 to 19 gives a delta of 17, which is above 15 and counts
			// as a shake.
			if (Math.abs(deltaX) > MIN_VALUE || Math.abs(deltaY) > MIN_VALUE ) {

				// 如果接收到的加速度大于MIN_VALUE，认为设备当前处于摇晃状态
				if (!GlobalPamas.is_search_on && GlobalPamas.changeId != 1 && GlobalPamas.deptID != GlobalPamas.userDeptID && !ab_dl_work.isDrawerOpen(Gravity.RIGHT)) {
					GlobalPamas.scroll_position = 0;
					vibrator.vibrate(500);
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					// The fragment swap goes through handler, so it runs on the handler's looper
					// thread and not inside the sensor callback.
					handler.sendMessage(msg);
				}
			}
		}
	};

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SENSOR_SHAKE:
				// The replacement is a no-argument FragmentThird, without the mode string chosen
				// in init.
				fragmentThird = new FragmentThird();
				getSupportFragmentManager().beginTransaction().replace(R.id.ab_fl_addressbook, fragmentThird).commit();
				break;
			}

			return true;
		}
	});

	/**
	 * 搜索状态下，点击联系人，联系人对应选择框恢复未选状态
	 */
	class SerchThread extends Thread {
		/**
		 * The id of the chip being removed, whose search-result row must be unmarked.
		 */
		private int id;

		public SerchThread(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			super.run();
			// Runs the search query on this worker thread. The row lookup and icon change are posted
			// through handler2, because views must only be touched on the thread that owns them.
			List<Contact> resultList = new ContactDao(AddressBookActivity.this).getContactSearchResultPerson(GlobalPamas.key);
			Contact entity;
			for (int i = 0; i < resultList.size(); i++) {
				entity = resultList.get(i);
				if (id == entity.id) {
					// map_search is keyed by the contact's position in the search results for
					// GlobalPamas.key.
					GlobalPamas.map_search.put(i, false);
					Message msg = handler2.obtainMessage();
					// arg1 carries that result position to handler2.
					msg.arg1 = i;
					handler2.sendMessage(msg);
					break;
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler2 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Uses the same offset from the first visible position as the department list; if the
			// row is off screen, nothing changes.
			View convertView = GlobalPamas.Lv_search.getChildAt(msg.arg1 - GlobalPamas.Lv_search.getFirstVisiblePosition());
			if (convertView != null) {
				ImageView iv_add_contact = (ImageView) convertView.findViewById(R.id.iv_add_contact);
				if (iv_add_contact != null) {
					iv_add_contact.setImageResource(R.drawable.bt_choose_f);
				}
			}
			return true;
		}
	});

	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending avatar downloads that were started under this screen's TAG.
		ImageDownloadLogic.cancelRequest(TAG);
	}

	int medumValue = 16;
}
