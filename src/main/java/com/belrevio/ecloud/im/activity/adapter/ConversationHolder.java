/*
 * Wraps one conversation row view and hands out its child views. Each getter looks up its view by
 * id on the first request and keeps the result in a field, so later calls skip the search. The
 * saving holds only while the same holder stays paired with the same row view.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * 每个Item中的组件
 * @Title: ConversationHolder.java
 *
 */
public class ConversationHolder {
	
	/**
	 * Root of the row. Every getter searches under it, so it must be the inflated layout that
	 * contains all of these ids.
	 */
	private View baseView;
	private ImageView contactLogo;
	private TextView contactName;
	private TextView time;
	private TextView content;
	private TextView unReadCount;
	private ImageView leaveIco;
	private ImageView notifyicon; //屏蔽消息图标
	private ImageView newnotifyicon;//有未读通知图标
	private ImageView ivLeaveIco;
	private ImageView sendFlag;
	
	/**
	 * Only stores the root. No child is looked up until its getter is first called.
	 */
	public ConversationHolder(View base){
		baseView=base;

	}

	/**
	 * @Title: getContactLogo
	 * @Description: 好友的Logo图标
	 * @return
	 */
	public ImageView getContactLogo() {
		// If the id is not in the layout, findViewById returns null, the field stays null, and the
		// search repeats on every later call.
		if(contactLogo==null){
			contactLogo = (ImageView) baseView.findViewById(R.id.contact_logo_iv);
		}
		return contactLogo;
	}
	
	/**
	 * Same lazy lookup as the other getters, against ivLeaveIco. It is a separate field from
	 * leaveIco, which uses iv_leave_ico.
	 */
	public ImageView getIvLeaveIco() {
		if (ivLeaveIco == null) {
			ivLeaveIco = (ImageView) baseView.findViewById(R.id.ivLeaveIco);
		}
		return ivLeaveIco;
	}


	/**
	 * @Title: getContactName
	 * @Description: 好友姓名
	 * @return
	 */
	public TextView getContactName() {
		if(contactName == null){
			contactName = (TextView) baseView.findViewById(R.id.contact_name_tv);
		}
		return contactName;
	}

	/**
	 * @Title: getTime
	 * @Description: 聊天最新消息的发送时间
	 * @return
	 */
	public TextView getTime() {
		if(time == null){
			time = (TextView) baseView.findViewById(R.id.contact_time_tv);
		}
		return time;
	}

	/**
	 * @Title: getContent
	 * @Description: 聊天最新消息的内容
	 * @return
	 */
	public TextView getContent() {
		if(content == null){
			content = (TextView) baseView.findViewById(R.id.tv_lastChatContent);
		}
		return content;
	}

	/**
	 * @Title: getUnReadCount
	 * @Description: 未读消息数
	 * @return
	 */
	public TextView getUnReadCount() {
		if(unReadCount == null){
			unReadCount = (TextView) baseView.findViewById(R.id.contact_unread_tv);
		}
		return unReadCount;
	}

	/**
	 * @Title: getLeaveIco
	 * @Description: 好友状态的显示
	 * @return
	 */
	public ImageView getLeaveIco() {
		if(leaveIco == null){
			leaveIco = (ImageView) baseView.findViewById(R.id.iv_leave_ico);
		}
		return leaveIco;
	}
	
	/**
	 * @Title: getNotifyicon
	 * @Description: 好友状态的屏蔽消息图标
	 * @return
	 */
	public ImageView getNotifyicon() {
		if(notifyicon == null){
			notifyicon = (ImageView) baseView.findViewById(R.id.iv_notifyicon);
		}
		return notifyicon;
	}
	
	/**
	 * @Title: getNewnotifyicon
	 * @Description: 好友状态的有未读通知图标
	 * @return
	 */
	public ImageView getNewnotifyicon() {
		if(newnotifyicon == null){
			// Each icon field caches independently, so asking for one icon never searches for the
			// others.
			newnotifyicon = (ImageView) baseView.findViewById(R.id.iv_newnotice);
		}
		return newnotifyicon;
	}

	public ImageView getSendFlag() {
		if (sendFlag == null) {
			sendFlag = (ImageView) baseView.findViewById(R.id.iv_sending_ico);
		}
		return sendFlag;
	}

	/**
	 * Returns the stored root directly, with no lookup.
	 */
	public View getBaseView() {
		return baseView;
	}

}
