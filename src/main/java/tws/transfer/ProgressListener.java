/*
 * Delivers one transfer progress value. The manager's last progress keeps updates moving only
 * forward, and an active apply task turns each accepted value into a theme-tone progress
 * notification. Values below the last one are logged and dropped. Any other value is stored as the
 * new last progress, even when no notification is sent.
 */
package tws.transfer;

import com.vivo.tws.bean.ThemeToneNotification;

import apply.ApplyState;

import app.holder.DispatchHelper;

import app.database.EarphoneRepository;

import tonedata.ApplyToneData;

import app.vellaza.ThemeToneManager;

import logutil.TwsLogUtils;

import transfer.TransferEvent;

import java.util.concurrent.atomic.AtomicReference;

public final class ProgressListener implements TransferEvent {

    public final TransferManager owner;

    public final double progress;

    public ProgressListener(TransferManager owner, double progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void dispatch() {
        // The manager is reached through the owner's timer target rather than through the owner
        // itself.
        TransferManager transferManager = (TransferManager) this.owner.timer.target;
        double progress = this.progress;
        TwsLogUtils.logDebug("TwsTransferManagerImpl", "mProgressListener onProgress, progress: " + progress);
        // Equal values pass this check, so a repeat of the same progress is sent again.
        if (progress < transferManager.lastProgress) {
            TwsLogUtils.logDebug("TwsTransferManagerImpl", "notifyProgressToClient, progress: " + progress + ", mLastProgress: " + transferManager.lastProgress);
            return;
        }
        DispatchHelper dispatchHelper = transferManager.applyTask;
        if (dispatchHelper != null) {
            EarphoneRepository earphoneRepository = (EarphoneRepository) dispatchHelper.target;
            ApplyToneData toneData = (ApplyToneData) ((AtomicReference) earphoneRepository.surface).get();
            if (toneData == null) {
                TwsLogUtils.logWarning("ApplyToneHelper", "notifyApplyProgress, apply tone data is null!");
            } else {
                ThemeToneNotification themeToneNotification = new ThemeToneNotification("theme_tone_apply_progress");
                themeToneNotification.setState(((ApplyState) earphoneRepository.state).getValue());
                themeToneNotification.setData(String.valueOf(progress));
                themeToneNotification.setResId(toneData.resId);
                ((ThemeToneManager) earphoneRepository.database).sendNotification(themeToneNotification);
            }
        }
        // Stored last so the next call compares against it; reset() puts it back to 0.
        transferManager.lastProgress = progress;
    }
}
