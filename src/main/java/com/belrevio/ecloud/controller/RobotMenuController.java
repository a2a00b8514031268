package com.belrevio.ecloud.controller;

import android.content.Context;
import android.os.SystemClock;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.model.RobotItemMenu;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.RobotDAO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 知识机器人"小万" (chat 999996): its menu of subjects, and its answers, asked over HTTP
 * (R.string.robot_url + /ask) and stored as the robot's messages in the user's chat with it.
 */
public class RobotMenuController {

	public static final String ROBOT_ID = "999996";

	private final Context context;

	public RobotMenuController(Context context) {
		this.context = context;
	}

	/**
	 * The subjects of the robot's menu, from its stored menu (a JSON array of {"name","key"});
	 * empty while none is stored.
	 */
	public ArrayList<RobotItemMenu> getMenu() {
		ArrayList<RobotItemMenu> menu = new ArrayList<RobotItemMenu>();
		RobotDAO dao = RobotDAO.getInstance();
		String json = dao == null ? null : dao.getRobotMenu(ROBOT_ID);
		try {
			JSONArray items = new JSONArray(json);
			for (int i = 0; i < items.length(); i++) {
				RobotItemMenu item = new RobotItemMenu();
				item.setName(items.getJSONObject(i).getString("name"));
				item.setKey(items.getJSONObject(i).optString("key"));
				menu.add(item);
			}
		} catch (Exception e) {
			// no menu stored, or not a menu
		}
		return menu;
	}

	/**
	 * Asks the robot; its answer is stored as a received message of the chat (owner userid) and
	 * returned, or null when the robot could not be asked. Blocks: not on the main thread.
	 */
	public ChatContentModel answer(int userid, String subject, String question, String key) {
		String answer;
		try {
			String url = context.getString(R.string.robot_url) + "/ask?userid=" + userid + "&question="
					+ URLEncoder.encode(question, "UTF-8") + (key == null ? "" : "&key=" + URLEncoder.encode(key, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				InputStream in = connection.getInputStream();
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			answer = new JSONObject(body.toString("UTF-8")).getString("result");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		ECloudApp app = ECloudApp.i();
		int now = app.getServerCurrentTime() == 0 ? (int) (System.currentTimeMillis() / 1000)
				: app.getServerCurrentTime() + (int) ((SystemClock.elapsedRealtime() - app.getElapsedRealtime()) / 1000);
		ChatContentModel model = new ChatContentModel();
		model.setChatid(ROBOT_ID);
		model.setSelfid(userid);
		model.setUserid(Integer.parseInt(ROBOT_ID));
		model.setFromToFlag(1);
		model.setReadflag(1);
		model.setRobot_flag(1);
		model.setContent(answer);
		model.setMessage(answer);
		model.setChattime(now);
		ChatDAO.getInstance().saveChatContent(model);
		ChatModel chat = new ChatModel();
		chat.setChatid(ROBOT_ID);
		chat.setUserid(userid);
		chat.setChattype(0);
		chat.setSubject(subject);
		chat.setContent(answer);
		chat.setChattime(now);
		ChatDAO.getInstance().saveChat(chat, 0);
		return model;
	}
}
