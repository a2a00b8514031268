/*
 * Shows the saved message history of one chat, found by the "chatid" extra, in a list that loads
 * more pages from the bottom and has a keyword search. IMChatContentRecordController loads pages
 * and reports back through loadComplete. That call posts the page to RefreshViewHandler, which
 * appends it to the listData list shared with the adapter and updates the page footer and the
 * empty-state text. Typing in the search box clears the list, resets the controller's page and
 * reloads. Long-pressing a row opens a context menu to delete or copy one message, and the options
 * menu deletes the whole chat after confirmation.
 */
package com.belrevio.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.ChatSettingActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.SwipeBackActivity;
import com.belrevio.ecloud.component.BottomRefreshListView;
import com.belrevio.ecloud.controller.IMChatContentRecordController;
import com.belrevio.ecloud.im.activity.adapter.ChatContentHistoryAdapter;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.ui.ChatContentScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ChatContentRecordActivity 
 * 聊天记录！
 */
public class ChatContentRecordActivity extends SwipeBackActivity 
implements BottomRefreshListView.OnRefreshListener, View.OnClickListener,ChatContentScreen{
	
	public final static  String TAG="ChatContentRecordActivity";
	/**
	 * Context-menu item ids, used in onMenuItemSelected to tell delete from copy.
	 */
	private final static int DELETE_CAHT = 0 ;
	private final static int COPY_CAHT = 1 ;
	/**
	 * The one list shared by the adapter and RefreshViewHandler; it is cleared before each new
	 * search and appended to when a page arrives.
	 */
	private List<ChatContentModel> listData = new ArrayList<ChatContentModel>();
	private IMChatContentRecordController controller;
	private BottomRefreshListView mChatListView;
	private ChatContentHistoryAdapter listAdapter;
	private String chatid;
	private String subject;
	private int chattype;
	private Drawable chatBg;
	private ImageView lvClear;
	private ImageView ivSearchMask;
	private EditText searchEditText;
	/**
	 * The current keyword; load-more requests reuse it so extra pages stay within the same search.
	 */
	private String searchText = "";
	private ProgressDialog progressDialog;
	/**
	 * Static so the static RefreshViewHandler can reach it.
	 */
	private static TextView no_data_tv;
	
	private AudioManager audio;
	
	/**
	 * 初始化，chatid，chatsubject,controller
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_content);
		Intent intent=getIntent();
		chatid=intent.getStringExtra("chatid");
		subject=intent.getStringExtra("subject");
		chattype=intent.getIntExtra("chattype", 0);
		initHeaderView();
		initChatListView();
		
		// The controller gets this activity as both context and screen; its results come back
		// through loadComplete.
		controller=new IMChatContentRecordController(this,this,chatid);
		controller.initialize(userid, usercode);
		// The handler must hold the list, adapter and view before the first load can finish; the
		// first load is only requested after this wiring.
		refreshViewHandler=new RefreshViewHandler();
		refreshViewHandler.setListData(listData);
		refreshViewHandler.setAdapter(listAdapter);
		refreshViewHandler.setListView(mChatListView);
		// Initial load with an empty keyword and mode 0; search uses mode 1 and load-more uses
		// mode 2.
		controller.loadChatContent("",0);
	}
	
	/**
	 * 初始化头部
	 */
	private void initHeaderView(){
		initHeader();
		this.setTopTitle(subject);
		this.hiddenFunctionButton();
	}

	/**
	 * 列表
     * @Title: initChatListView 
     * @return void
	 */
	private void initChatListView(){
		mChatListView=(BottomRefreshListView) findViewById(R.id.lvChatContent);
		listAdapter = new ChatContentHistoryAdapter(this, listData,mChatListView);
		listAdapter.initChattype(chattype);
		mChatListView.setListViewAdapter(listAdapter);
		mChatListView.setonRefreshListener(this);
		registerForContextMenu(mChatListView);
		mChatListView.setOnItemClickListener(onChatViewItemClick);
		//设置聊天背景
		try {
			// The stored background is rewrapped as a new BitmapDrawable with this activity's
			// resources; any failure, such as a null or non-bitmap drawable, is swallowed and
			// leaves the default background.
			chatBg=ChatSettingActivity.getChatBackground();
			BitmapDrawable bd=(BitmapDrawable)chatBg;
			Bitmap bm=bd.getBitmap();
			chatBg=new BitmapDrawable(this.getResources(),bm);
			mChatListView.setBackgroundDrawable(chatBg);
		} catch (Exception e) { }
		/** 搜索功能 */
		lvClear = (ImageView) findViewById(R.id.iv_clear_input);
		ivSearchMask = (ImageView) findViewById(R.id.ivSearchMask);
		searchEditText = (EditText) findViewById(R.id.et_search);
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		// Touching the mask hides it and consumes the touch.
		ivSearchMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenSearchMask();
				return true;
			}
		});
		// Returns false so the EditText still gets the touch and takes focus and the cursor.
		searchEditText.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
					showSearchMask();
				return false;
			}
			
		});
		lvClear.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Every edit starts a fresh search: the clear button and the mask follow whether
            	// the text is empty, the list and page counter reset, and page results for the new
            	// keyword are requested with mode 1.
            	String searchStr = s .toString();
            	if (searchStr == null || "".equals(searchStr)) {
					lvClear.setVisibility(View.GONE);
					showSearchMask();
				} else {
					lvClear.setVisibility(View.VISIBLE);
					ivSearchMask.setVisibility(View.GONE);
				}
            	listData.clear();
            	controller.resetCurrentPage();
            	searchText = searchStr;
            	controller.loadChatContent(searchText,1);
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
	
	/**
	 * 控制音量
	 */
	@Override
	protected void onResume(){
		super.onResume();
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			// Runs before super handles the key, so the saved value is the music-stream volume as
			// it was before this press changed it.
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int current_volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			ECloudApp.i().saveCurrentVolume(current_volume);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Any items the superclass added are removed, so only the entries below can appear.
		menu.clear();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo ;
		ChatContentModel model = listData.get(info.position);
		// 如果是消息撤回提醒或者文本消息中含有“撤回”字样，不能删除和复制
		if (model == null || !(model.getMsgType() == 50
				|| model.getContent().contains("撤回"))) {
			menu.add(0, DELETE_CAHT, 1, getString(R.string.delete_lable));
			if (model.getContenttype() == 0
					|| model.getContenttype() == 7
					|| model.getContenttype() == 1) {
				menu.add(0, COPY_CAHT, 2, getResources().getString(R.string.copy));
			}
		}
	}
	/**
	 * 选项菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.chatrecord_menu, menu);
		return true;
	}
	@SuppressLint("NewApi") @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean flag = true;
		// Options-menu items have no context info, so the row lookup runs only for items other
		// than menu_delete_all.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ChatContentModel chatModel = null;
		int item_id = item.getItemId();
		if (item_id != R.id.menu_delete_all) {
			chatModel = listData.get(info.position);
		}
		if (item.getItemId() == R.id.menu_delete_all) {
			// 删除当前聊天窗口
			deleteChat();
		} else {
			switch (item.getItemId()) {
			// 删除
			case DELETE_CAHT:
				// The message is deleted through the controller and then removed from the shared
				// list so the row vanishes at once.
				controller.deleteChatContent(chatModel);
				listData.remove(chatModel);
				listAdapter.notifyDataSetChanged();
				break;
			// 复制
			case COPY_CAHT:
				try{
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
						android.content.ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// Content type 1 copies the attachment value rather than the text; on
						// pre-Honeycomb devices it is prefixed with "ecloud-copy-image:". Any
						// clipboard exception is swallowed.
						if (chatModel.getContenttype() == 1) {
							cm.setPrimaryClip(ClipData.newPlainText("copy-image", chatModel.getAttachment()));
						} else {
							cm.setPrimaryClip(ClipData.newPlainText("Text", chatModel.getContent()));
						}
					}else{
						android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						if (chatModel.getContenttype() == 1) {
							cm.setText("ecloud-copy-image:" + chatModel.getAttachment());
						} else {
							cm.setText(chatModel.getContent());
						}
					}
				}catch(Exception e){
				}	
				break;
			default:
				break;
			}
			// Context items return whatever the superclass reports; delete-all returns true.
			flag = super.onContextItemSelected(item);
		}
		return flag;
	}
	/**
	 * 删除所有聊天记录
	 * **/
	protected void deleteChat() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle(this.getResources().getString(R.string.hint));  
        builder.setMessage(this.getResources().getString(R.string.delete_all_chat));  
        builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {   
                    dialog.dismiss();
                    // The progress dialog is shown and dismissed within the same click callback,
                    // around the controller call and the list reset.
                    progressDialog = ProgressDialog.show(ChatContentRecordActivity.this, null, getResources().getString(R.string.deleting_chat), true, false);
                    controller.deleteAllChatContent();
                    listData.clear();
                    listAdapter.notifyDataSetChanged();
                    // With no records left, the load-more footer is removed.
                    mChatListView.removeFootView(); 
                    progressDialog.dismiss();
                }  
         });  
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), null);  
        builder.show(); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is released first, then the adapter if it was created.
		controller.destroy();
		if(listAdapter != null){
        	listAdapter.onDestroy();
        }
		
	}

	/**
	 * 列表条目监听事件
	 */
	private AdapterView.OnItemClickListener onChatViewItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//判断是否为图片
			ChatContentModel model=listData.get(position);
			// Taps on type-50 rows and non-image rows (content type other than 1) do nothing;
			// image rows open the viewer only if they have an attachment.
			if(model.getMsgType()==50 || model.getContenttype()!=1 )//撤回消息  非图片消息
				return;
			if(!TextUtils.isEmpty(model.getAttachment())){
				Intent intent = new Intent(ChatContentRecordActivity.this, ImageViewActivity.class);
				intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE, ImageViewActivity.IMAGE_SOURCE_PIC);
				intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE, model.getAttachment());
				intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID, model.getId());
				startActivity(intent);
			}
		}
	};
	
	
	/**
	 * 加载更多
	 */
	public void onLoadMore() {
		// Requests the next page for the current keyword; its rows are appended by the handler.
		controller.loadChatContent(searchText,2);
	}
	public void onClick(View v) {
		if(v.getId() == R.id.iv_clear_input){
			//清除关键字
			searchEditText.setText("");
			searchText = "";
		}
	}
	/**
     * 返回界面
     * */
	@Override
	public Object getUiScreen() {
		return this;
	}
	
	/**
	 * 刷新处理器
	 */
	private RefreshViewHandler refreshViewHandler;
	@Override
	public void loadComplete(int totalPage, int currentPage,ArrayList<ChatContentModel> resultList) {
		// The page travels as a Message, so the list and views are updated on the handler's
		// thread, the main thread on which onCreate created it.
		Message message = refreshViewHandler.obtainMessage();
		message.getData().putInt("totalpage", totalPage);
		message.getData().putInt("currentpage", currentPage);
		message.obj = resultList;
		refreshViewHandler.sendMessage(message);
	}
	/**
	 * 刷新界面处理器
	 */
	static class RefreshViewHandler extends Handler {
		/**
		 * These references are set through the setters in onCreate; a message handled before then
		 * would find them null.
		 */
		private List<ChatContentModel> listdata;
		private ChatContentHistoryAdapter viewAdapter;
		private BottomRefreshListView listView;
		public void setListData(List<ChatContentModel> list) { listdata = list; }
		public void setListView(BottomRefreshListView view) {listView = view;}
		public void setAdapter(ChatContentHistoryAdapter adapter) { viewAdapter = adapter; }
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			int totalpage = msg.getData().getInt("totalpage");
			int currentPage = msg.getData().getInt("currentpage");
			List<ChatContentModel> result = (List<ChatContentModel>)msg.obj;
			// Results are appended, never replaced, so a fresh search relies on the watcher having
			// cleared the list first.
			listdata.addAll(result);
			listView.setVisibility(View.GONE);
			viewAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();
			// Footer reads like di + "2" + page + "/5" + pages for page 2 of 5.
			listView.setFootUpdatedText(String.format(ECloudApp.i().getResources().getString(R.string.di)+"%d"+ECloudApp.i().getResources().getString(R.string.page)+"/%d"+ECloudApp.i().getResources().getString(R.string.pages), currentPage, totalpage));
			// The footer is removed on the last page; if both counts are 0 they are equal, so it
			// is removed too.
			if(currentPage==totalpage)
				listView.removeFootView();
			else
				listView.showFootView(); 
			// An empty list hides the list view and shows the no-data text instead.
			if (listdata.size() > 0) {
				no_data_tv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
				no_data_tv.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected String getTAG() {
		return TAG;
	}
	@Override
	protected void back() {
		super.back();
		// Finishes after the base back handling so this screen always closes.
		this.finish();
	}

	/**
     * 隐藏搜索蒙板
     */
    private void hiddenSearchMask() {
        // Focus is taken only so it can be cleared and the keyboard hidden; the mask is hidden
        // either way.
        if (searchEditText.requestFocus())
        {
            searchEditText.clearFocus();
            InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        ivSearchMask.setVisibility(View.GONE);
    }

    /**
     * 显示搜索蒙板
     */
    private void showSearchMask() {
        if (searchEditText.requestFocus())
        {
            // The mask fades in only when it is hidden and the search box is empty, so typing
            // never brings it back.
            if (ivSearchMask.getVisibility() == View.GONE && TextUtils.isEmpty(searchEditText.getText()))
            {
                ivSearchMask.setVisibility(View.VISIBLE);

                Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.search_mask_alpha);
                ivSearchMask.startAnimation(mAnimation);


            }
        }
    }
}
