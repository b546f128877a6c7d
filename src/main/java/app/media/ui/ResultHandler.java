/*
 * Dispatches messages by the kind chosen at construction and holds its target only through a
 * WeakReference, so in kinds 0 and 2 a collected target turns messages into no-ops. Kind 0 redraws
 * a ProgressButton on what 1. Kind 1 routes the dialog button codes -1, -2 and -3 to the click
 * listener carried in obj, and dismisses the dialog carried in obj on what 1. Kind 2 hands a
 * CheckResTask to a background runnable on what 1. The VDialog and CheckResTask constructors bind
 * to the main looper, while the int constructor binds to the calling thread's looper.
 */
package app.media.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.commonbase.widget.ProgressButton;

import app.download2.CheckResTask;
import logutil.TwsLogUtils;
import app.dialog.VDialog;

import java.lang.ref.WeakReference;

public final class ResultHandler extends Handler {
    public WeakReference ref;
    public final int kind;

    @Override
    public final void handleMessage(Message message) {
        switch (kind) {
            case 0:
                super.handleMessage(message);
                ProgressButton button;
                if (ref != null && ref.get() != null) {
                    button = (ProgressButton) ref.get();
                } else {
                    return;
                }
                if (message.what == 1) {
                    button.invalidate();
                    return;
                }
                return;
            case 1:
                // Button clicks are forwarded to the listener, what == 1 dismisses the dialog
                if (message.what != -3 && message.what != -2 && message.what != -1) {
                    if (message.what == 1) {
                        ((DialogInterface) message.obj).dismiss();
                        return;
                    }
                    return;
                }
                ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ref.get(), message.what);
                return;
            case 2:
                WeakReference checkResTaskWeakReference = ref;
                super.handleMessage(message);
                if (message.what == 1 && checkResTaskWeakReference != null && checkResTaskWeakReference.get() != null) {
                    CheckResTask task = (CheckResTask) checkResTaskWeakReference.get();
                    int i = CheckResTask.DEFAULT_VALUE;
                    TwsLogUtils.logInfo("CheckResWhenPairTask", "notifyDownloadResStop " + task.lastNetChangeId);
                    // AsyncTask.execute runs the wrapper on AsyncTask's shared serial executor, so
                    // the work leaves the main thread and queues behind any other AsyncTask work.
                    AsyncTask.execute(new com.vivo.videoeditorsdk.editor.api.DispatchRunnableWrapper(17, task));
                    return;
                }
                return;
            default:
                VDialog vDialog = (VDialog) ref.get();
                return;
        }
    }


    public ResultHandler(VDialog vDialog) {
        super(Looper.getMainLooper());
        kind = 3;
        ref = new WeakReference(vDialog);
    }
    public ResultHandler(CheckResTask checkResTask) {
        super(Looper.getMainLooper());
        kind = 2;
        ref = new WeakReference(checkResTask);
    }
    public ResultHandler(int kind) {
       this.kind = kind;
    }
}
