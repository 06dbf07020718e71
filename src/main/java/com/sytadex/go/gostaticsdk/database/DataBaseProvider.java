/*
 * Keeps statistics records that could not be sent in one SQLite table, so they last until a later
 * upload. toValues and queryPostDatas map PostBean fields to columns by their position in COLUMNS,
 * which follows the column order of the table built in onCreate. All public methods share the
 * instance lock. Each catches and logs its own errors, so a failure returns quietly instead of
 * reaching the caller. Records are found again for deletion by the pair of function id and
 * creation time.
 */
package com.sytadex.go.gostaticsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytadex.go.gostaticsdk.beans.PostBean;
import com.sytadex.go.gostaticsdk.utiltool.UtilTool;

import java.util.LinkedList;

/**
 * 保存未上传成功的统计数据
 */
public class DataBaseProvider {

	private static final String DATABASE_NAME = "gostatistics.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "postdata";

	/**
	 * The index of each name here is the cursor index read in queryPostDatas, so adding or
	 * reordering a name means changing both mappings. mState, mFromDB and mReTryCount have no
	 * column and are not kept.
	 */
	private static final String[] COLUMNS = { "funid", "id", "channel", "ispay", "productid",
			"needroot", "bean_key", "isnew", "functionid", "sender", "optioncode", "entrance", "typeid",
			"position", "optionresult", "dataoption", "url", "data", "timestamp" };

	private DatabaseHelper mDbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_NAME + " (funid integer, id integer, channel text, "
					+ "ispay integer, productid text, needroot integer, bean_key text, isnew integer, "
					+ "functionid integer, sender text, optioncode text, entrance text, typeid text, "
					+ "position integer, optionresult integer, dataoption integer, url text, "
					+ "data text, timestamp text);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, so unsent records are lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	public DataBaseProvider(Context context) {
		mDbHelper = new DatabaseHelper(context);
	}

	public synchronized void insertPostData(PostBean bean) {
		try {
			mDbHelper.getWritableDatabase().insert(TABLE_NAME, null, toValues(bean));
		} catch (Exception e) {
			UtilTool.printException(e);
		}
	}

	public synchronized void insertPostData(LinkedList<PostBean> list) {
		for (PostBean bean : list) {
			// The lock is re-entrant, so this call inside the synchronized loop does not block.
			// Each row is inserted separately, so one failed row does not stop the rest.
			insertPostData(bean);
		}
	}

	/**
	 * @return 数据库中所有未上传的数据，都标记为来自数据库
	 */
	public synchronized LinkedList<PostBean> queryPostDatas() {
		LinkedList<PostBean> list = new LinkedList<PostBean>();
		Cursor cursor = null;
		try {
			// No selection or ordering is given, so every row comes back in the order SQLite
			// returns it. On an error, the rows read so far are still returned.
			cursor = mDbHelper.getReadableDatabase().query(TABLE_NAME, COLUMNS, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				PostBean bean = new PostBean();
				bean.mFunId = cursor.getInt(0);
				bean.mId = cursor.getLong(1);
				bean.mChannel = cursor.getString(2);
				// Booleans are stored as 0 or 1 by boolean2Int, so only 1 reads back as true.
				bean.mIsPay = cursor.getInt(3) == 1;
				bean.mProductID = cursor.getString(4);
				bean.mNeedRootInfo = cursor.getInt(5) == 1;
				bean.mKey = cursor.getString(6);
				bean.mIsNew = cursor.getInt(7) == 1;
				bean.mFunctionId = cursor.getInt(8);
				bean.mSender = cursor.getString(9);
				bean.mOptionCode = cursor.getString(10);
				bean.mEntrance = cursor.getString(11);
				bean.mTypeID = cursor.getString(12);
				bean.mPosition = cursor.getInt(13);
				bean.mOptionResult = cursor.getInt(14);
				bean.mDataOption = cursor.getInt(15);
				bean.mUrl = cursor.getString(16);
				bean.mData = cursor.getString(17);
				bean.mTimeStamp = cursor.getString(18);
				// Marks the record as loaded from the database; mState stays at its default 0.
				bean.mFromDB = true;
				list.add(bean);
			}
		} catch (Exception e) {
			UtilTool.printException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public synchronized void deletePushData(PostBean bean) {
		try {
			// Deletes every row with this funid and id, so two records sharing both values are
			// removed together.
			mDbHelper.getWritableDatabase().delete(TABLE_NAME, "funid=? and id=?",
					new String[] { String.valueOf(bean.mFunId), String.valueOf(bean.mId) });
		} catch (Exception e) {
			UtilTool.printException(e);
		}
	}

	private ContentValues toValues(PostBean bean) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[0], bean.mFunId);
		values.put(COLUMNS[1], bean.mId);
		values.put(COLUMNS[2], bean.mChannel);
		values.put(COLUMNS[3], UtilTool.boolean2Int(bean.mIsPay));
		values.put(COLUMNS[4], bean.mProductID);
		values.put(COLUMNS[5], UtilTool.boolean2Int(bean.mNeedRootInfo));
		values.put(COLUMNS[6], bean.mKey);
		values.put(COLUMNS[7], UtilTool.boolean2Int(bean.mIsNew));
		values.put(COLUMNS[8], bean.mFunctionId);
		values.put(COLUMNS[9], bean.mSender);
		values.put(COLUMNS[10], bean.mOptionCode);
		values.put(COLUMNS[11], bean.mEntrance);
		values.put(COLUMNS[12], bean.mTypeID);
		values.put(COLUMNS[13], bean.mPosition);
		values.put(COLUMNS[14], bean.mOptionResult);
		values.put(COLUMNS[15], bean.mDataOption);
		values.put(COLUMNS[16], bean.mUrl);
		values.put(COLUMNS[17], bean.mData);
		values.put(COLUMNS[18], bean.mTimeStamp);
		return values;
	}
}
