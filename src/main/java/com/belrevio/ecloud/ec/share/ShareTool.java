/*
 * Base for sharing helpers: it holds the Context, a message type and a ShareModel set through
 * initShare. share does nothing here, so subclasses must supply the actual sharing.
 */
package com.belrevio.ecloud.ec.share;

import android.content.Context;

public class ShareTool {
	protected Context context;
	protected int shareMsgType;
	protected ShareModel shareModel;
	public static final String Text = "text";
	public static final String Image = "image";
	public static final String Music = "music";
	public static final String News = "news";
	public static final int THUMB_SIZE = 150;
	public ShareTool(Context context) {
		this.context = context;
	}

	protected void initShare(ShareModel shareModel) {
		this.shareModel = shareModel;
	}

	public void share(int position) {
		
	}
	public void setShareMsgType(int type) {
		this.shareMsgType = type;
	}
}
