/*
 * Hosts a contacts screen that swaps child fragments into the contact_frame container according to
 * static flags in GlobalPamas: a department listing (FragmentAll), a FragmentCommon listing, or a
 * search history or result view. onCreateView inflates the layout, creates the history DAO, then
 * lets initView bind views and fetch the child manager, initDate pick the first child, and
 * setLinstener wire the search box, in that order because initDate uses the manager. Submitting a
 * keyword records it in the per-user contact search history before showing results, and
 * cancelSearch restores the header and reloads a listing. The flags is_search_on, changeId and
 * change_common are shared global state read and written here, by the radio tabs and by the search
 * handlers.
 */
package com.dordator.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordator.android.DBmodel.ContactHistory;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactHistoryDao;
import com.dordator.android.utility.Log;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ValidFragment"})
public class FragmentThird extends BaseFragment {
	private final String TAG = "FragmentThird";
	private View view;
	private RadioGroup contact_radioGroup;
	private RadioButton contact_radiobtn_all, contact_radiobuttton_common;
	private EditText editText;
	private Button contact_delete_button, contact_cancel_button;
	// Set only by the int constructor; a nonzero value selects the department branches of
	// initDate, while the default 0 skips them.
	public int deptID;
	private FragmentManager manager;
	private ContactHistoryDao mHistoryDao;
	private FragmentContactSearch searchResult;
	private LinearLayout contact_ll_search_hint, ll_oa_contact, ll_contact_back;
	private RelativeLayout contact_title;
	private String keyword;
	// Starts at 0 and in this class is only assigned GlobalPamas.deptID when the common tab is
	// chosen, so the all tab reopens that department unless the value is -1.
	private int index;
	// Case codes for FragmentContactSearch.newInstance: history is requested with a null keyword,
	// result with the submitted keyword.
	public static final int CASE_SEARCH_HISTORY = 1;
	public static final int CASE_SEARCH_RESULT = 2;
	private Dept deptsEntity;
	// Stays "" unless the String constructor sets it; "zoom" picks the title text, and "zoom" or
	// "im" makes the back bar clear the selection data.
	private String passType = "";
	private TextView tv_title;

	public FragmentThird() {
		super();
	}

	public FragmentThird(int deptID) {
		super();
		this.deptID = deptID;
	}

	public FragmentThird(String passType) {
		super();
		this.passType = passType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_third, null);
		mHistoryDao = new ContactHistoryDao(getActivity());
		initView();
		initDate();
		setLinstener();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			//noinspection JavaReflectionFieldAccess
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// If onCreateView has not run yet, manager is null and the department is only stored; the
	// initDate call in onCreateView then applies it.
	public void onPassValues(Dept linkmanDeptsEntity) {
		deptsEntity = linkmanDeptsEntity;
		if (null != manager) {
			initDate();
		}
	}

	// Branches are tried in order and the first match wins. For example, deptID 5 with changeId 0
	// and search off opens FragmentAll(5); deptID 5 with changeId 1 and change_common 1 falls to
	// the third branch; deptID 0 with changeId 1 reaches the fifth; anything else opens the
	// default listing.
	private void initDate() {
		if (deptsEntity != null && !GlobalPamas.is_search_on && null != manager) {
			manager.beginTransaction().addToBackStack(null);
			manager.beginTransaction().replace(R.id.contact_frame, new FragmentAll(deptsEntity.id)).commit();
		} else if (deptID != 0 && GlobalPamas.changeId != 1
				&& !GlobalPamas.is_search_on) {
			manager.beginTransaction()
					.replace(R.id.contact_frame, new FragmentAll(deptID))
					.commit();
		} else if (deptID != 0 && GlobalPamas.change_common == 1
				&& !GlobalPamas.is_search_on) {
			// The radio group listener is already attached by initView, so checking the button
			// here also runs its common-tab case.
			contact_radiobuttton_common.setChecked(true);
			manager.beginTransaction().replace(R.id.contact_frame,
					new FragmentCommon()).commit();
		} else if (deptID != 0 && GlobalPamas.is_search_on) {
			search();
		} else if (GlobalPamas.changeId == 1 && !GlobalPamas.is_search_on) {
			manager.beginTransaction().replace(R.id.contact_frame,
					new FragmentCommon()).commit();
			contact_radioGroup.check(R.id.linkman_radiobuttton_common);
		} else {
			initMeDept();
		}
	}

	public void initMeDept() {
		manager.beginTransaction()
				.replace(R.id.contact_frame, new FragmentAll()).commit();
	}

