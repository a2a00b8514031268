package com.belrevio.ecloud.utils;

import android.content.Context;

import com.belrevio.ecloud.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The flight-photo (MMTF) upload service. Each photo gets a token for its flight, length and MD5
 * (mmtf_token_url); its bytes go up from an offset (mmtf_upload_url), so an interrupted upload
 * resumes from the offset the service reports for the token (mmtf_offset_url); at the end the
 * flight's photo names are verified (mmtf_verifyimages_url). Answers are JSON with "code".
 */
public class MmtfHttpUtil {

	public interface MmtfUploadListener {
		void onTransferred(long totoalsize, long offset);

		void onUploadSuccess();

		void onUploadFail();
	}

	private final MmtfUploadListener listener;

	public MmtfHttpUtil(MmtfUploadListener listener) {
		this.listener = listener;
	}

	/**
	 * The token for the photo described by json (flightdate, flightno, boardingno, filelength,
	 * filemd5, filename).
	 */
	public String getToken(String json, Context context) throws IOException, JSONException {
		return request(context.getString(R.string.mmtf_token_url), json.getBytes("UTF-8"), -1)
				.getString("token");
	}

	/**
	 * Bytes the service holds for the token, or -1 when it doesn't know the token.
	 */
	public int getoffset(Context context, String token) throws IOException, JSONException {
		return request(context.getString(R.string.mmtf_offset_url) + "?token=" + URLEncoder.encode(token, "UTF-8"),
				null, -1).optInt("offset", -1);
	}

	/**
	 * Sends length bytes of the file from startindex; returns the service's code, "10000" when
	 * the photo is complete and its MD5 matches.
	 */
	public String upload(Context context, long length, String token, String path, int startindex)
			throws IOException, JSONException {
		byte[] bytes = new byte[(int) length];
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			file.seek(startindex);
			file.readFully(bytes);
		}
		String url = context.getString(R.string.mmtf_upload_url) + "?token=" + URLEncoder.encode(token, "UTF-8")
				+ "&offset=" + startindex;
		String code = request(url, bytes, startindex).optString("code");
		if ("10000".equals(code)) {
			listener.onUploadSuccess();
		} else {
			listener.onUploadFail();
		}
		return code;
	}

	/**
	 * "000" when every photo named in json (flightdate, flightno, boardingno, depairport, opid,
	 * images) is on the service.
	 */
	public String verifyimages(String json, Context context) throws IOException, JSONException {
		return request(context.getString(R.string.mmtf_verifyimages_url), json.getBytes("UTF-8"), -1)
				.optString("code");
	}

	/**
	 * GET without a body, else POST. With a startindex of 0 or more the body is part of a file and
	 * progress is reported as startindex plus the bytes sent, out of startindex plus its length.
	 */
	private JSONObject request(String url, byte[] body, long startindex) throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", startindex < 0 ? "application/json" : "application/octet-stream");
				conn.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = conn.getOutputStream()) {
					for (int off = 0; off < body.length; off += 8192) {
						int n = Math.min(8192, body.length - off);
						out.write(body, off, n);
						if (startindex >= 0) {
							listener.onTransferred(startindex + body.length, startindex + off + n);
						}
					}
				}
			}
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					answer.write(buffer, 0, n);
				}
			}
			return new JSONObject(answer.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
