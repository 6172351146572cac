/*
 * Holds one news item that can be serialized, built either from the current row of a database
 * Cursor or from a JSON object. The two constructors fill different fields: the JSON path leaves
 * id, the two timestamps, country and topic at their defaults and isRead at 0, which equals
 * UNREAD. setRead and isRead work on the isRead field.
 */
package com.galrotec.entity;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public static final int UNREAD = 0; 
	public static final int READ = 1;
	
	public String img;
	public String title;      
	public String explain;    
	public String link;       
	public String source;     
	public String date;    
	public long createTime;
	public long updateTime;
	public int isRead; //0:未读 1:已读
	public String country;//新闻内容一般属于哪个国家,如果不能确定,则为null
	public String topic;//新闻内容属于的主题类别，如果不能确定，则为null
	public int id;
	public String bigImg;
	
	public NewsEntity(Cursor cursor) {
		// Each column must exist, because getColumnIndex returns -1 for a missing name and reading
		// index -1 fails; the cursor must already be on a row.
		id = cursor.getInt(cursor.getColumnIndex("_id"));
		bigImg = cursor.getString(cursor.getColumnIndex("big_img_url"));
		img = cursor.getString(cursor.getColumnIndex("img_url"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		explain = cursor.getString(cursor.getColumnIndex("explain"));
		link = cursor.getString(cursor.getColumnIndex("link"));
		source = cursor.getString(cursor.getColumnIndex("source"));
		date = cursor.getString(cursor.getColumnIndex("pub_date"));
		createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
		updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
		isRead = cursor.getInt(cursor.getColumnIndex("read"));
		country = cursor.getString(cursor.getColumnIndex("country"));
		topic = cursor.getString(cursor.getColumnIndex("category"));
	}
	
	public NewsEntity(JSONObject jsonObject) throws JSONException { 
		// getString throws JSONException if any of these seven keys is missing, so every key is
		// required; the keys are pubDate and big_img, not the column names.
		img = jsonObject.getString("img"); 
		title = jsonObject.getString("title"); 
		explain = jsonObject.getString("explain"); 
		link = jsonObject.getString("link"); 
		source = jsonObject.getString("source"); 
		date = jsonObject.getString("pubDate"); 
		bigImg = jsonObject.getString("big_img");
	} 
	
	public void setRead() {
		this.isRead = READ;
	}
	
	public boolean isRead() {
		// Only the value 1 counts as read; any other stored value is treated as unread.
		return isRead == READ;
	}
	

}
