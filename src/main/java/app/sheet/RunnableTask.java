/*
 * Runnable whose run branches on kind. Kind 0 starts the bottom sheet's extra helper and, when
 * enabled, its enter animator; kind 3 ends a touch on a BaseSeekBar or, when enabled, resizes its
 * thumb; any other kind writes enabled into a DownloadTask scheduler's flag. In that last branch
 * the backend's onToggle fires only when the flag actually changes.
 */
package app.sheet;

import app.animation5.TransactionBatchScheduler;
import app.menu.LayoutListener;
import app.toggle.ToggleListener;
import app.util4.ThreadChecker;
import com.vivo.ic.dm.network.DownloadTask;
import seekbar.BaseSeekBar;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;
    public boolean enabled;

    /**
     * Arguments arrive as target, flag, kind, in a different order from the fields; a target whose
     * type does not match kind throws ClassCastException in run.
     */
    public RunnableTask(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.enabled = z;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                LayoutListener holder = (LayoutListener) target;
                ((BottomSheetDialog) holder.target).extraHelper.start();
                if (this.enabled) {
                    ((BottomSheetDialog) holder.target).enterAnimator.start();
                    return;
                }
                return;
            case 3:
                BaseSeekBar baseSeekBar = (BaseSeekBar) target;
                if (!this.enabled) {
                    baseSeekBar.onTouchUp();
                    return;
                } else {
                    baseSeekBar.updateThumbDrawableSize(baseSeekBar.getWidth(), baseSeekBar.getHeight());
                    return;
                }
            default:
                DownloadTask downloadTask = (DownloadTask) target;
                boolean enabled = this.enabled;
                ThreadChecker.checkThread();
                TransactionBatchScheduler transactionBatchScheduler = (TransactionBatchScheduler) downloadTask.scheduler;
                boolean z = transactionBatchScheduler.scheduled;
                transactionBatchScheduler.scheduled = enabled;
                // A flag of false with enabled true calls onToggle(true); a flag already true with
                // enabled true writes true again and calls nothing.
                if (z != enabled) {
                    ((ToggleListener) transactionBatchScheduler.backend).onToggle(enabled);
                    return;
                }
                return;
        }
    }
}
