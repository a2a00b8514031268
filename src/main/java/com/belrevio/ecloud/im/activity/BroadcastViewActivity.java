/*
 * Shows a single broadcast's title and content, looked up through ChatDAO by the "broadcastid"
 * extra of the launching intent. The broadcast is loaded in onCreate and again in onNewIntent, so
 * a reused activity shows the newest broadcast. The loaded Broadcast is kept in a field because
 * the long-press dialog later reads its Title and Content. The dialog offers copy and cancel, and
 * copy puts the content on the clipboard using the API that fits the device's Android version.
 */
package com.belrevio.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.Broadcast;
import com.belrevio.ecloud.store.ChatDAO;

/**
 * @ClassName: BroadcastViewActivity 
 * @Description: 广播详情
 */
public class BroadcastViewActivity extends BaseActivity{
	public final static  String TAG="BroadcastViewActivity";
	/**
	 * Set by each loadBroadcast call and read by the long-press dialog, so the dialog always uses
	 * the most recently loaded broadcast.
	 */
	private Broadcast broadcast;
	private long broadcastid;
	private TextView broadcastTitle;
	private TextView broadcastContent;
	private NotificationManager mNotifMan;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_view);
		initHeaderView();//初始化头部控件
		loadBroadcast();//加载广播
		// The notification manager is fetched after the broadcast is loaded and is used only for
		// the cancel call below.
		mNotifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels the notification whose id is the R.string.packagename resource value, so opening
		// the detail clears it from the status bar.
		mNotifMan.cancel(R.string.packagename);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent is required because loadBroadcast reads getIntent(); without
		// it the old broadcastid would be loaded again.
		this.setIntent(intent);
		loadBroadcast();
	}
	@Override
	protected String getTAG() {
		return TAG;
	}
	
	/**
	 * 初始化头部控件
	 */
	private void initHeaderView(){
		initHeader();
		this.setTopTitle(R.string.broadcast_lable);
		this.hiddenFunctionButton();
	}
	/**
	 * 加载广播
	 */
	private void loadBroadcast(){
		// The id is read as an int extra and widened to long; if the extra is missing, 0 is looked
		// up.
		broadcastid=this.getIntent().getIntExtra("broadcastid", 0);
		// The views are looked up again on every load, so this method can run from both onCreate
		// and onNewIntent.
		broadcastTitle=(TextView) findViewById(R.id.tv_broadcasttitle);
		broadcastContent=(TextView) findViewById(R.id.tv_broadcastcontent);
		ChatDAO chatDao=ChatDAO.getInstance();
		// The result is dereferenced on the next line with no null check, so the DAO must return a
		// broadcast for this id.
		broadcast=chatDao.getBroadcast(broadcastid);
		broadcastTitle.setText(broadcast.Title);//广播标题
		broadcastContent.setText(broadcast.Content);//广播内容
		// A new listener replaces the previous one on each load; it reads the broadcast field when
		// the press happens, not at registration.
		broadcastContent.setOnLongClickListener(new BroadcastLongClickListener());
	    
	}
	
	/**
     * 长按点击事件
     * @ClassName: BroadcastLongClickListener 
     *
     */
	private class BroadcastLongClickListener implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			View viewDialog = View.inflate(BroadcastViewActivity.this, R.layout.im_dialog_list, null);
			// A cancelable dialog built on each long press; it is shown before its list is filled,
			// and the item handler dismisses it.
			final Dialog dialog = new Dialog(BroadcastViewActivity.this, R.style.white_dialog);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(viewDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.show();
			
			TextView title = (TextView) viewDialog.findViewById(R.id.dialog_title);
			title.setText(broadcast.Title);
			ListView listview = (ListView) viewDialog.findViewById(R.id.dialog_content_listview);
			// Item order fixes the positions: copy is position 0 and cancel is position 1, which
			// onItemClick relies on.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(BroadcastViewActivity.this, R.layout.im_dialog_list_item, R.id.dialog_list_item_tv);
			adapter.add(ECloudApp.i().getResources().getString(R.string.copy));//复制
			adapter.add(ECloudApp.i().getResources().getString(R.string.cancel));//取消
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("NewApi")
				public void onItemClick(AdapterView<?> parent, View view, int orderid, long id) {
					// Only position 0 (copy) does any work; every position, cancel included, then
					// falls through to dismiss.
					if(orderid == 0){
						 
                        // From Honeycomb on, content.ClipboardManager with ClipData is used; older
                        // devices get the text.ClipboardManager setText path.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                        	android.content.ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	                           // 将文本内容放到系统剪贴板里。
	                           cm.setPrimaryClip(ClipData.newPlainText("Text",broadcast.Content));
                        }else{
                        	android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            cm.setText(broadcast.Content);
                        }
					}	
					dialog.dismiss();
				}
			});
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
		
	}

	
}
