/*
 * Lets the user choose a chat to receive shared or forwarded content, then hands that content to
 * ChatActivity. onCreate reads either a batch list or single-item extras from the launching
 * intent. An image SEND intent is instead resolved to a file path and size and passed to
 * ForwardActivity, and the chat list is never built. Otherwise the activity registers
 * ContactReceiver, builds the list, and LoadChatTask fills listData with recent chats off the main
 * thread. Tapping a row, a broadcast to the receiver, or an OK activity result all lead to
 * showForwardDialog, whose confirm button starts ChatActivity and finishes this screen.
 */
package com.belrevio.ecloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.component.ChatListView;
import com.belrevio.ecloud.im.activity.adapter.ForwardAdapter;
import com.belrevio.ecloud.im.collection.BaseDialog;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareActivity extends BaseActivity implements
		android.view.View.OnClickListener,AdapterView.OnItemClickListener {
	public static final String TAG = "ShareActivity";
	private FrameLayout newChatView;

	private ChatListView forwardView;
	private ForwardAdapter forwardAdapter;
	private List<ChatModel> listData = new ArrayList<ChatModel>();
	private IntentFilter intentFilter;
	private ContactReceiver contactReceiver;
	private ArrayList<String> filePaths = new ArrayList<String>();
	/**
	 * Set only when the launching intent has "batch_forward". It is cleared after being put on the
	 * outgoing intent, so the single-item fields are never sent alongside it.
	 */
	private ArrayList<HashMap<String, Object>> batch_files = null;
	/**
	 * Passed unchanged to ChatActivity, and 0 when the extra is absent.
	 */
	private int contentType;
	private String value;
	private int filesize;
	private String name;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_forward);
		contentType = getIntent().getIntExtra("contentType", 0);
		// Batch and single forwards exclude each other: with "batch_forward" present, value, name
		// and url stay null and filesize stays 0.
		if (getIntent().hasExtra("batch_forward")) {
			batch_files =(ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("batch_forward");
		}else {
			value = getIntent().getStringExtra("value");
			filesize = getIntent().getIntExtra("filesize", 0);
			name = getIntent().getStringExtra("name");
			url = getIntent().getStringExtra("url");
		}
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		
		// The image SEND path returns before the receiver is registered and the views are built,
		// so contactReceiver stays null and LoadChatTask never runs.
		if("android.intent.action.SEND".equals(action)&&type!=null){
			System.out.print("11type==>"+type);
			if(type.startsWith("image/")){
				handleSendImage(intent);
				return;
			}
		}

		intentFilter = new IntentFilter();
		intentFilter.addAction("com.wx.huaxia.forward.action");
		contactReceiver = new ContactReceiver();
		// On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
		// Older versions instead require senders to hold the app's FORWARD permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(contactReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(contactReceiver, intentFilter, getPackageName() + ".permission.FORWARD", null);
		}
		initHeader();
		initView();
		getShareInfo();
		// Runs after initView because onPostExecute calls notifyDataSetChanged on forwardAdapter.
		// userid is the task's only parameter and is read back as arg0[0].
		new LoadChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                userid);
	}
	/**
	 * 获取分享要转发的数据
	 */
	private void getShareInfo(){
		// This replaces the empty initial list, so filePaths becomes null when the intent has no
		// "shareInfoIntent" extra, and that null is passed on as "sharePaths".
		filePaths = getIntent().getStringArrayListExtra("shareInfoIntent");
	}

	/**
	 * 分享一个文件
	 */
	void handleSendFile(Intent intent) {
		Uri path = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	/**
	 * 分享一张图片
	 */
	void handleSendImage(Intent intent) {
		System.out.print("11type==>handleSendImage");
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		String path = imageUri.getPath();
		String[] proj = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.HEIGHT,MediaStore.Images.Media.WIDTH,MediaStore.MediaColumns.SIZE};
		// Asks the content resolver for the file path and size columns of the shared URI.
		Cursor actualimagecursor = getContentResolver().query(imageUri, proj, null, null, null);  
		// a file link, or a provider without the path column: the link's own path
		String img_path = path;
		// File.length gives 0 for a path that does not exist on disk, so the fallback size can be
		// 0.
		int img_size = (int) new File(path).length();
		// When the provider exposes the DATA column, the first row's path and size replace the
		// fallback values taken from the URI.
		if (actualimagecursor != null && actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);    
			int size = actualimagecursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
			actualimagecursor.moveToFirst();
			img_path = actualimagecursor.getString(actual_image_column_index);
			img_size = actualimagecursor.getInt(size);
		}
		
		Log.i("", "imageUri.toString()==>"+imageUri.toString());
		Log.i("", "imageUri.getPath()==>"+imageUri.getPath());
		if(imageUri!=null){
			// Sends the image as contentType 1 with a fixed name, and without url or batch extras.
			Intent it = new Intent(this, ForwardActivity.class);// 调用转发组件
			it.putExtra("contentType", 1);
			it.putExtra("value", img_path);
			it.putExtra("name", "test");
			it.putExtra("filesize", img_size);
			startActivity(it);
		}
	}

	private void initView() {
		setTopTitle(getResources().getString(R.string.select));
		hiddenFunctionButton();

		newChatView = (FrameLayout) findViewById(R.id.new_chat_view);
		newChatView.setOnClickListener(this);

		forwardView = (ChatListView) findViewById(R.id.forward_list_view);
		// The adapter keeps the same listData object, so LoadChatTask must update this list in
		// place rather than replace it.
		forwardAdapter = new ForwardAdapter(this, listData);
		forwardView.setAdapter(forwardAdapter);
		forwardView.setOnItemClickListener(this);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is null when onCreate returned early on the image SEND path, and unregistering
		// would otherwise be attempted on a receiver that was never registered.
		if (contactReceiver != null) {
			unregisterReceiver(contactReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id== R.id.new_chat_view) {
			Intent intent = new Intent();
			// Sends a broadcast carrying forward=1 instead of starting an activity for a result.
			intent.setAction("com.im.ljth.contactrecevier.action");
			intent.putExtra("forward", 1);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Builds a ChatModel the same way as ContactReceiver.onReceive, then asks for
		// confirmation.
		if (resultCode == RESULT_OK) {
			int chattype = data.getIntExtra("chattype", 0);
			String chatid = data.getStringExtra("chatid");
			String subject = data.getStringExtra("subject");
			ChatModel chatModel = new ChatModel();
			chatModel.setSubject(subject);
			chatModel.setChatid(chatid);
			if (TextUtils.isEmpty(subject)) {
				subject = ChatDAO.getInstance().getChatMemberName(chatid);
				if (!TextUtils.isEmpty(subject)) {
					// With no subject supplied, the member name string from ChatDAO is used
					// without its last character. For example, "Ann,Bob," is shown as "Ann,Bob".
					chatModel.setSubject(subject.substring(0, subject.length() - 1));
				}
			}
			chatModel.setChattype(chattype);
			showForwardDialog(chatModel);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes listData directly, which holds whatever LoadChatTask last delivered.
		ChatModel chatModel = listData.get(position);
		showForwardDialog(chatModel);
	}

	private void showForwardDialog(final ChatModel model) {
		ChooseContactDialog.Builder mBuilder = new ChooseContactDialog.Builder(ShareActivity.this)
		.setUserName(model.getSubject()).setIv_leave_ico(3).setChat_model(model);
		// Chat types 1 and 2 get the group icon. Type 0 is a single user whose chatid must parse
		// as an integer, or parseInt throws NumberFormatException. Any other type gets no image
		// here.
		if(model.getChattype()==1|| model.getChattype()==2){
			mBuilder.setUserImg(R.drawable.group_default);
		}else if (model.getChattype()==0) {
			int userId = Integer.parseInt(model.getChatid());
			int userType = app.getUserLogintype(userId);
			int userOnlineType = app.getUserOnLineType(userId);
			// The album photo is grayed when the online type is 0 or 3 and then rounded. When
			// there is no photo, the status resource for the user and sex is used.
			Bitmap icoBitmap = FileHelper.readUserAlbum(userId, 90, 120, 1);
			if (icoBitmap != null) {
				if ((userOnlineType == 0) || (userOnlineType == 3)) {
					icoBitmap = ImageUtil.getGray(icoBitmap);
				}
				icoBitmap = ImageUtil.toRoundCorner(icoBitmap, 10);
				mBuilder.setUserImg(icoBitmap);
			}
			if (icoBitmap == null) {
				int resource_id = ImageUtil.getUserStatusRes(userId,model.getSex());
				mBuilder.setUserImg(resource_id);
			}
			// Avatar and leave-icon overrides for these fixed IDs are applied last, so they win
			// over the earlier choices.
			if(userId == Integer.valueOf("999996")){
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xiaowan);
				bitmap = ImageUtil.toRoundCorner(bitmap, 10);
				mBuilder.setUserImg(bitmap);
			}
			// The leave icon is 1 for online type 2, otherwise 2 for login type 1 or 2, and
			// otherwise it keeps the 3 set on the builder.
			if (userOnlineType == 2) {
				mBuilder.setIv_leave_ico(1);
			} else if((userType == 1) || (userType == 2)){
				mBuilder.setIv_leave_ico(2);
			}
			if (userId == Integer.valueOf("999996") || userId == Integer.valueOf("490000")) {
				mBuilder.setIv_leave_ico(3);
			}
		}
		BaseDialog dialog = mBuilder
				.setPositiveBtn(getResources().getString(R.string.ok),
						new BaseDialog.BaseDialogClickListener.OnActiconListener() {
							@Override
							public void onClick() {
								Intent intent = new Intent(ShareActivity.this,
										ChatActivity.class);
								// CLEAR_TOP reuses an existing ChatActivity in the task instead of
								// stacking another one.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("contentType",contentType);
								intent.putExtra("chatid", model.getChatid());
								intent.putExtra("chattype",model.getChattype());
								intent.putExtra("subject",model.getSubject());
								intent.putStringArrayListExtra("sharePaths", filePaths);
								// The batch takes precedence. The single-item extras are sent only
								// when there is no batch.
								if (batch_files!=null) {
									intent.putExtra("batch_forward", batch_files);
									batch_files = null;
								}else {
									intent.putExtra("value", value);
									intent.putExtra("filesize", filesize);
									intent.putExtra("name", name);
									intent.putExtra("url", url);
								}
								intent.putStringArrayListExtra("sharePaths", filePaths);
								startActivity(intent);
								// Finishes so that Back from the chat does not return to this
								// picker.
								finish();
							}
						})
				.setNegativeBtn(getResources().getString(R.string.cancel), new BaseDialog.BaseDialogClickListener.OnCancelListener() {

					@Override
					public void onClick() {
					}
				}).build();
		dialog.show();
	}

	/**
	 * Receives a chosen chat by broadcast on the main thread, which allows it to open the dialog
	 * directly. It builds the model exactly as onActivityResult does.
	 */
	class ContactReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int chattype = intent.getIntExtra("chattype", 0);
			String chatid = intent.getStringExtra("chatid");
			String subject = intent.getStringExtra("subject");
			ChatModel chatModel = new ChatModel();
			chatModel.setSubject(subject);
			chatModel.setChatid(chatid);
			if (TextUtils.isEmpty(subject)) {
				subject = ChatDAO.getInstance().getChatMemberName(chatid);
				if (!TextUtils.isEmpty(subject)) {
					chatModel.setSubject(subject.substring(0, subject.length() - 1));
				}
			}
			chatModel.setChattype(chattype);
			showForwardDialog(chatModel);
		}

	}
	
	/**
	 * Loads recent chats for a user ID into a new list in the background, then copies them into
	 * listData on the UI thread.
	 */
	private class LoadChatTask extends AsyncTask<Integer, Void, ArrayList<ChatModel>> {

		@Override
		protected ArrayList<ChatModel> doInBackground(Integer... arg0) {

			final ArrayList<ChatModel> listData = new ArrayList<ChatModel>();

			ChatDAO.getInstance().loadRecentChat(listData, arg0[0]);

			return listData;
		}

		@Override
		protected void onPostExecute(ArrayList<ChatModel> result) {

			// clear plus addAll keeps the list object that ForwardAdapter holds, so
			// notifyDataSetChanged shows the new rows.
			listData.clear();
			listData.addAll(result);

			forwardAdapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}

	}
}
