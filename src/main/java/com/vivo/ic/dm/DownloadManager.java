package com.vivo.ic.dm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.vivo.ic.BaseLib;
import com.vivo.ic.VLog;

/**
 * The download library's front: a download is a row of the download table (Downloads.Impl);
 * starting one inserts its row, resuming and cancelling change the status of rows by id, and the
 * download service works on the rows by their status.
 */
public final class DownloadManager {
	private static final String TAG = "DownloadManager";
	private static final String COLUMN_STATUS = "status";
	private static final String COLUMN_CONTROL = "control";
	private static final int CONTROL_RUN = 0;
	private static final int CONTROL_PAUSED = 1;

	private static final DownloadManager INSTANCE = new DownloadManager();

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		return INSTANCE;
	}

	/** Hands the library its configuration; every later download reads it. */
	public void init(DownloadConfig config) {
		DownloadConfigHolder.getInstance().setConfig(config);
	}

	/**
	 * Inserts a pending download row; returns its id, or -1 when no row was made.
	 */
	public long start(ContentValues values) {
		ContentResolver resolver = BaseLib.getContext().getContentResolver();
		ContentValues row = new ContentValues(values);
		row.put(COLUMN_STATUS, Downloads.Impl.STATUS_PENDING);
		row.put(COLUMN_CONTROL, CONTROL_RUN);
		Uri uri;
		try {
			uri = resolver.insert(Downloads.Impl.CONTENT_URI, row);
		} catch (Exception e) {
			VLog.w(TAG, "start insert error: " + e);
			return -1;
		}
		if (uri == null) {
			return -1;
		}
		return ContentUris.parseId(uri);
	}

	/** Sets the rows back to pending, to run again. */
	public void resume(long... ids) {
		update(ids, Downloads.Impl.STATUS_PENDING, CONTROL_RUN);
	}

	/** Stops the rows: they stay in the table, paused, and resume() runs them again. */
	public void cancel(long... ids) {
		update(ids, Downloads.Impl.STATUS_PAUSED_BY_APP, CONTROL_PAUSED);
	}

	private void update(long[] ids, int status, int control) {
		if (ids == null || ids.length == 0) {
			return;
		}
		ContentResolver resolver = BaseLib.getContext().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, status);
		values.put(COLUMN_CONTROL, control);
		for (long id : ids) {
			try {
				resolver.update(ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id), values, null, null);
			} catch (Exception e) {
				VLog.w(TAG, "update " + id + " error: " + e);
			}
		}
	}
}
