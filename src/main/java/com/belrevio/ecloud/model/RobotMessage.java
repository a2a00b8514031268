package com.belrevio.ecloud.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 机器人应答. The content types below mark robot rows in im_chat_content. An image-text answer is a
 * JSON array of articles ({"title","description","picUrl","url"}); a wiki answer is text whose
 * commands are written as [[command]].
 */
public class RobotMessage {

	public static final int ROBOT_VOICE_TYPE = 104;
	public static final int IMAGE_TEXT_TYPE = 105;
	public static final int SINGLE_IMAGE_TEXT_TYPE = 106;

	private static final Pattern COMMAND = Pattern.compile("\\[\\[(.+?)\\]\\]");

	private String text;
	private ArrayList<String> commands;

	/** 命令列表, null when the answer holds none. */
	public ArrayList<String> getCommands() {
		return commands;
	}

	/** 去掉命令标记后的文本 */
	public String getText() {
		return text;
	}

	public static RobotMessage parseWiki(String content) {
		RobotMessage message = new RobotMessage();
		if (content == null) {
			return message;
		}
		Matcher m = COMMAND.matcher(content);
		while (m.find()) {
			if (message.commands == null) {
				message.commands = new ArrayList<String>();
			}
			message.commands.add(m.group(1));
		}
		message.text = COMMAND.matcher(content).replaceAll("$1");
		return message;
	}

	/** An answer that is not a JSON array gives an empty list. */
	public static ArrayList<Article> parseImageTxtArgs(String content) {
		ArrayList<Article> articles = new ArrayList<Article>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Article article = new Article();
				article.setTitle(item.optString("title"));
				article.setDescription(item.optString("description"));
				article.setPicUrl(item.optString("picUrl"));
				article.setUrl(item.optString("url"));
				articles.add(article);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return articles;
	}
}
