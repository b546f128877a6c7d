/*
 * Each start scans the table for pending rows and hands every id not already in flight to a fixed
 * pool of worker threads. A worker reads the row's uri, hint and title, marks it running with its
 * target path, and fetches the URL. It then writes the final status back, unless the row was
 * paused meanwhile. save streams the body to the file and, at the same intervals, updates progress
 * and checks the row's control column for a pause.
 */
package com.vivo.ic.dm;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.ic.VLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 下载服务：每次启动时取出待下载（pending）的行，按配置的并发数下载到行的hint路径，
 * 下载中更新行的进度，结束时写入结果状态（200成功，HTTP错误码或文件、网络错误）
 */
public final class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	/** The file could not be written. */
	private static final int STATUS_FILE_ERROR = 492;
	/** The connection broke or the server could not be reached. */
	private static final int STATUS_HTTP_DATA_ERROR = 495;
	private static final int CONTROL_PAUSED = 1;

	/**
	 * Holds the ids that are queued or in flight; add fails for an id already there, so a second
	 * start while a row downloads does not queue it twice. The worker removes its id in finally,
	 * even if download throws.
	 */
	private final Set<Long> mRunning = ConcurrentHashMap.newKeySet();
	private ExecutorService mExecutor;

	@Override
	public void onCreate() {
		super.onCreate();
		// The pool size is fixed when the service is created; a later config change does not
		// resize it.
		mExecutor = Executors.newFixedThreadPool(DownloadConfigHolder.getInstance().getConcurrentNum());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ContentResolver resolver = getContentResolver();
		try (Cursor cursor = resolver.query(Downloads.Impl.CONTENT_URI, new String[]{"_id"}, "status=?",
				new String[]{String.valueOf(Downloads.Impl.STATUS_PENDING)}, null)) {
			while (cursor != null && cursor.moveToNext()) {
				long id = cursor.getLong(0);
				if (mRunning.add(id)) {
					mExecutor.execute(() -> {
						try {
							download(id);
						} finally {
							mRunning.remove(id);
						}
					});
				}
			}
		}
		// Not restarted after being killed; pending rows wait for the next insert or resume to
		// start the service.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mExecutor.shutdown();
		super.onDestroy();
	}

	private void download(long id) {
		ContentResolver resolver = getContentResolver();
		Uri row = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
		String url;
		String hint;
		String title;
		try (Cursor cursor = resolver.query(row, new String[]{"uri", "hint", "title"}, null, null, null)) {
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			url = cursor.getString(0);
			hint = cursor.getString(1);
			title = cursor.getString(2);
		}
		// E.g. id 42 with no hint and no title is saved as a file named 42 in the configured
		// download directory.
		File file = !TextUtils.isEmpty(hint) ? new File(hint)
				: new File(DownloadConfigHolder.getInstance().getDownloadDir(), TextUtils.isEmpty(title) ? String.valueOf(id) : title);
		ContentValues running = new ContentValues();
		running.put("status", Downloads.Impl.STATUS_RUNNING);
		running.put("_data", file.getAbsolutePath());
		// The row is marked running before connecting, and _data records the chosen path.
		resolver.update(row, running, null, null);
		VLog.d(TAG, "download " + id + " to " + file);

		DownloadConfigHolder config = DownloadConfigHolder.getInstance();
		HttpURLConnection connection = null;
		int status;
		try {
			Proxy proxy = config.getNetProxy();
			connection = (HttpURLConnection) (proxy != null ? new URL(url).openConnection(proxy) : new URL(url).openConnection());
			connection.setConnectTimeout(config.getConnectTimeoutMs());
			connection.setReadTimeout(config.getReadTimeoutMs());
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// E.g. a 404 is stored as 404, while any other non-200 code, such as 206 or 304,
				// becomes 495.
				status = code >= 400 && code < 600 ? code : STATUS_HTTP_DATA_ERROR;
			} else {
				status = save(row, connection, file, config);
			}
		} catch (IOException e) {
			VLog.w(TAG, "download " + id + " failed: " + e);
			status = STATUS_HTTP_DATA_ERROR;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A download paused meanwhile keeps its paused status.
		if (status != Downloads.Impl.STATUS_PAUSED_BY_APP) {
			ContentValues done = new ContentValues();
			done.put("status", status);
			resolver.update(row, done, null, null);
		}
		VLog.d(TAG, "download " + id + " status " + status);
	}

	/** Writes the body to the file, telling the row's progress at the configured gap; the status it ends with. */
	private int save(Uri row, HttpURLConnection connection, File file, DownloadConfigHolder config) {
		ContentResolver resolver = getContentResolver();
		// -1 when the response has no length, the same as the column default.
		long total = connection.getContentLengthLong();
		ContentValues progress = new ContentValues();
		progress.put("total_bytes", total);
		progress.put("current_bytes", 0L);
		resolver.update(row, progress, null, null);
		File parent = file.getParentFile();
		// A parent that is missing and cannot be made ends the download with 492 before any byte
		// is read.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			return STATUS_FILE_ERROR;
		}
		long current = 0;
		long lastTold = SystemClock.uptimeMillis();
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[config.getBufferSize()];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				current += read;
				// E.g. with a 500 ms gap, the progress update and the pause check happen at most
				// once per 500 ms, and only after a read returns data.
				if (SystemClock.uptimeMillis() - lastTold >= config.getDownloadProgressGapMs()) {
					lastTold = SystemClock.uptimeMillis();
					if (isPaused(row)) {
						return Downloads.Impl.STATUS_PAUSED_BY_APP;
					}
					progress.put("current_bytes", current);
					resolver.update(row, progress, null, null);
				}
			}
		} catch (IOException e) {
			VLog.w(TAG, "save " + file + " failed: " + e);
			// The file's presence decides the status: if the file exists, the failure counts as
			// 495, otherwise as 492.
			return file.exists() ? STATUS_HTTP_DATA_ERROR : STATUS_FILE_ERROR;
		}
		// The count of bytes read replaces the header length, including -1 for an unknown size.
		progress.put("total_bytes", current);
		progress.put("current_bytes", current);
		resolver.update(row, progress, null, null);
		return Downloads.Impl.STATUS_SUCCESS;
	}

	private boolean isPaused(Uri row) {
		try (Cursor cursor = getContentResolver().query(row, new String[]{"control"}, null, null, null)) {
			// Control 1 is what DownloadManager.cancel writes; a missing row counts as not paused.
			return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == CONTROL_PAUSED;
		}
	}
}
