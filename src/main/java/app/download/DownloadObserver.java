/*
 * Content observer for one download row. Each onChange passes the observer and selfChange to a
 * DispatchRunnable run on TaskExecutor, rather than handling the change on the thread that
 * delivered it.
 */
package app.download;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import app.concurrent.TaskExecutor;
import app.dalvaria.ui.DispatchRunnable;

public final class DownloadObserver extends ContentObserver {

    public Context context;
    public DownloadListener2 listener;
    public DownloadInfo2 info;
    public long downloadId;

    public DownloadObserver(Handler handler) {
        super(handler);
    }

    /**
     * 回调
     *
     * @param selfChange 自身变化
     */
    @Override
    public void onChange(boolean selfChange) {
        TaskExecutor.getInstance().execute(new DispatchRunnable(this, selfChange, 5));
    }

}
