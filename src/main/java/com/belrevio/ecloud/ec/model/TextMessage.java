/*
 * Builds a text-type PlatformMessage from either a JSON string or an XML document, copying
 * recipient, sender, creation time and content. Both parsers then derive a title from the content.
 * Parse errors are printed and the partly filled message is still returned. Only the JSON path
 * sets fromOrTo, always to 1.
 */
package com.belrevio.ecloud.ec.model;

import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class TextMessage extends PlatformMessage {
	private String content;
	private int fromOrTo;
	private static final String ToUserElement = "ToUserName";
	private static final String FromUserElement = "FromUserName";
	private static final String CreateTimeElement = "CreateTime";
	/**
	 * The XML parser matches tag names ignoring case, but the JSON lookup needs this exact
	 * lower-case key.
	 */
	private static final String ContentElement = "content";

	public TextMessage() {
		super();
		contenttype = "text";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFromOrTo() {
		return fromOrTo;
	}

	public void setFromOrTo(int fromOrTo) {
		this.fromOrTo = fromOrTo;
	}

	/**
	 * getString throws on the first missing key, so every field after it stays unset. A
	 * non-numeric CreateTime throws NumberFormatException, which the JSONException catch does not
	 * stop.
	 */
	public static TextMessage parseJson(String jsonStr) {
		TextMessage textMessage = new TextMessage();
		try {
			JSONObject json = new JSONObject(jsonStr);
			String tousername = json.getString(ToUserElement);
			String fromusername = json.getString(FromUserElement);
			String createtime = json.getString(CreateTimeElement);
			String content = json.getString(ContentElement);
			textMessage.setTouser(tousername);
			textMessage.setFromuser(fromusername);
			textMessage.setCreatetime(Integer.valueOf(createtime));
			textMessage.setContent(content);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The title is capped at 20 characters: 25-character content gives its first 20,
		// 20-character content is used whole, and null content leaves the title null.
		if (!TextUtils.isEmpty(textMessage.getContent())
				&& textMessage.getContent().length() > 20) {
			textMessage.setTitle(textMessage.getContent().substring(0, 20));
		} else {
			textMessage.setTitle(textMessage.getContent());
		}
		textMessage.setFromOrTo(1);
		return textMessage;
	}
	
	/**
	 * The message object is created when the START_DOCUMENT event arrives. nextText reads an
	 * element's text and leaves the parser on its END_TAG, so next() then moves past that element.
	 */
	public static TextMessage parse(String xml) {
		TextMessage textMessage = null;
		try {
			StringReader sr = new StringReader(xml);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(sr);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					textMessage = new TextMessage();
					break;
				case XmlPullParser.START_TAG:
					String element = xmlPullParser.getName();
					if (element.equalsIgnoreCase(ToUserElement)) {
						String tousername = xmlPullParser.nextText();
						textMessage.setTouser(tousername);
					} else if (element.equalsIgnoreCase(FromUserElement)) {
						String fromusername = xmlPullParser.nextText();
						textMessage.setFromuser(fromusername);
					} else if (element.equalsIgnoreCase(CreateTimeElement)) {
						String createtime = xmlPullParser.nextText();
						textMessage.setCreatetime(Integer.valueOf(createtime));
					} else if (element.equalsIgnoreCase(ContentElement)) {
						String content = xmlPullParser.nextText();						
						textMessage.setContent(content);
					} 
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// Tags other than the four known names are stepped over without effect.
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(textMessage.getContent())
				&& textMessage.getContent().length() > 20) {
			textMessage.setTitle(textMessage.getContent().substring(0, 20));
		} else {
			textMessage.setTitle(textMessage.getContent());
		}
		return textMessage;
	}
}
