/*
 * Keeps downloads in one SQLite table and serves it by content URI. The table URI covers all rows;
 * a URI with an id appended narrows any query, update or delete to that row through rowSelection
 * and rowArgs. Each insert, change or removal notifies the URI of every affected row. An insert,
 * or an update that sets status to pending, starts DownloadService, which takes up the pending
 * rows.
 */
package com.vivo.ic.dm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ic.VLog;

/*
 * 下载表的提供者：每个下载是表中的一行（Downloads.Impl.CONTENT_URI），行的变化通知到该行的地址，
 * 待下载的行交给下载服务去下载
 */
public final class DownloadProvider extends ContentProvider {
	private static final String TAG = "DownloadProvider";
	private static final String DB_NAME = "downloads.db";
	static final String TABLE = "downloads";

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Database version 1; the file is opened by the first getReadableDatabase or
		// getWritableDatabase call, not here.
		mOpenHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// total_bytes starts at -1 for an unknown size and current_bytes at 0, the values
				// a row has before DownloadService reports progress.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT,"
						+ " hint TEXT, _data TEXT, status INTEGER, control INTEGER, visibility INTEGER,"
						+ " allowed_network_types INTEGER, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
						+ " current_speed INTEGER DEFAULT 0, extra_one TEXT, extra_two TEXT, extra_three TEXT,"
						+ " extra_four TEXT, extra_five TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The id argument is appended last, matching the _id=? that rowSelection adds last to the
		// where clause.
		String[] args = rowArgs(uri, selectionArgs);
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, rowSelection(uri, selection), args,
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** A new row waits for the download service, which is started for it. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The URI is not consulted: every insert goes into the one table, and insert returns -1 on
		// failure.
		long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		if (id < 0) {
			VLog.w(TAG, "insert failed: " + values);
			return null;
		}
		Uri row = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(row, null);
		// Started for every inserted row, whatever its status; the service itself picks out the
		// pending ones.
		startDownloadService(getContext());
		return row;
	}

	/** Each changed row is told to its observers; rows set back to pending go to the service again. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String where = rowSelection(uri, selection);
		String[] args = rowArgs(uri, selectionArgs);
		int count = db.update(TABLE, values, where, args);
		if (count > 0) {
			notifyRows(db, where, args);
			Integer status = values.getAsInteger("status");
			// resume sets status 190 and so starts the service again; cancel sets 193, so no start
			// follows.
			if (status != null && status == Downloads.Impl.STATUS_PENDING) {
				startDownloadService(getContext());
			}
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String where = rowSelection(uri, selection);
		String[] args = rowArgs(uri, selectionArgs);
		// Rows are looked up before deletion, while their ids can still be found.
		notifyRows(db, where, args);
		return db.delete(TABLE, where, args);
	}

	private void notifyRows(SQLiteDatabase db, String where, String[] args) {
		try (Cursor cursor = db.query(TABLE, new String[]{"_id"}, where, args, null, null, null)) {
			while (cursor.moveToNext()) {
				getContext().getContentResolver().notifyChange(
						ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, cursor.getLong(0)), null);
			}
		}
	}

	/** The address of one row (my_downloads/<id>) selects that row besides the given selection. */
	private static String rowSelection(Uri uri, String selection) {
		if (!isRow(uri)) {
			return selection;
		}
		// E.g. my_downloads/7 with selection status=? and args ["190"] gives (status=?) AND _id=?
		// with args ["190", "7"].
		return TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") AND _id=?";
	}

	private static String[] rowArgs(Uri uri, String[] selectionArgs) {
		if (!isRow(uri)) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 0, count);
		}
		args[count] = uri.getLastPathSegment();
		return args;
	}

	private static boolean isRow(Uri uri) {
		// The table URI has one path segment, my_downloads; a row URI adds the id as a second.
		return uri.getPathSegments().size() > 1;
	}

	static void startDownloadService(Context context) {
		// Starting a service that is already running calls its onStartCommand again rather than
		// making a second instance.
		context.startService(new Intent(context, DownloadService.class));
	}
}
