/*
 * Subclass of ShareTool that only passes the Context up to its parent.
 */
package com.belrevio.ecloud.ec.share;

import android.content.Context;

public class WeixinShareTool extends ShareTool {

	public WeixinShareTool(Context context) {
		super(context);
	}
}
