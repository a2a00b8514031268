package com.belrevio.ecloud.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 即时通讯接口声明类
 * <p>
 * <ul>
 * <b>功能</b> 即时通讯接口声明类
 * </ul>
 * <p>
 *
 */
public interface IMInterface {
	/**
	 * 清理im缓存
	 * @param clearChat
	 * @param clearFile
	 */
	void CleanIMBuffer(boolean clearChat, boolean clearFile);

	/**
	 * 获取im缓存大小
	 * @param type
	 * @return
	 */
	float GetIMBufferSize(int type);

	/**
	 * 启动联系人添加
	 * @return
	 */
	Intent addMember(Context context, String chatid);

	/**
	 * 关闭所有st模块activity
	 */
	void finishAllRTXActivity();

	/**
	 * 好友转发
	 * @param chatids
	 */
	void forward(String[] chatids);

	/**
	 * 获取应用连接状态
	 * @return
	 */
	int getAppLinkStatus();

	/**
	 * 获取消息系统设置
	 * @return
	 */
	int getMsgSys();

	/**
	 * 获取在线状态
	 * @param userIds
	 * @return
	 */
	int getOnlineStatus(String[] userIds);

	/**
	 * 获取头像路径
	 * @return
	 */
	int getPortraitPath();

	/**
	 * 获取未读消息数
	 * @param context
	 * @return
	 */
	int getUnReadCount(Context context);

	/**
	 * 获取userId
	 * @param account
	 * @return
	 */
	String getUserId(String account);

	/**
	 * im登录
	 * @param ipport
	 * @param username
	 * @param bForce
	 * @return
	 */
	int imLogin(String ipport, String username, boolean bForce);

	/**
	 * im登出
	 */
	int imLogout(String ipport, boolean bDelIM);

	/**
	 * 打开聊天
	 * @param userIds
	 * @return
	 */
	int launchChat(String[] userIds);

	/**
	 * 打开聊天
	 * @param userIds
	 * @param subject
	 * @param type
	 * @param flag
	 * @return
	 */
	int launchChat(String[] userIds, String subject, int type, boolean flag);

	/**
	 * 根据会话id打开聊天
	 * @param userIds
	 * @param chatid
	 * @return
	 */
	int launchChatWithChatId(String[] userIds, String chatid);

	/**
	 * 打开收藏
	 * @param context
	 */
	void launchCollection(Context context);

	/**
	 * 打开联系人详情
	 * @param userId
	 */
	void launchContactInfo(String userId);

	/**
	 * 打开联系人选择
	 */
	void launchContactSelect();

	/**
	 * 打开文件助手
	 */
	void launchFileHelper();

	/**
	 * 打开im设置
	 * @param context
	 */
	void openIMSetting(Context context);

	/**
	 * 设置语言
	 * @param language
	 */
	void setLanguage(int language);

	/**
	 * 设置消息系统
	 * @param msgSys
	 */
	void setMsgSys(String msgSys);

	/**
	 * 设置头像
	 * @param bitmap
	 * @return
	 */
	int setPortrait(Bitmap bitmap);

	/**
	 * 设置个人资料
	 * @param keys
	 * @param values
	 * @return
	 */
	int setProfile(int[] keys, int[] values);
}