	void initView() {
		contact_ll_search_hint = (LinearLayout) view
				.findViewById(R.id.contact_ll_search_hint);
		tv_title = (TextView) view.findViewById(R.id.id_tv_title);
		editText = (EditText) view
				.findViewById(R.id.linkman_history_track_record_auto);
		contact_radioGroup = (RadioGroup) view
				.findViewById(R.id.linkman_radioGroup);
		contact_title = (RelativeLayout) view.findViewById(R.id.linkman_title);
		contact_radiobtn_all = (RadioButton) view
				.findViewById(R.id.linkman_radiobtn_all);
		contact_radiobuttton_common = (RadioButton) view
				.findViewById(R.id.linkman_radiobuttton_common);
		contact_delete_button = (Button) view
				.findViewById(R.id.linkman_history_track_record_quxiaoshuru_button);
		contact_cancel_button = (Button) view
				.findViewById(R.id.linkman_history_track_record_quexiao_button);
		ll_oa_contact = (LinearLayout) view.findViewById(R.id.ll_oa_contact);
		ll_contact_back = (LinearLayout) view
				.findViewById(R.id.ll_contact_back);

		manager = getChildFragmentManager();
        // In pass_addressbook mode the ll_oa_contact bar with its own back button replaces the
        // normal title bar; search and cancelSearch toggle the same pair of views.
        if(GlobalPamas.addressBook.equals("pass_addressbook")){
			if(passType.equals("zoom")){
				tv_title.setText(getString(R.string.zoom_title));
			}else{
				tv_title.setText(getString(R.string.third_title));
			}
            ll_oa_contact.setVisibility(View.VISIBLE);
            contact_title.setVisibility(View.GONE);
			ll_contact_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For zoom or im the shared selection is reset; otherwise result code 222 is
					// set only when GlobalPamas.oa is "oa". The activity finishes in every case.
					if(passType.equals("zoom") || passType.equals("im")){
						clearChooseContactData();
					}else{
						if(GlobalPamas.oa.equals("oa")) {
							getActivity().setResult(222);
						}
					}

					getActivity().finish();
				}
			});
        }else{
            contact_title.setVisibility(View.VISIBLE);
            ll_oa_contact.setVisibility(View.GONE);
        }
		contact_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// The all tab resets both changeId and change_common to 0 and the common
						// tab sets both to 1; initDate and cancelSearch later read these to decide
						// which listing to restore.
						switch (arg1) {
							case R.id.linkman_radiobtn_all:
								GlobalPamas.changeId = 0;
								GlobalPamas.change_common = 0;
								contact_radiobtn_all.setChecked(true);
								manager.beginTransaction().addToBackStack(null);
								if (index != -1) {
									manager.beginTransaction()
											.replace(R.id.contact_frame, new FragmentAll(index)).commit();
								} else {
									manager.beginTransaction()
											.replace(R.id.contact_frame, new FragmentAll()).commit();
								}

								break;
							case R.id.linkman_radiobuttton_common:
								GlobalPamas.changeId = 1;
								GlobalPamas.change_common = 1;
								contact_radiobuttton_common.setChecked(true);
								manager.beginTransaction().addToBackStack(null);
								// This local shadows the deptID field; only index is updated, so a
								// later switch back to the all tab opens FragmentAll with that
								// department.
								int deptID = GlobalPamas.deptID;
								index = deptID;

								manager.beginTransaction()
										.replace(R.id.contact_frame,
												new FragmentCommon()).commit();
								break;
							default:
								break;
						}
					}
				});
	}

	// The selection lists are replaced by new empty lists rather than cleared, so code still
	// holding the old list objects keeps their contents.
	private void clearChooseContactData() {
		GlobalPamas.AB_IS_SLT_USER = false;//Pass Address book flag
		GlobalPamas.addressBook="";
		GlobalPamas.names=null;
		GlobalPamas.ids=null;
		GlobalPamas.userNames=null;
		GlobalPamas.names=new ArrayList<String>();
		GlobalPamas.userNames=new ArrayList<String >();
		GlobalPamas.ids=new ArrayList<Integer>();
	}

	public void setLinstener() {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean handled = false;
				// IME_NULL is the action reported for a hardware enter key; search and enter hide
				// the soft keyboard first, while done searches without hiding it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					keyword = editText.getText().toString().trim();
					searchfromAll(keyword);
					handled = true;
				} else if (actionId == EditorInfo.IME_ACTION_DONE) {
					keyword = editText.getText().toString().trim();
					searchfromAll(keyword);
					handled = true;
				}
				return handled;
			}
		});

		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event on the box, not only the first, sets the search flag and
				// reloads the history view; returning false lets the EditText still take focus and
				// place the cursor.
				GlobalPamas.is_search_on = true;
				search();

				return false;
			}

		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text made only of whitespace trims to empty, so the clear button stays hidden
				// for it.
				if (!editText.getText().toString().trim().equals("")) {
					contact_delete_button.setVisibility(View.VISIBLE);
				} else {
					contact_delete_button.setVisibility(View.GONE);
				}
			}
		});

		contact_delete_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editText.setText("");
			}
		});

		contact_cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSearch();
			}
		});

	}

	public void searchfromAll(String keyword) {
		// An empty keyword or the literal text "null" is only logged and changes nothing on
		// screen.
		if (!keyword.equals("") && !keyword.equals("null")) {
			searchResult = FragmentContactSearch.newInstance(CASE_SEARCH_RESULT,
					keyword);
			// The keyword is published globally for other code to read.
			GlobalPamas.key = keyword;

			long nowLongTime = System.currentTimeMillis();// 获得当前时间戳
			String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(nowLongTime);

			int userID = LoginInfo.getCurrentUserID(getActivity());
			List<ContactHistory> list = mHistoryDao
					.querySearchKeyWordExist_contact(userID, keyword);
			// A keyword already stored for this user only gets its time refreshed; otherwise
			// saveSearchKeyWordContact stores it. The history write finishes before the result
			// fragment replaces the container.
			if (list.size() > 0) {
				// modify search time

				mHistoryDao.updateContactHistoryTime(t, userID, keyword);
				Log.log(TAG, "searchfromAll()的updateContactHistoryTime（）中修该time=="
						+ t);
			} else {
				// insert search keyword data
				saveSearchKeyWordContact(keyword, t);
			}

			manager.beginTransaction()
					.replace(R.id.contact_frame, searchResult).commit();
		} else {
			Log.log(TAG, "FragmentThird中keyword 为null或空字符串");
		}
	}

	// Hides both header variants and the search hint, shows the cancel button, and puts the
	// keyword history view (no keyword) into the container.
	public void search() {
		if(GlobalPamas.addressBook.equals("pass_addressbook")) {
			ll_oa_contact.setVisibility(View.GONE);
		}
		contact_title.setVisibility(View.GONE);
		contact_ll_search_hint.setVisibility(View.GONE);
		contact_cancel_button.setVisibility(View.VISIBLE);
		if (GlobalPamas.change_common == 1) {
			contact_radiobuttton_common.setChecked(true);
		}
		searchResult = FragmentContactSearch.newInstance(
				CASE_SEARCH_HISTORY, null);
		manager.beginTransaction()
				.replace(R.id.contact_frame, searchResult).commit();
	}

	// Looks the keyword up again: a missing record is created with count 1 and the given time,
	// while an existing one has its count raised by 1 and keeps its old time.
	public void saveSearchKeyWordContact(String key, String time) {

		int userID = LoginInfo.getCurrentUserID(getActivity());
		ContactHistory msh = mHistoryDao.querySearchkey(userID, key);
		if (msh == null) {
			msh = new ContactHistory();
			msh.count = 1;
			msh.keyword = key;
			msh.time = time;
			msh.userID = userID;
		} else {
			msh.count = msh.count + 1;
		}
		mHistoryDao.saveContactSearchHistory(msh);
	}

	// Clears the box, restores the header matching the mode, turns the search flag off and hides
	// the cancel button before reloading a listing.
	public void cancelSearch() {
		editText.setText("");
		if(GlobalPamas.addressBook.equals("pass_addressbook")) {
            contact_title.setVisibility(View.GONE);
            ll_oa_contact.setVisibility(View.VISIBLE);
        }else{
            ll_oa_contact.setVisibility(View.GONE);
            contact_title.setVisibility(View.VISIBLE);
        }
		contact_ll_search_hint.setVisibility(View.VISIBLE);
		GlobalPamas.is_search_on = false;
		contact_cancel_button.setVisibility(View.GONE);
		// getCurrentFocus can return null; any exception from hiding the keyboard is swallowed so
		// the listing reload below still runs.
		try {
			InputMethodManager im = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

		// changeId other than 1, or changeId 1 with change_common 0, opens FragmentAll for
		// GlobalPamas.deptID; change_common 1 opens FragmentCommon; any other change_common value
		// leaves the current child in place.
		if (GlobalPamas.changeId != 1) {
			int deptID = GlobalPamas.deptID;
			manager.beginTransaction()
					.replace(R.id.contact_frame, new FragmentAll(deptID))
					.commit();
		} else {
			if(GlobalPamas.change_common == 0){
				int deptID = GlobalPamas.deptID;
				manager.beginTransaction()
						.replace(R.id.contact_frame, new FragmentAll(deptID))
						.commit();
			}else if(GlobalPamas.change_common == 1){
				manager.beginTransaction().replace(R.id.contact_frame,
						new FragmentCommon()).commit();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored. Result code 10 refreshes the child in contact_frame, which must
		// then be a FragmentCommon for the cast to succeed.
		if (resultCode == 10) {
			FragmentCommon fc =(FragmentCommon) manager.findFragmentById(R.id.contact_frame);
			fc.updateList();
		}
	}
}
