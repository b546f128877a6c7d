/*
 * Runnable that applies one deferred step to a segment webp view, picked by an integer action
 * code: code 0 releases the view through the host class's static helper, and any other code makes
 * it visible.
 */
package app.caltavo.ui;

import android.view.View;

import com.android.vivo.tws.caltavo.widgets.ImageVideoForSegmentWebpView;
import com.android.vivo.tws.caltavo.widgets.NewImageVideoForSegmentWebpView;

public final class DelayedViewAction implements Runnable {
    public final int action;
    public final ImageVideoForSegmentWebpView target;

    public DelayedViewAction(ImageVideoForSegmentWebpView imageVideoView, int i) {
        this.action = i;
        this.target = imageVideoView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        ImageVideoForSegmentWebpView view = this.target;
        // SegmentWebpClickListener schedules code 0 here, 300 ms after it posts its segment
        // action.
        switch (i) {
            case 0:
                NewImageVideoForSegmentWebpView.releaseWebpView(view);
                return;
            default:
                view.setVisibility(View.VISIBLE);
                return;
        }
    }
}
