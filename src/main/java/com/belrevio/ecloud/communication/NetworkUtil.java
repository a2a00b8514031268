package com.belrevio.ecloud.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrevio.ecloud.ECloudApp;

/**
 * The kind of network the device is on.
 */
public class NetworkUtil {

	/**
	 * "none" without a connected network, "mobile" on a mobile network, else "wifi".
	 */
	public static String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) ECloudApp.i().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "wifi";
	}
}
