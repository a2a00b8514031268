package com.belrevio.ecloud.utils;

import android.content.Context;

import com.belrevio.ecloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a user's avatar (R.string.albumdownload_url?userid=&ownerid=&type=) into
 * FileHelper.ecloud_album as "<userid>_<type>.jpg". Blocks; call it off the UI thread.
 */
public class AlbumDownLoad {
	private final Context context;

	public AlbumDownLoad(Context context) {
		this.context = context;
	}

	/**
	 * type 1 is the small avatar. True once the file is saved.
	 */
	public boolean download(int ownerid, int userid, int type) {
		HttpURLConnection conn = null;
		File target = new File(FileHelper.ecloud_album, userid + "_" + type + ".jpg");
		try {
			conn = (HttpURLConnection) new URL(context.getResources().getString(R.string.albumdownload_url)
					+ "?userid=" + userid + "&ownerid=" + ownerid + "&type=" + type).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			return true;
		} catch (Exception e) {
			target.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
