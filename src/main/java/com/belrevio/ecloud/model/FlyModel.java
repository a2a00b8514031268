/*
 * Holds one upload record with its list of images, and turns that list into a JSON array string
 * and back so it can be stored as one string. object2Json writes each FlyImage as an object with
 * five keys in list order, and json2Object clears the list and rebuilds it from such a string, so
 * a round trip keeps order, paths, name, token and status. The images list is created once and
 * only changed in place, so a reference taken from getImages stays valid across json2Object.
 */
package com.belrevio.ecloud.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 航班照片上传记录(im_mmtf). status 0 new, 1 uploading, 2 verified, 3 failed (errcode says why).
 * The images are stored as a JSON array by object2Json and read back by json2Object.
 */
public class FlyModel {
	private int _id;
	private int userid;
	private String usercode;
	private String date;
	private long uploadtime;
	private String airport;
	private String flyNum;
	private String loginNum;
	private int status;
	private String errcode;
	private List<FlyImage> images = new ArrayList<FlyImage>();

	/**
	 * 一张照片: srcPath is the picked file, destPath its compressed copy under imgName, token the
	 * upload ticket; status 1 has a ticket, 2 is uploaded.
	 */
	public class FlyImage {
		private String srcPath;
		private String destPath;
		private String imgName;
		private String token;
		private int status;

		public String getSrcPath() {
			return srcPath;
		}

		public void setSrcPath(String srcPath) {
			this.srcPath = srcPath;
		}

		public String getDestPath() {
			return destPath;
		}

		public void setDestPath(String destPath) {
			this.destPath = destPath;
		}

		public String getImgName() {
			return imgName;
		}

		public void setImgName(String imgName) {
			this.imgName = imgName;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/**
	 * An empty list gives "[]". A null field is left out of its object, since org.json drops a key
	 * put with null, and json2Object reads the missing key back as null. A JSONException ends the
	 * loop and returns the objects added so far.
	 */
	public String object2Json() {
		JSONArray array = new JSONArray();
		try {
			for (FlyImage image : images) {
				JSONObject item = new JSONObject();
				item.put("srcPath", image.srcPath);
				item.put("destPath", image.destPath);
				item.put("imgName", image.imgName);
				item.put("token", image.token);
				item.put("status", image.status);
				array.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** Replaces the images with those of the stored JSON; null or bad JSON leaves none. */
	public void json2Object(String json) {
		images.clear();
		if (json == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// A non-object element throws here, so images read before it stay in the list and
				// the rest are skipped.
				JSONObject item = array.getJSONObject(i);
				// FlyImage is a non-static inner class, so this instance is bound to this
				// FlyModel; code elsewhere needs an outer instance, as in model.new FlyImage().
				FlyImage image = new FlyImage();
				// The null fallback keeps a missing key as null instead of the empty string that
				// optString gives by default.
				image.srcPath = item.optString("srcPath", null);
				image.destPath = item.optString("destPath", null);
				image.imgName = item.optString("imgName", null);
				image.token = item.optString("token", null);
				// A missing status reads as 0; a numeric string such as "2" is coerced to 2.
				image.status = item.optInt("status");
				images.add(image);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, not a copy: adding to it changes what object2Json writes, and
	 * json2Object empties it.
	 */
	public List<FlyImage> getImages() {
		return images;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getUploadtime() {
		return uploadtime;
	}

	public void setUploadtime(long uploadtime) {
		this.uploadtime = uploadtime;
	}

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getFlyNum() {
		return flyNum;
	}

	public void setFlyNum(String flyNum) {
		this.flyNum = flyNum;
	}

	public String getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(String loginNum) {
		this.loginNum = loginNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
}
