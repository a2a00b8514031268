/*
 * Drives a search screen for collected chat items, built from an edit box, a clear icon and a
 * dimming mask image over the list. Touching the edit box fades the mask in while the box is
 * empty. Touching the mask drops focus, hides the soft keyboard and removes the mask. Typing
 * switches between showing the clear icon and showing the mask. Both mask helpers first ask the
 * field for focus, so they only act on the mask state once the field can hold focus.
 */
package com.belrevio.ecloud.im.collection;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.component.BottomRefreshListView;

import java.util.ArrayList;

public class ChatCollectionSearchActivity extends BaseActivity implements
		View.OnClickListener, ChatCollectionScreen {
	public static final String TAG = "ChatCollectionSearchActivity";
	private EditText searchEditText;
	private ImageView lvClear;
	private BottomRefreshListView lvCollection;
	private LinearLayout ll_collection_label;
	private ImageView ivSearchMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_collection_search);

		// All view lookups and listeners are set up here, so setContentView must run first or
		// every findViewById returns null.
		initCollectionListView();
	}

	private void initCollectionListView() {
		ll_collection_label = (LinearLayout) findViewById(R.id.ll_collection_label);
		lvCollection = (BottomRefreshListView) findViewById(R.id.lv_collection);
		lvClear = (ImageView) findViewById(R.id.iv_clear_input);
		ivSearchMask = (ImageView) findViewById(R.id.ivSearchMask);
		searchEditText = (EditText) findViewById(R.id.et_search);
		
		// Returning true consumes the touch, so nothing under the mask receives it; a tap on the
		// mask only closes the search input state.
		ivSearchMask.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenSearchMask(); 
				return true;
			}
		});
		// Returns false so the EditText still handles the touch itself, placing the cursor and
		// opening the keyboard, after the mask is shown.
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showSearchMask(); 
				return false;
			}
		});
		lvClear.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text shows the clear icon and removes the mask at once. Going back
				// to empty, for example after deleting the last character, hides the icon and lets
				// showSearchMask fade the mask back in.
				String searchStr = s.toString();
				if (searchStr != null && !"".equals(searchStr)) {
					lvClear.setVisibility(View.VISIBLE);
					ivSearchMask.setVisibility(View.GONE);
				} else {
					lvClear.setVisibility(View.GONE); 
					showSearchMask();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void loadComplete(int totalPage, int currentPage,
			ArrayList<ChatFavoriteModel> resultList) {
	}
	
	private void hiddenSearchMask(){
		// Focus is requested first so that clearFocus has something to drop, and only then is the
		// keyboard hidden through the field's window token; the mask is hidden whether or not
		// focus was obtained.
		if(searchEditText.requestFocus()){
			searchEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);	
		}
		ivSearchMask.setVisibility(View.GONE);
	}

	private void showSearchMask(){
		if(searchEditText.requestFocus()){
			// The mask appears only when it is currently GONE and the field is empty, so repeated
			// touches on a filled field or an already shown mask do not restart the fade
			// animation.
			if(ivSearchMask.getVisibility()==View.GONE && TextUtils.isEmpty(searchEditText.getText())){
				ivSearchMask.setVisibility(View.VISIBLE);
				Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.search_mask_alpha);
				ivSearchMask.startAnimation(mAnimation);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	}  
	
	@Override
	protected String getTAG() {
		return TAG;
	}

}
