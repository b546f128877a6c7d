/*
 * Runs one of several deferred jobs chosen by taskType, with the payload cast to the type that job
 * expects. Type 2 installs a window-insets listener on a controller's dialog, type 0 dismisses the
 * dialog behind a clicked choice row, and type 3 refreshes a button panel's split layout. Any
 * other type reloads the scan manager's configuration from a content provider. A payload of the
 * wrong type makes the cast throw.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.blescan.TwsBleScanManager;
import app.grid.WindowInsetsDispatcher;
import logutil.TwsLogUtils;

import com.torviria.widget.dialog.VDialogButtonPanel;

import java.lang.ref.WeakReference;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final Object payload;

    public TaskRunnable(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 2: {
                // The controller is held weakly, so a pending task does not keep it reachable. If
                // it was collected, or its dialog is null, nothing happens.
                DialogController controller = ((WeakReference<DialogController>) this.payload).get();
                if (controller != null) {
                    boolean cachedFlag = DialogUtils.cachedFlag;
                    Dialog dialog = controller.host;
                    if (dialog != null) {
                        dialog.getWindow().getDecorView().setOnApplyWindowInsetsListener(new WindowInsetsDispatcher(1, controller));
                    }
                }
                break;
            }
            case 0: {
                // This job is posted 50 ms after a click on a row of a non-checkable list. It
                // dismisses the dialog only if the host is still non-null.
                VDialog dialog = ((ChoiceItemClickListener2) ((ChoiceItemClickListener2) this.payload)).adapterHolder.controller.host;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            case 3: {
                VDialogButtonPanel panelHolder = (VDialogButtonPanel) this.payload;
                boolean mode = DialogUtils.isSplitLayout(VDialogButtonPanel.getPanelContext(panelHolder));
                // Layout is requested only when the split state actually changed, so unchanged
                // runs cause no layout pass.
                if (panelHolder.splitLayout != mode) {
                    panelHolder.splitLayout = mode;
                    panelHolder.requestLayout();
                    break;
                }
                break;
            }
            default: {
                TwsBleScanManager bleScanManager = (TwsBleScanManager) this.payload;
                Context ctx = bleScanManager.context;
                // Without a context, the refresh is skipped entirely.
                if (ctx != null) {
                    TwsLogUtils.logDebug("TwsSelfBleScanManager", "updateConfigInner");
                    ContentResolver resolver = ctx.getContentResolver();
                    Cursor cursor = null;
                    try {
                        Uri uri = Uri.parse("content://com.vivo.abe.unifiedconfig.provider/configs");
                        String selection = "BleCalreNor";
                        String[] selectionArgs = {"1", "1.0", null};
                        // The local configuration is the fallback in every failure path: a null
                        // cursor, an empty result, or any exception during the query or parsing.
                        cursor = resolver.query(uri, null, null, new String[]{selection, selectionArgs[0], selectionArgs[1], selectionArgs[2]}, null);
                        if (cursor == null) {
                            TwsLogUtils.logDebug("TwsSelfBleScanManager", "cursor is null, lock failed, continue checking for update!");
                            bleScanManager.loadConfigFromLocal();
                        } else if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // Only the first row is read. Its filecontent blob becomes a String in
                            // the platform default charset before parsing.
                            bleScanManager.parseConfigs2(new String(cursor.getBlob(cursor.getColumnIndex("filecontent"))));
                        } else {
                            TwsLogUtils.logDebug("TwsSelfBleScanManager", "no data!");
                            bleScanManager.loadConfigFromLocal();
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logDebug("TwsSelfBleScanManager", "open database error!");
                        bleScanManager.loadConfigFromLocal();
                    } finally {
                        // The cursor is closed on every path, and any failure while closing it is
                        // ignored.
                        if (cursor != null) {
                            try { cursor.close(); } catch (Exception ignored) {}
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * This constructor creates a type 2 task and wraps the controller in the WeakReference that
     * case 2 expects.
     */
    public TaskRunnable(DialogController controller) {
        this.taskType = 2;
        this.payload = new WeakReference<>(controller);
    }
}
