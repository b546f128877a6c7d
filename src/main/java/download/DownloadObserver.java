/*
 * Reacts to changes on one download row. It rereads the row by id and compares it with the
 * helper's cached info. On a real change it stores the new info and posts a TwsDispatchTask to the
 * handler.
 */
package download;

import app.media.ui.TwsDispatchTask;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.ic.dm.Downloads;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Download队列监听器，监听Download中的资源下载相关数据
 */
public final class DownloadObserver extends ContentObserver {
    public final DownloadHelper helper;
    public final Handler handler;
    public final long downloadId;


    /**
     * The handler passed to super decides which thread onChange runs on; DownloadHelper supplies a
     * main-looper handler.
     */
    public DownloadObserver(DownloadHelper helper, long id, Handler handler) {
        super(handler);
        this.helper = helper;
        this.handler = handler;
        this.downloadId = id;
    }

    @Override
    public void onChange(boolean selfChange) {
        ConcurrentHashMap<Long, DownloadingInfo> infos = helper.downloadInfos;
        Cursor cursor = helper.context.getContentResolver().query(
                Downloads.Impl.CONTENT_URI, DownloadHelper.PROJECTION,
                "_id=?", new String[]{String.valueOf(downloadId)}, null);

        DownloadingInfo newDownloadInfo = null;
        if (cursor.moveToFirst()) {
            newDownloadInfo = DownloadHelper.cursorToInfo(cursor);
        } else {
            cursor.close();
        }
        DownloadingInfo oldDownloadInfo = infos.get(downloadId);
        // A vanished row or a failed read leaves the cache untouched and notifies nothing.
        if (newDownloadInfo == null) {
            return;
        }
        // Data that equals the cached info is dropped, so repeated provider notifications don't
        // post duplicate tasks.
        if (oldDownloadInfo != null && newDownloadInfo.equals(oldDownloadInfo)) {
            return;
        }
        infos.put(downloadId, newDownloadInfo);
        TwsDispatchTask twsDispatchTask = new TwsDispatchTask(this, 4, newDownloadInfo);

        handler.post(twsDispatchTask);
    }
}
