/*
 * Caches the views every chat message row shares; subclasses add the views of their message type
 * and search the same protected row view. Each getter runs findViewById only while its field is
 * still null, so the first call pays for the search and later calls return the stored view. One
 * holder is meant to live with one inflated row, so a recycled row keeps its found views. A getter
 * whose id the layout lacks returns null and searches again on every call.
 */
package com.belrevio.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * Base holder of one chat message row (ChatContentAdapter, ChatContentHistoryAdapter). Views are
 * looked up by id in the row on first use and cached; a view the row layout lacks gives null.
 * Received rows (left layouts) wrap the bubble in ChatItem_ly, sent rows (right layouts) in
 * ChatItem_rl; tvChatRevoke replaces the bubble of a revoked message.
 */
public class ChatItemHolder {

	/**
	 * The inflated row; subclasses search it directly, so it must be set before any getter runs,
	 * which the constructor does.
	 */
	protected View view;

	private ImageView ivUserAlbum;	// 头像
	private TextView tvUserName;
	private TextView tvChatDate;	// 时间分隔
	private ImageView ivLeaveIco;	// 对方在线状态
	private ImageView ivSendStatus;	// 发送失败，点击重发
	private ProgressBar sendProgress;
	private TextView yhbyView;	// 回执/一呼百应状态
	private ImageView receiptMessageIcon;
	private LinearLayout chatitemly;
	private RelativeLayout chatitemrl;
	private TextView tvChatRevoke;
	private ImageView ivDownloadStatus;	// 下载失败，点击重新下载
	private ProgressBar ivloadingBar;
	private View chatContentCell;

	/**
	 * Any row layout is accepted; which getters return non-null depends on the layout inflated.
	 */
	public ChatItemHolder(View baseView) {
		view = baseView;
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

	public TextView getTvChatDate() {
		if (tvChatDate == null) {
			tvChatDate = (TextView) view.findViewById(R.id.tvChatDate);
		}
		return tvChatDate;
	}

	public ImageView getIvLeaveIco() {
		if (ivLeaveIco == null) {
			ivLeaveIco = (ImageView) view.findViewById(R.id.ivLeaveIco);
		}
		return ivLeaveIco;
	}

	public ImageView getIvSendStatus() {
		if (ivSendStatus == null) {
			ivSendStatus = (ImageView) view.findViewById(R.id.ivSendStatus);
		}
		return ivSendStatus;
	}

	public ProgressBar getSendProgress() {
		if (sendProgress == null) {
			sendProgress = (ProgressBar) view.findViewById(R.id.sendProgress);
		}
		return sendProgress;
	}

	public TextView getYhbyView() {
		if (yhbyView == null) {
			yhbyView = (TextView) view.findViewById(R.id.yhby_view);
		}
		return yhbyView;
	}

	public ImageView getReceiptMessageIcon() {
		if (receiptMessageIcon == null) {
			// Field and id differ: receiptMessageIcon is the view with id dingxiaoxi_view.
			receiptMessageIcon = (ImageView) view.findViewById(R.id.dingxiaoxi_view);
		}
		return receiptMessageIcon;
	}

	public LinearLayout getChatitemly() {
		if (chatitemly == null) {
			// Cast to LinearLayout, so a layout that gives ChatItem_ly another widget type fails
			// here with ClassCastException.
			chatitemly = (LinearLayout) view.findViewById(R.id.ChatItem_ly);
		}
		return chatitemly;
	}

	public RelativeLayout getChatitemrl() {
		if (chatitemrl == null) {
			// Cast to RelativeLayout; the same cast rule holds for ChatItem_rl.
			chatitemrl = (RelativeLayout) view.findViewById(R.id.ChatItem_rl);
		}
		return chatitemrl;
	}

	public TextView getTvChatRevoke() {
		if (tvChatRevoke == null) {
			tvChatRevoke = (TextView) view.findViewById(R.id.tvChatRevoke);
		}
		return tvChatRevoke;
	}

	public ImageView getIvDownloadStatus() {
		if (ivDownloadStatus == null) {
			ivDownloadStatus = (ImageView) view.findViewById(R.id.ivDownloadStatus);
		}
		return ivDownloadStatus;
	}

	public ProgressBar getIvloadingBar() {
		if (ivloadingBar == null) {
			ivloadingBar = (ProgressBar) view.findViewById(R.id.ivloadingBar);
		}
		return ivloadingBar;
	}

	/**
	 * Kept as a plain View with no cast, so any widget can carry chatContentCell;
	 * ChatItemSingleImageTextHolder also exposes it under a second name.
	 */
	public View getChatContentCell() {
		if (chatContentCell == null) {
			chatContentCell = view.findViewById(R.id.chatContentCell);
		}
		return chatContentCell;
	}
}
