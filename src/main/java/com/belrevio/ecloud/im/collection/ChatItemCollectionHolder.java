/*
 * Base view holder for a row in the collection list. It wraps the inflated row view and exposes
 * the parts every row shares: the edit-mode checkbox, the header date, avatar, name and
 * send-status views, the swipe container, the inner collection layout and the cancel-collection
 * button. Views are found on the first getter call and cached in fields, and each subclass for a
 * content type looks up its own views through the protected view field in the same way.
 */
package com.belrevio.ecloud.im.collection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.msgcfa.SwLin;

public class ChatItemCollectionHolder {
	
	/**
	 * Set once by the constructor and read by every getter here and in the subclasses; lookups are
	 * scoped to this row, so holders of different rows never share views.
	 */
	protected View view;		// 子布局
	private SwLin swlin;
	private CheckBox cbItem;	// 编辑状态 选择collection item 的checkbox
	
	private TextView tvChatDate;	// item header collection的创建时间
	private ImageView ivUserAlbum;	// item header collection的创建人的头像
	private TextView tvUserName;	// item header collection的创建人的名字
	private ImageView ivSendStatus;	// item header collection中发送状态
	
	private LinearLayout ll_collection_main;
	private LinearLayout ll_collection;
	private LinearLayout tv_cancel;	// 取消收藏按钮
	
	private SwipeLayout swl;	//侧滑操作layout
	
	public ChatItemCollectionHolder(View baseView) {
		view = baseView;
	}
	
	public View getView() {
		return view;
	}
	
	/**
	 * A view is looked up only while its field is null, so after the first successful call the
	 * cached instance is returned; a missing id keeps the field null and retries on each call.
	 */
	public CheckBox getCbItem() {
		if (cbItem == null) {
			cbItem = (CheckBox) view.findViewById(R.id.cb_collection_item);
		}
		return cbItem;
	} 
	
	public TextView getTvChatDate() {
		if (tvChatDate == null) {
			tvChatDate = (TextView) view.findViewById(R.id.tvChatDate);
		}
		return tvChatDate;
	}
	
	public ImageView getIvUserAlbum() {
		if (ivUserAlbum == null) {
			ivUserAlbum = (ImageView) view.findViewById(R.id.ivUserAlbum);
		}
		return ivUserAlbum;
	}
	
	public TextView getTvUserName() {
		if (tvUserName == null) {
			tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		}
		return tvUserName;
	}
	
	public ImageView getIvSendStatus() {
		if (ivSendStatus==null) {
			ivSendStatus = (ImageView) view.findViewById(R.id.ivSendStatus);
		}
		return ivSendStatus;
	}
	
	/**
	 * Cast to the SwipeLayout type of this package, so the row's swipe id must be of that class.
	 */
	public SwipeLayout getSwipeLayout() {
		if (swl==null) {
			swl = (SwipeLayout) view.findViewById(R.id.swipe);
		}
		return swl;
	}
	
	public LinearLayout getCollectionLayout() {
		if (ll_collection==null) {
			ll_collection = (LinearLayout) view.findViewById(R.id.test);
		}
		return ll_collection;
	}
	
	/**
	 * The cancel control is a LinearLayout in the row layout, so click handlers attach to that
	 * layout.
	 */
	public LinearLayout getTvCollectionCancel() {
		if (tv_cancel==null) {
			tv_cancel = (LinearLayout) view.findViewById(R.id.tv_cancel);
		}
		return tv_cancel;
	}
}
