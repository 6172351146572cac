package com.galrotec.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrotec.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the news lists, one set of rows per country and category.
 */
public class DbManager extends SQLiteOpenHelper {

	private static final String TABLE = "news";
	private static final String WHERE_LIST = "country = ? AND category = ?";

	private static DbManager sInstance;

	public static synchronized DbManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DbManager(context.getApplicationContext());
		}
		return sInstance;
	}

	private DbManager(Context context) {
		super(context, "news.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " big_img_url TEXT, img_url TEXT, title TEXT, explain TEXT, link TEXT,"
				+ " source TEXT, pub_date TEXT, create_time INTEGER, update_time INTEGER,"
				+ " read INTEGER NOT NULL DEFAULT 0, country TEXT, category TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * The stored rows of a country and category in the order they were stored; limit -1 gives
	 * all of them.
	 */
	public synchronized ArrayList<NewsEntity> getNewsList(String country, String category, int limit) {
		ArrayList<NewsEntity> list = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, WHERE_LIST,
				new String[] { country, category }, null, null, "_id",
				limit < 0 ? null : String.valueOf(limit));
		try {
			while (cursor.moveToNext()) {
				list.add(new NewsEntity(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Replaces the rows of a country and category with the list, and gives each entity the id of
	 * its new row.
	 */
	public synchronized void updateNews(String country, String category, List<NewsEntity> list) {
		SQLiteDatabase db = getWritableDatabase();
		long now = System.currentTimeMillis();
		db.beginTransaction();
		try {
			db.delete(TABLE, WHERE_LIST, new String[] { country, category });
			for (NewsEntity entity : list) {
				ContentValues values = new ContentValues();
				values.put("big_img_url", entity.bigImg);
				values.put("img_url", entity.img);
				values.put("title", entity.title);
				values.put("explain", entity.explain);
				values.put("link", entity.link);
				values.put("source", entity.source);
				values.put("pub_date", entity.date);
				values.put("create_time", now);
				values.put("update_time", now);
				values.put("read", entity.isRead);
				values.put("country", country);
				values.put("category", category);
				entity.id = (int) db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Saves the entity's read flag in its row.
	 */
	public synchronized void updateNew(NewsEntity entity) {
		ContentValues values = new ContentValues();
		values.put("read", entity.isRead);
		values.put("update_time", System.currentTimeMillis());
		getWritableDatabase().update(TABLE, values, "_id = ?",
				new String[] { String.valueOf(entity.id) });
	}
}
