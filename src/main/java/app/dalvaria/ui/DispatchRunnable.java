/*
 * Defers a one-boolean update and applies it to the target chosen by type when run. The boolean
 * means something different for each target: the argument to updateEarRemovedDialog, a flag passed
 * through to the wear view, a success result for the presenter, a loop switch for the player, or
 * the value logged as selfChange by the download observer. The download branch reads one row from
 * the downloads provider and compares it with the last seen info. Only on a change does it notify
 * the listener and, for a completed download, unregister its ContentObserver.
 */
package app.dalvaria.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityManager;

import androidx.preference.LogJoiner;

import app.download.DownloadClient;
import app.download.DownloadInfo2;
import app.download.DownloadListener2;
import app.download.DownloadObserver;
import app.earbud3.EarUtils;
import app.evnonix.RalleLixPresenter;
import app.evnonix.RalleLixView;
import app.evnonix.ResultRunnable;
import app.wear.WearDetectionPresenter;
import app.wear.WearDetectionView;
import matting.player.ExoMattingPlayer;
import logutil.TwsLogUtils;
import timing.HandlerUtil;
import ui.base.BaseLearningActivity;

import com.vivo.commonbase.wrapper.WrapperTextView;
import com.vivo.ic.dm.Downloads;
import com.vivo.tws.fast_learning.detection.WearDetectionActivity;
import com.vivo.tws.fast_learning.home.RalleLixActivity;
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;

