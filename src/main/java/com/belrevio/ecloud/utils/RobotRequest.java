package com.belrevio.ecloud.utils;

import android.content.Context;

import com.belrevio.ecloud.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Voice to text through the robot service: POST R.string.robot_url + "/voice?" + the query of
 * CreateVoiceParms, with the recording as the body; the answer is the recognised text.
 */
public final class RobotRequest {

	/**
	 * The query naming the recording: "userid=...&filename=...&format=amr&length=<bytes>".
	 */
	public static String CreateVoiceParms(String userid, File file) {
		try {
			return "userid=" + URLEncoder.encode(userid == null ? "" : userid, "UTF-8") + "&filename="
					+ URLEncoder.encode(file.getName(), "UTF-8") + "&format=amr&length=" + file.length();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Blocks; call it off the UI thread. "" when the service answers with an error status.
	 */
	public static String post(String params, File file, Context context) throws IOException {
		URL url = new URL(context.getResources().getString(R.string.robot_url) + "/voice?" + params);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "audio/amr");
			conn.setFixedLengthStreamingMode(file.length());
			byte[] buffer = new byte[8192];
			int n;
			try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			if (conn.getResponseCode() != 200) {
				return "";
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			}
			return body.toString("UTF-8").trim();
		} finally {
			conn.disconnect();
		}
	}
}
