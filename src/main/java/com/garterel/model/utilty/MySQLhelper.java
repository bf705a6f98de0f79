/*
 * Creates three local tables, PersonInfo, UserStatus and MessageList, when the database is first
 * created; the caller supplies the name, version and cursor factory. Apart from the integer
 * primary key _id, every column is VARCHAR, so counts and flags are stored as text.
 */
package com.garterel.model.utilty;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLhelper extends SQLiteOpenHelper {
	SQLiteDatabase sql;

	public MySQLhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建一个表
		try {
			// The three statements run in order inside one try, so a failure stops the ones after
			// it and is only logged, leaving the database with fewer tables.
			String PersonInfo = "CREATE TABLE PersonInfo (_id INTEGER PRIMARY "
					+ "KEY NOT NULL , BirthDay VARCHAR,  BlogAddress VARCHAR, "
					+ " Email VARCHAR,  IndroduceMe VARCHAR,  MSN VARCHAR, " +
					" NickName VARCHAR,  Position VARCHAR,  QQ VARCHAR, HeadImage VARCHAR, "
					+ "RealName VARCHAR,  Sex VARCHAR)";
			db.execSQL(PersonInfo);

			String UserStatus = "CREATE TABLE UserStatus (_id INTEGER PRIMARY KEY NOT "
					+ "NULL , HeadImage VARCHAR,  Sex VARCHAR," +
							"  FriendsCount VARCHAR, " +
							" FollowersCount VARCHAR,  FollowingCount VARCHAR,"
					+ "  UserName VARCHAR,  NickName VARCHAR,  Area VARCHAR,"
					+ "IndroduceMe VARCHAR,  MessagesCount VARCHAR)";

			db.execSQL(UserStatus);

			String MessageList = "CREATE TABLE MessageList (_id INTEGER PRIMARY "
					+ " KEY  NOT NULL , MessageId VARCHAR,  ParentId VARCHAR, "
					+ " Text VARCHAR,  ImageFilename VARCHAR,  SenderNickName VARCHAR,"
					+ "  SenderId VARCHAR,  RecipientId VARCHAR,  IsPrivate VARCHAR,"
					+ " Type VARCHAR,  CreatedOn VARCHAR,  ModifiedOn VARCHAR,"
					+ "  SenderName VARCHAR,  SenderEmail VARCHAR,  RecipientName VARCHAR,"
					+ "  RecipientEmail VARCHAR," + " ChildrenCount VARCHAR,  "
					+ "ParentName VARCHAR,  UserHead VARCHAR,  ReproducedId VARCHAR, "
					+ " ReproducedMessageContent VARCHAR,  ReproducedMessageImageUrl VARCHAR,"
					+ "  ReproducedMessageSender VARCHAR," +
					" ReproducedCount VARCHAR)";
			db.execSQL(MessageList);
		} catch (Exception e) {
			Log.e("", "");
		}

	}

	/**
	 * Empty, so raising the version passed to the constructor leaves existing tables as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
