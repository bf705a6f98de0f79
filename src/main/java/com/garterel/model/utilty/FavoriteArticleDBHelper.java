/*
 * Keeps favorite articles in a local SQLite table, FAVORITE, with one row per article id.
 * AddFavorite stamps each row with the current time as "yyyy-MM-dd HH:mm:ss" text. Its zero-padded
 * fields sort lexically in time order, so both queries can order by that column newest first.
 * Every method catches its failures and turns them into false or null instead of throwing.
 */
package com.garterel.model.utilty;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garterel.datacontract.ArticleTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FavoriteArticleDBHelper extends SQLiteOpenHelper{
	
	private static  final String GARTEREL_DB = "GARTEREL_DB.db";
	private static final String TABLE_NAME = "FAVORITE";
	private static final String FIELD_ARTICLE_ID = "ArticleId";
	private static final String FIELD_ARTICLE_TITLE = "ArticleTitle";
	private static final String FIELD_ADD_DATE = "AddedDate";
	
	public FavoriteArticleDBHelper(Context context){
		super(context, GARTEREL_DB, null, 1);
	}

	/**
	 * ArticleId is the primary key, so adding an id already saved makes insertOrThrow throw. The
	 * exception is caught, i stays -1 and the method returns false. A null title fails the NOT
	 * NULL constraint the same way.
	 */
	public boolean AddFavorite(int favoriteArticleId,String articleTitle){
		
		SQLiteDatabase sql = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(FIELD_ARTICLE_ID, favoriteArticleId);
		contentValues.put(FIELD_ARTICLE_TITLE, articleTitle);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String now = simpleDateFormat.format(date);
		contentValues.put(FIELD_ADD_DATE, now);
		
		long i = -1;
		try{
			i = sql.insertOrThrow(TABLE_NAME,null , contentValues);
		}catch(Exception e){
			e.printStackTrace();
		}
		return i != -1;
	}
	public boolean DeleteFavorite(int favoriteArticleId) {
		SQLiteDatabase sql = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(FIELD_ARTICLE_ID, favoriteArticleId);
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String now = simpleDateFormat.format(date);
		contentValues.put(FIELD_ADD_DATE, now);
		
		int affectedRow = 0;
		try{
			
			
			String whereClause = FIELD_ARTICLE_ID + "=?";
			String[] whereArgs = new String[1];
			whereArgs[0] = favoriteArticleId +"";
					
			// Matches by id only. Since the id is unique, at most one row goes, and the result is
			// true only when one did.
			affectedRow = sql.delete(TABLE_NAME, whereClause, whereArgs);
			sql.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return affectedRow != 0;
	}
	
	public boolean IsFavorite(int articleId) {
		try {
			SQLiteDatabase sql = getReadableDatabase();
			String[] columns = {FIELD_ADD_DATE,FIELD_ARTICLE_ID,FIELD_ARTICLE_TITLE};
			String selection = FIELD_ARTICLE_ID +"=?";
			String[] selectionArgs = { articleId+""};
			String groupBy = null;
			String having = null;
			String orderBy = FIELD_ADD_DATE + " DESC";
			String limit = null;
			Cursor cursor = sql.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
			// Any query error also returns false, so a failure reads as "not a favorite".
			Boolean ret = cursor.getCount() > 0;
			cursor.close();
			sql.close();
			return ret;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Returns every favorite as an ArticleTitle, newest first. An empty table gives an empty list,
	 * because an empty cursor reports isAfterLast at once. Any error gives null, so callers must
	 * tell null apart from empty.
	 */
	public  ArrayList<ArticleTitle> GetFavorite() {
		ArrayList<ArticleTitle> favoriteArrayList = new ArrayList<ArticleTitle>();
		try {
			SQLiteDatabase sql = getWritableDatabase();
			String[] columns = {FIELD_ADD_DATE,FIELD_ARTICLE_ID,FIELD_ARTICLE_TITLE};
			String selection = null;
			String[] selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = FIELD_ADD_DATE + " DESC";
			String limit = null;
			Cursor cursor = sql.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex(FIELD_ARTICLE_ID));
				String titleString = cursor.getString(cursor.getColumnIndex(FIELD_ARTICLE_TITLE));
				favoriteArrayList.add(new ArticleTitle(id, titleString));
				cursor.moveToNext();
			}
			cursor.close();
			sql.close();
			return favoriteArrayList;
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	// 创建一个表
		try{
			// Runs only when the database file is first created. With onUpgrade empty, a later
			// change to this schema does not reach databases that already exist.
			String createTableString = "CREATE TABLE FAVORITE (ArticleId INTEGER PRIMARY"
					+ " KEY NOT NULL ,ArticleTitle TEXT NOT NULL ,AddedDate TIMESTAMP )";
			db.execSQL(createTableString);
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
