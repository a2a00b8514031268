/*
 * OrmLite row for one page in the user's collection, with one public field per column and the
 * column names taken from BaseConstants. HtmlViewActivity fills a row, posts it, and then stores
 * it locally.
 */
package com.dordator.android.DBmodel;

import com.dordator.android.utility.BaseConstants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 我的收藏，id 为服务器收藏ID
 */
@DatabaseTable(tableName = BaseConstants.TABLENAME_MYCOLLECT)
public class MyCollectEntity implements Serializable {
	@DatabaseField(id = true)
	public int id;
	/**
	 * HtmlViewActivity writes this as yyyy/MM/dd HH:mm:ss and cuts it to its first 16 characters,
	 * which drops the seconds, before the row is stored.
	 */
	@DatabaseField(columnName = BaseConstants.MYCOLLECT_COLLECTIONTIME)
	public String collectionTime;
	@DatabaseField(columnName = BaseConstants.MYCOLLECT_DETAILURL)
	public String detailUrl;
	@DatabaseField(columnName = BaseConstants.MYCOLLECT_SOURCE)
	public String source;
	@DatabaseField(columnName = BaseConstants.MYCOLLECT_TITLE)
	public String title;
	@DatabaseField(columnName = BaseConstants.MYCOLLECT_TYPE)
	public String type;
	@DatabaseField(columnName = BaseConstants.MYCOLLECT_TO_USER_ID)
	public String toUserID;
	@DatabaseField(columnName = BaseConstants.MYCOLLECT_IMAGENAME)
	public String imageName;
}
