package download;

import android.content.Context;

import app.delegate2.DelegatingHandler;
import app.download2.CheckResTask;
import app.longtask.LongTask;
import app.media.ui.ResultHandler;
import base.AppContextHolder;

/**
 * Gives a new CheckResTask the helpers it reads while it runs: the cipher for the request and the
 * reply, the long task held during the download and the handler of its results.
 */
public final class CheckResTaskBinder {

    public CheckResTaskBinder(CheckResTask task) {
        Context context = AppContextHolder.context.getApplicationContext();
        task.crypto = DelegatingHandler.getInstance();
        task.waiter = new LongTask(context, "download_res");
        task.handler = new ResultHandler(task);
    }
}