/**
 * Carries one boolean to one of six targets, and type fixes the cast of target: 0
 * EarScannerActivity, 1 WearDetectionPresenter, 3 RalleLixPresenter (kind 2, a
 * player component, is in DispatchRunnableUnused), 4
 * ExoMattingPlayer, any other DownloadObserver. A mismatch throws ClassCastException when the
 * runnable runs.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * A type of 2 has no case of its own and reaches the default branch, which casts target to
     * DownloadObserver.
     */
    public final int type;
    public final boolean flag;
    public final Object target;

    /**
     * Parameters come in the order target, flag, type, which differs from the field order; call
     * sites must follow it.
     */
    public DispatchRunnable(Object obj, boolean z, int i) {
        this.type = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ((EarScannerActivity) this.target).updateEarRemovedDialog(this.flag);
                return;
            case 1:
                WearDetectionPresenter wearDetectionPresenter = (WearDetectionPresenter) this.target;
                WearDetectionView wearDetectionView = (WearDetectionView) wearDetectionPresenter.presenterView;
                // model, earState bits 2 and 3 and touchOperation are read when the runnable runs,
                // not when it is created, so the view gets the presenter's latest state.
                int i2 = wearDetectionPresenter.model;
                boolean isBit2Set = EarUtils.isBit2Set(wearDetectionPresenter.earState);
                boolean isBit3Set = EarUtils.isBit3Set(wearDetectionPresenter.earState);
                int i3 = wearDetectionPresenter.touchOperation;
                boolean z2 = this.flag;
                // presenterView must be a WearDetectionActivity; any other view throws
                // ClassCastException.
                WearDetectionActivity wearDetectionActivity = (WearDetectionActivity) wearDetectionView;
                wearDetectionActivity.updateWearView(i2, i3, isBit2Set, isBit3Set, z2);
                return;
            case 3:
                RalleLixPresenter ralleLixPresenter = (RalleLixPresenter) this.target;
                ResultRunnable resultRunnable = ralleLixPresenter.uiTask;
                boolean z4 = this.flag;
                // The result and the current notifiedOnce are logged before either is changed.
                LogJoiner.q(LogJoiner.c("updateResult isSuccess: ", ", isShowingResult: ", z4), ralleLixPresenter.notifiedOnce, "RalleLixPresenter");
                BaseLearningActivity baseLearningActivity = ralleLixPresenter.presenterView;
                // A success always applies, but a failure applies only if nothing has been applied
                // yet. Example: failure then success applies both; success then failure applies
                // only the success; failure then failure applies only the first.
                if (z4 || !ralleLixPresenter.notifiedOnce) {
                    ralleLixPresenter.wearMonitorReady = z4;
                    RalleLixActivity ralleLixActivity = (RalleLixActivity) (RalleLixView) baseLearningActivity;
                    WrapperTextView wrapperTextView = ralleLixActivity.mDescTv;
                    if (wrapperTextView != null) {
                        wrapperTextView.setEnabled(z4);
                        // Stand-by text once ready, initialization text otherwise
                        String string = ralleLixActivity.getString(z4 ? 2131821065 : 2131821063);
                        wrapperTextView.setText(string);
                        // With accessibility on, the text gets focus and event 8
                        // (TYPE_VIEW_FOCUSED) is sent, so a screen reader reads the new text.
                        AccessibilityManager accessibilityManager = (AccessibilityManager) ralleLixActivity.getSystemService("accessibility");
                        if (!(accessibilityManager == null || !accessibilityManager.isEnabled())) {
                            wrapperTextView.setFocusable(true);
                            wrapperTextView.requestFocus();
                            wrapperTextView.sendAccessibilityEvent(8);
                        }
                    }
                    // Removing before posting keeps at most one pending copy of uiTask in the
                    // handler queue.
                    ralleLixPresenter.mainHandler.removeCallbacks(resultRunnable);
                    ralleLixPresenter.mainHandler.post(resultRunnable);
                    ralleLixPresenter.notifiedOnce = true;
                    return;
                }
                return;
            case 4:
                ExoMattingPlayer exoMattingPlayer = (ExoMattingPlayer) this.target;
                androidx.media3.exoplayer.ExoPlayer mattingExoPlayer = exoMattingPlayer.exoPlayer;
                if (mattingExoPlayer != null) {
                    // 2 is REPEAT_MODE_ALL, 0 REPEAT_MODE_OFF.
                    mattingExoPlayer.setRepeatMode(this.flag ? 2 : 0);
                    return;
                }
                return;
            default:
                DownloadObserver downloadObserver = (DownloadObserver) this.target;
                boolean z5 = this.flag;
                DownloadListener2 downloadListener2 = downloadObserver.listener;
                Context context = downloadObserver.context;
                long j = downloadObserver.downloadId;
                // Queries one row by _id. info stays null when no row matches or the query throws,
                // and the cursor is closed in finally on every path.
                TwsLogUtils.logDebug("LocalDownloadInfo", "readDownloadingInfoByDbId() called with: context = [" + context + "], dbId = [" + j + "]");
                ContentResolver contentResolver = context.getContentResolver();
                DownloadInfo2 info = null;
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(Downloads.Impl.CONTENT_URI, DownloadInfo2.QUERY_COLUMNS, "_id=?", new String[]{String.valueOf(j)}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        info = DownloadInfo2.fromCursor(cursor);
                    } else {
                        TwsLogUtils.logDebug("LocalDownloadInfo", "readDownloadingInfoByDbId() called with: context = [" + context + "], dbId = [" + j + "], result=NULL");
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("LocalDownloadInfo", "", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (info == null) {
                    TwsLogUtils.logDebug("DownloadManagerObserver", "onChange() called with: selfChange = [" + z5 + "], info is NULL");
                    return;
                }
                // The row is compared with the last dispatched info using DownloadInfo2.equals, so
                // repeated onChange calls with an equal row produce no callback.
                boolean equals = info.equals(downloadObserver.info);
                TwsLogUtils.logDebug("DownloadManagerObserver", "onChange() called with: selfChange = [" + z5 + "], " + info + ", b = " + (!equals) + ", mOldDownloadingInfo = " + downloadObserver.info);
                if (!equals) {
                    // info is stored before the listener check, so a change seen while the
                    // listener is null is not delivered later.
                    downloadObserver.info = info;
                    TwsLogUtils.logDebug("DownloadManagerObserver", "dispatchInfo() called with: info = [" + info + "]");
                    if (downloadListener2 != null) {
                        // The checks run in order and the first match wins. isStatusSuccess calls
                        // onComplete. Other completed statuses except 490 call onFailed. 193, 195
                        // or a network error call onStart. 190 and 192 call onProgress. Any other
                        // status calls nothing.
                        if (Downloads.Impl.isStatusSuccess(info.status)) {
                            downloadListener2.onComplete(info, info.status);
                        } else if (Downloads.Impl.isStatusCompleted(info.status) && info.status != 490 && !Downloads.Impl.isStatusSuccess(info.status)) {
                            downloadListener2.onFailed(info, info.status);
                        } else if (193 == info.status) {
                            downloadListener2.onStart();
                        } else if (190 != info.status && 192 != info.status) {
                            if (195 == info.status || Downloads.Impl.isStatusNetError(info.status)) {
                                downloadListener2.onStart();
                            }
                        } else {
                            downloadListener2.onProgress(info.currentBytes, info.totalBytes);
                        }
                        // This runs only inside the listener check, so with no listener the
                        // observer stays registered. Lookup and removal both use dbId cast to int,
                        // so they agree even for ids that wrap.
                        if (Downloads.Impl.isStatusCompleted(info.status)) {
                            DownloadClient instance = DownloadClient.getInstance();
                            long j2 = info.dbId;
                            SparseArray sparseArray = instance.observers;
                            ContentObserver contentObserver = (ContentObserver) sparseArray.get((int) j2);
                            if (contentObserver != null) {
                                instance.context.getContentResolver().unregisterContentObserver(contentObserver);
                                // The entry is removed after unregistering, so the map holds only
                                // observers that are still registered.
                                sparseArray.remove((int) j2);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
