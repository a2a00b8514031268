/*
 * Runs the message tab: a header whose title carries an unread count, a search bar, and a child
 * container, fl_message_layout, that swaps between the message list and a search fragment. Tapping
 * the search area, or typing, hides the header and hint row, shows the edit row and loads the
 * search history. Submitting a keyword records it in the user's search history and then shows the
 * results. Cancel clears the text and puts the list back. The list fragment is kept in
 * fMessageList and reused on every swap, so it can be refreshed when this tab is shown again.
 */
package com.dordator.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.DBmodel.MessageSearchHistory;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.CaptureActivity;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.dbDao.MessageSearchHistoryDao;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.Utils;

public class FragmentFirst extends BaseFragment {
	private String TAG = "FragmentFirst";
	private View view;
	private FrameLayout fl_edit_search;
	private ImageView iv_delete;
	private EditText et_input;
	private TextView tv_title;
	private LinearLayout ll_search_hint;
	private TextView tv_cancel;
	private RelativeLayout head_layout;
	private RelativeLayout rl_search_edit;
	private int userID;
	private ImageView head_bt_right;
	private ImageView head_bt_left;
	public static final int CASE_SEARCH_HISTORY=1;
	public static final int CASE_SEARCH_RESULT=2;
	private FragmentMessageList fMessageList;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message_reminder, null);
		// The user ID is read once here; every keyword saved later from this fragment uses this
		// value.
		userID = LoginInfo.getCurrentUserID(getActivity());
		// setForm must run before setListener, because the listeners attach to views that setForm
		// looks up.
		setForm();
		setListener();
		return view;
	}


	private void setForm() {

		head_bt_right = (ImageView) view.findViewById(R.id.head_bt_right);
		head_bt_right.setVisibility(View.VISIBLE);
		head_bt_left = (ImageView) view.findViewById(R.id.head_bt_left);
		head_bt_left.setVisibility(View.GONE);

		tv_title = (TextView) view.findViewById(R.id.head_tv_title);
		LinearLayout head_bt_back = (LinearLayout) view.findViewById(R.id.head_bt_back);
		head_bt_back.setVisibility(View.GONE);
		tv_title.setText(getString(R.string.first_title));

		et_input = (EditText)view.findViewById(R.id.search_et_input);
		tv_cancel = (TextView)view.findViewById(R.id.search_cancel);
		iv_delete = (ImageView)view.findViewById(R.id.search_delete_input);
		head_layout = (RelativeLayout)view.findViewById(R.id.head_bar);
		ll_search_hint = (LinearLayout)view.findViewById(R.id.ll_search_hint);
		rl_search_edit=(RelativeLayout)view.findViewById(R.id.rl_search_edit);
		fl_edit_search = (FrameLayout)view.findViewById(R.id.fl_edit_search);
		// The list is installed at the end of view setup, so the tab opens on the message list
		// rather than on search.
		loadMessageXListViewForm();
		
	}
	/**
	 * The count is capped for display: 150 gives "(99+)", 0 gives the bare title, and 5 gives
	 * "(5)". It calls getActivity(), so it must be called while the fragment is attached.
	 */
	public void updateTitle(int unreadTotal){
			if (unreadTotal > 99) {
				tv_title.setText(getActivity().getString(R.string.first_title) + "(99+)");
			} else if (unreadTotal == 0) {
				tv_title.setText(getActivity().getString(R.string.first_title));
			}
			else {
				tv_title.setText(getActivity()
						.getString(R.string.first_title) + "(" + unreadTotal + ")");
			}
	}
	public void setListener() {
		head_bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 does not match 101 in onActivityResult, so returning from the
				// scan screen reloads the message list.
				Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
			}
		});
		head_bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast happens only when the host really is a MainActivity; under any other
				// host the tap does nothing.
				if (getActivity() instanceof MainActivity) {
					MainActivity activity = (MainActivity) getActivity();
					activity.open();
				}
			}
		});
		fl_edit_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInput(et_input);
				loadMessageSearchForm(CASE_SEARCH_HISTORY,null);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text first fires textWatcher with count 0, so no history view is
				// loaded; afterTextChanged then hides the delete icon before the list is restored.
				et_input.setText("");
				hideInput(v);
				loadMessageXListViewForm();
			}
		});
		et_input.addTextChangedListener(textWatcher);
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Action id 0 (IME_ACTION_UNSPECIFIED) is also accepted, which covers Enter key
				// presses. A blank keyword returns false, so nothing is saved and the event goes
				// to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					String keyword = et_input.getText().toString().trim();
					if (!keyword.trim().equals("")) {
						hideInput(v);
						saveSearchKeyWord(keyword);
						// The keyword is saved before the result view is built; the result
						// fragment receives the keyword as an argument, not from the history.
						loadMessageSearchForm(FragmentFirst.CASE_SEARCH_RESULT,keyword);
						return true;
					}
				}
				return false;
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text is cleared; textWatcher then hides this icon because the field is
				// empty.
				et_input.setText("");
			}
		});
	}
	/**
	 * It is created as a field initializer, so it exists before setListener attaches it. Each
	 * insertion (count > 0) replaces the child with a fresh history fragment, so typing "abc"
	 * reloads it three times. Deletions leave the current view in place. The delete icon is shown
	 * only while the field is non-empty.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count > 0) {
				loadMessageSearchForm(FragmentFirst.CASE_SEARCH_HISTORY, null);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(!et_input.getText().toString().equals("")){
				iv_delete.setVisibility(View.VISIBLE);
			}else{
				iv_delete.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * It looks up an entry for this user and keyword. A new keyword starts at count 1; an existing
	 * one has its count raised by one and its time refreshed. Searching "abc" three times
	 * therefore leaves count 3. Either way the record is passed to saveMessageSearchHistory.
	 */
	public void saveSearchKeyWord(String keyword){
		MessageSearchHistory msh = new MessageSearchHistoryDao(getActivity())
				.querySearchKeyWordExist(userID, keyword);
		if (msh == null) {
			msh = new MessageSearchHistory();
			msh.count = 1;
			msh.keyword = keyword;
			msh.userID = userID;
			msh.time = Utils.getCurrentTime();
		} else {
			msh.count += 1;
			msh.time = Utils.getCurrentTime();
		}
		Log.log(TAG, "搜索关键词"+"count=" + msh.count + "\nkeyword=" + msh.keyword+"\nuserID="+msh.userID);
		new MessageSearchHistoryDao(getActivity()).saveMessageSearchHistory(msh);
	}


	public void loadMessageSearchForm(int viewType,String keyword) {//viewType 1:显示搜索历史记录  2：显示搜索结果
		head_layout.setVisibility(View.GONE);
		ll_search_hint.setVisibility(View.GONE);
		rl_search_edit.setVisibility(View.VISIBLE);
		// Each call builds a new FragmentMessageSearch, so no search state carries over between
		// calls. A plain commit() throws IllegalStateException if it runs after the host has saved
		// its state.
		getChildFragmentManager().beginTransaction().
				replace(R.id.fl_message_layout,
						FragmentMessageSearch.newInstance(viewType,keyword)).
				commit();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The refresh runs only when the tab becomes visible and the list, not a search view, is
		// the child on screen.
		if (!hidden) {
			if(fMessageList!=null&&fMessageList.isVisible()){
				fMessageList.autoRefresh();
			}
		}
	}

	public void loadMessageXListViewForm() {
		// The list is created once and then reused, so switching back from search keeps the same
		// instance.
		if(fMessageList==null){
			fMessageList = new FragmentMessageList();
		}
		head_layout.setVisibility(View.VISIBLE);
		ll_search_hint.setVisibility(View.VISIBLE);
		rl_search_edit.setVisibility(View.GONE);
		getChildFragmentManager().beginTransaction().
				replace(R.id.fl_message_layout,
						fMessageList).
				commitAllowingStateLoss();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 101 with RESULT_OK, "gesturelock_time" is stored only when
		// "gesturelock_iscb" is set (default true), and the list then continues through
		// intentActivity. Other result codes for 101 do nothing. Any other request code, such as
		// the scan's 0, reloads the list.
		if(requestCode==101){
			if(resultCode== Activity.RESULT_OK){
				if(getSaveBooleanData("gesturelock_iscb",true)) {
					saveData("gesturelock_time", Utils.getTimeLong().longValue());
				}
				fMessageList.intentActivity();
			}
		}else{
			loadMessageXListViewForm();
		}

	}

}
