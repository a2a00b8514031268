/*
 * Shows a chat's image messages grouped by calendar month, with an edit mode for forwarding or
 * deleting chosen pictures and a rightward swipe that closes the screen. Every onResume starts
 * LoadData: it reads image contents for chatid from ChatDAO in the background, keys them by chat
 * time in milliseconds, groups consecutive keys of the same month into ImageMessageModel entries,
 * and on the main thread replaces listData and rebuilds listData_selected as a flat list holding
 * the same item objects. Selections reported by ImageMessageListAdapter are copied onto
 * listData_selected by file path, and forwarding and deletion act on those flags. Edit mode is the
 * "isCheckBoxShow" preference plus the bottom bar, and every load turns it off.
 */
package com.belrevio.ecloud.im.msgcfa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.SwipeBackActivity;
import com.belrevio.ecloud.controller.ChatContactSelectController;
import com.belrevio.ecloud.im.activity.ForwardActivity;
import com.belrevio.ecloud.im.collection.BaseDialog;
import com.belrevio.ecloud.im.collection.ChooseDialog;
import com.belrevio.ecloud.im.multimage.MuiltImageUtil;
import com.belrevio.ecloud.im.multimage.PictureFolderItem;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.store.ChatDAO;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageMessageListActivity extends SwipeBackActivity implements
		ImageMessageListAdapter.ImageSelected, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener{
	private String TAG = "ImageMessageListActivity";
	private long imageSize = 0;
	private ListView gridView;
	private ChatDAO chatDAO;
	private String folderName, chatid;
	/**
	 * Cleared and refilled by loadChatImageContents at the start of each background load.
	 */
	private HashSet<Integer> contentid;
	private SharedPreferences mPrefs;
	private RelativeLayout main_layout,bottom_layout;
	private ChatContactSelectController selectcController;
	/**
	 * Header text is the first eight characters of this pattern: four-digit year, 年, two-digit
	 * month, 月.
	 */
	private DateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
	private List<ImageMessageModel> listData = new ArrayList<ImageMessageModel>();
	private ArrayList<ChatContentModel> chatList = new ArrayList<ChatContentModel>();
	/**
	 * Holds every loaded item, not just chosen ones; the isSelected flag on each item marks the
	 * selection.
	 */
	private List<PictureFolderItem> listData_selected = new ArrayList<PictureFolderItem>();// 被选中的
	private Button sendButton, previewButton;
	//view
	private TextView imagetop_preview;
	private CheckBox originCheckBox;
	private ImageMessageListAdapter adapter;
	/**
	 * Only ever rises, so the header changes only when the first visible row passes the furthest
	 * row reached so far.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_message_list_layout);
		mPrefs = this.getSharedPreferences(ECloudApp.i().getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
		// Reset on start so the adapters begin with checkboxes hidden.
		mPrefs.edit().putBoolean("isCheckBoxShow", false).commit();
		chatid = getIntent().getStringExtra("chatid");
		chatDAO = ChatDAO.getInstance();
		contentid = new HashSet<Integer>();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		loadImage();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		initHeader();
		setTopTitle(R.string.picture_mark);		
		hiddenFunctionButton();
		funTextButton.setClickable(true);
		
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		main_layout.setOnTouchListener(this);// 监听touch
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_view);
		bottom_layout.setVisibility(View.GONE);
		originCheckBox = (CheckBox) findViewById(R.id.folder_list_item_check);
		imagetop_preview = (TextView) findViewById(R.id.imagetop_preview);

		/** 预览 */
		previewButton = (Button) findViewById(R.id.pic_preview);
		previewButton.setBackgroundColor(Color.parseColor("#000000"));
		previewButton.setText(R.string.title1);
		/** 发送 */
		sendButton = (Button) findViewById(R.id.pic_send);
		sendButton.setText(R.string.content1);
		sendButton.setBackgroundColor(Color.parseColor("#FF0000"));
		gridView = (ListView) findViewById(R.id.gallery_list_gridview);
		adapter = new ImageMessageListAdapter(ImageMessageListActivity.this,
				listData, gridView);
		gridView.setAdapter(adapter);
		funTextButton.setOnClickListener(this);
		adapter.setImageSelected(this);
		gridView.setOnItemClickListener(this);
		previewButton.setOnClickListener(this);
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setOnClickListener(this);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {	

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Guards the listData lookup; currentItem indexes month groups, not single images.
				if (!listData.isEmpty()) {
					if(firstVisibleItem>currentItem){
						currentItem = firstVisibleItem;	
						imagetop_preview.setText((format1.format(new Date(
								listData.get(currentItem)
										.getUploadtime()))).substring(0, 8));			
					}
				}	
			}
		});

	}

	/** 转发 */
	@Override
	protected void call() {
		// Run by the preview button; it keeps only chat contents from the last completed load
		// whose attachment path matches a selected path, and opens ForwardActivity only if at
		// least one matched.
		ArrayList<String> selectedPaths = MuiltImageUtil.getSelectedPath(listData_selected);
		ArrayList<HashMap<String, Object>> batch_files = new ArrayList<HashMap<String, Object>>();
		for (ChatContentModel model : chatList) {
			if (selectedPaths.contains(model.getAttachment())) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("value", model.getAttachment());
				map.put("filesize", model.getAttachmentSize());
				map.put("name", model.getAttachmentName());
				map.put("url", model.getAttachmentUrl());
				map.put("filepath", model.getAttachment());
				batch_files.add(map);
			}
		}
		if (batch_files.size() >= 1) {
			Intent intent = new Intent(this, ForwardActivity.class);
			intent.putExtra("contentType", 1);
			intent.putExtra("batch_forward", batch_files);
			startActivity(intent);
		}

	}

	private void loadImage() {
		// Runs on the shared thread pool; results land later in onPostExecute, after the lines
		// below have already reset edit mode.
		new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
		setFunctionText(getResources().getString(R.string.file_edit) + "\t\t");
		mPrefs.edit().putBoolean("isCheckBoxShow", false).commit();
		bottom_layout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}
	
	/** 线程异步加载 */
	private class LoadData extends AsyncTask<Void, Void, List<ImageMessageModel>> {
		/**
		 * Key of the first image in the group being built; 0 means no group has started.
		 */
		long firsttime=0;
		/**
		 * Filled in the background and handed to chatList only in onPostExecute.
		 */
		ArrayList<ChatContentModel> loadedChats = new ArrayList<ChatContentModel>();
		@Override
		protected List<ImageMessageModel> doInBackground(Void... params) {
			LinkedHashMap<Long, ChatContentModel> images = new LinkedHashMap<Long, ChatContentModel>();
			List<ImageMessageModel> images_temp = new ArrayList<ImageMessageModel>();
			List<Integer> chatTimes=new ArrayList<Integer>();
			// Never reset within a load, so each later clash gets a larger offset.
			int flag = 1;
			
			contentid.clear();
			chatDAO.loadChatImageContents(chatid, userid, 0, loadedChats, contentid);
			for (ChatContentModel model : loadedChats) {
				if (!TextUtils.isEmpty(model.getAttachment())) {
					if (model.getContenttype() == 1) {
						// 发送时间相同的图片错开时间，避免键重复
						if (chatTimes.contains(model.getChattime())) {
							model.setChattime(model.getChattime() + flag * 2);
							flag++;
						}
						chatTimes.add(model.getChattime());
						// Seconds are scaled to milliseconds for Date; the long multiplier keeps
						// the product from overflowing int.
						images.put(model.getChattime() * 1000L, model);
					}
				}
			}
			// The map keeps DAO order, so grouping assumes images of one month arrive next to each
			// other; a month split by another month forms two groups.
			return picture_sort(images);
		}

		// 按月份把图片分组
		private List<ImageMessageModel> picture_sort(
				LinkedHashMap<Long, ChatContentModel> images) {
			if(images.isEmpty()){
				// null tells onPostExecute there are no images, which clears the list.
				return null;
			}else{
				List<PictureFolderItem> listData_temp = new ArrayList<PictureFolderItem>();
				List<ImageMessageModel> listData_temp1 = new ArrayList<ImageMessageModel>();
				
				for (long key : images.keySet()) {
					if(firsttime==0)
						firsttime=key;
					// A month change closes the current group, stamped with its first key, and
					// starts a new one from this key.
					if(!comparisonMonth(key,firsttime)){
						ImageMessageModel imm=new ImageMessageModel();
						imm.setUploadtime(firsttime);
						imm.setImages(listData_temp);
						listData_temp1.add(imm);
						listData_temp = new ArrayList<PictureFolderItem>();
						firsttime=key;
					}
					PictureFolderItem pictrue = new PictureFolderItem();
				    pictrue.setImageid(images.get(key).getId());
					pictrue.setFilePath(images.get(key).getAttachment());
					listData_temp.add(pictrue);
					}
				// Flushes the last group, which the loop never closes itself.
				if(!listData_temp.isEmpty()){
					ImageMessageModel imm=new ImageMessageModel();
					imm.setUploadtime(firsttime);
					imm.setImages(listData_temp);
					listData_temp1.add(imm);
				}
				return listData_temp1;
			}
			
		}

		/**
		 * The text up to 月 is compared, so both year and month take part in the match. If
		 * either pattern fails, an empty string is compared.
		 */
		private boolean comparisonMonth(long time1, long time2) {
			String str1="",str2="";
			String regex = "^(.*?)月";
			// A local formatter keeps this background work off format1, which the UI thread uses;
			// SimpleDateFormat is not thread-safe.
			DateFormat monthFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher=pattern.matcher(monthFormat.format(new Date(time1)));
			if(matcher.find())
				str1=matcher.group(1);
			matcher=pattern.matcher(monthFormat.format(new Date(time2)));
			if(matcher.find())
				str2=matcher.group(1);
			if(str1.equals(str2))
				return true;			
			return false;
		}
		
		@Override
		protected void onPostExecute(List<ImageMessageModel> result) {
			super.onPostExecute(result);
			// Replaced even when no images were found, so forwarding only sees the latest load.
			chatList = loadedChats;
			if(result!=null){
            listData.clear();
			listData.addAll(result);
			// Rebuilt from fresh items, so selection flags from before the reload are gone.
			listData_selected=pictureItemDatas(listData);// 对最新的数据源重新赋值
			// An upload time of 0 comes only from a chat time of 0, which gets no header.
			if(listData.get(0).getUploadtime()==0){
				System.out.println("怎么还是9月?"+listData.get(0).getUploadtime());
				imagetop_preview.setVisibility(View.GONE);
			}else{	
				imagetop_preview.setVisibility(View.VISIBLE);
				imagetop_preview.setText(
						(format1.format(new Date(listData.get(0).getUploadtime()))).substring(0, 8));		
				adapter.notifyDataSetChanged();
				}
			}else{
				listData.clear();
				listData_selected.clear();
				imagetop_preview.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.GONE);
		    	adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Concatenates the groups' image lists in order; the result shares item objects with listData.
	 */
	private ArrayList<PictureFolderItem> pictureItemDatas(List<ImageMessageModel> list_images_temp){
		ArrayList<PictureFolderItem> images_tmp = new ArrayList<PictureFolderItem>();	
		for (int i = 0;i<list_images_temp.size();i++){
			images_tmp.addAll(list_images_temp.get(i).getImages());
		}
		return images_tmp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁时清除adapter缓存的图片
		adapter.destory();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		ArrayList<PictureFolderItem> images_tmp = new ArrayList<PictureFolderItem>();
		images_tmp.addAll(pictureItemDatas(listData));
		if(v.getId()==R.id.function_text_button){
			// Mode is read from the button's own text, including the two tabs that setFunctionText
			// was given.
			if(funTextButton.getText().equals(getResources().getString(R.string.file_edit) + "\t\t")){
				mPrefs.edit().putBoolean("isCheckBoxShow", true).commit();
				setFunctionText(getResources().getString(R.string.cancel) + "\t\t");				
				bottom_layout.setVisibility(View.VISIBLE);
			}else{
				mPrefs.edit().putBoolean("isCheckBoxShow", false).commit();
				setFunctionText(getResources().getString(R.string.file_edit) + "\t\t");
				bottom_layout.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}else if (v.getId() == R.id.pic_preview) {
			call();
		} else {
			// Any other registered view, the send button here, opens the delete confirmation.
			showDeleteDialog();
		}
	}
	/** 按图片id把选中数据重新分组并刷新列表 */
	public void reloadData() {
		// Consecutive items with equal image id form one group, and the id is stored in the upload
		// time field.
		List<PictureFolderItem> listData_temp = new ArrayList<PictureFolderItem>();
		List<ImageMessageModel> listData_temp1 = new ArrayList<ImageMessageModel>();
		long firsttime = 0;
		for (PictureFolderItem item: listData_selected) {
			// An id of 0 leaves firsttime at 0, so the next item's id is adopted without closing
			// the group.
			if (firsttime == 0)
				firsttime = item.getImageid();

			if (item.getImageid() != firsttime) {
				ImageMessageModel imm = new ImageMessageModel();
				imm.setUploadtime(firsttime);
				imm.setImages(listData_temp);
				listData_temp1.add(imm);
				listData_temp = new ArrayList<PictureFolderItem>();
				firsttime = item.getImageid();
			}
			PictureFolderItem pictrue = new PictureFolderItem();
			pictrue.setImageid(firsttime);
			pictrue.setFilePath(item.getFilePath());
			listData_temp.add(pictrue);
		}

		// With an empty selection list this still adds one group with upload time 0 and no images.
		if (listData_temp1.isEmpty() || !listData_temp.isEmpty()) {
			ImageMessageModel imm = new ImageMessageModel();
			imm.setUploadtime(firsttime);
			imm.setImages(listData_temp);
			listData_temp1.add(imm);
		}
		listData.clear();
		listData.addAll(listData_temp1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onImageSelect(PictureFolderItem listData_picture) {
		// Every entry sharing the path gets the flag, since matching is by file path, not
		// identity.
		for (PictureFolderItem item: listData_selected) {
			if (item.getFilePath().equals(listData_picture.getFilePath())) {
				item.setSelected(listData_picture.isSelected());
			}
		}
	}

	// 确认后删除选中的图片
	private void showDeleteDialog() {
		new ChooseDialog.Builder(this)
		.setContent(R.string.confirm_collection_delete)
		.setTitle(R.string.hint_position)
				.setPositiveBtn(R.string.delete_lable,
						new BaseDialog.BaseDialogClickListener.OnActiconListener() {
							@Override
							public void onClick() {
								// Walks backwards so removals do not shift the indexes still to be
								// visited.
								for (int i = (listData_selected.size()-1); i >= 0; i--){
									PictureFolderItem tempItem = listData_selected
											.get(i);
									if (tempItem.isSelected()) {
										listData_selected.remove(tempItem);
										File tempFile = new File(tempItem.getFilePath());
										// Deletes the database row for this chat and image id,
										// then the local file if one exists; loadImage afterwards
										// rebuilds the list from the database.
										chatDAO.deleteChatContent(chatid,
												(int)tempItem.getImageid());
										if (tempFile.exists()) {
											tempFile.delete();
										}
									}
								}
								loadImage();
							}
							
							
						})
				.setNegativeBtn(R.string.cancel,
						new BaseDialog.BaseDialogClickListener.OnCancelListener() {

							@Override
							public void onClick() {

							}
						}).build().show();
	}
	/** 返回 */
	private final int XSPEED_MIN = 200;//滑动最小速度 
	/**
	 * Raw screen pixels along x.
	 */
	private final int XDISTANCE = 150;//滑动最小距离 
	private float xMove;
	private float xDown;
	private VelocityTracker mVelocityTracker; //滑动速度变量

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			// The tracker is dropped after each gesture; the next DOWN obtains a fresh one through
			// createVelocityTracker.
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
		int distanceX = (int) (xMove - xDown);//当前的x轴的滑动距离
		int xSpeed = getScrollVelocity();//滑动速度
			//当滑动距离大于指定距离，速度大于指定速度
			if (distanceX > XDISTANCE && xSpeed > XSPEED_MIN) {
				this.finish();//结束当前界面
			}
			break;
		}
		return true;
	}
	
	 /**
     * 创建滑动速度变量
     */
    private void createVelocityTracker(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
    }
    
    /**
     * 回收速度变量
     */
    private void recycleVelocityTracker() {
        // Assumes a tracker exists, which holds because onTouch always creates one before handling
        // the event.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
    
    /**
     * 获取滑动速度
     * @return
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        // Absolute value drops direction, so only distanceX decides that the swipe goes right.
        return Math.abs(velocity);
    }
}
