/*
 * Animation-finished callback that queues a segment-play action on the segment view's render
 * handler and then schedules that view's release 300 ms later. The host view's handler is passed
 * into the queued action along with the index.
 */
package app.caltavo.ui;

import android.view.View;

import app.compat.AnimationCallback;
import bottomsheet.PostedAction;
import com.android.vivo.tws.caltavo.widgets.ImageVideoForSegmentWebpView;
import com.android.vivo.tws.caltavo.widgets.NewImageVideoForSegmentWebpView;

public final class SegmentWebpClickListener implements AnimationCallback {
    public final NewImageVideoForSegmentWebpView hostView;
    public final Integer segment;
    public final ImageVideoForSegmentWebpView segmentView;
    public final int defaultSegment;

    public SegmentWebpClickListener(NewImageVideoForSegmentWebpView newImageVideoForSegmentWebpView, Integer num, ImageVideoForSegmentWebpView imageVideoForSegmentWebpView, int i) {
        this.hostView = newImageVideoForSegmentWebpView;
        this.segment = num;
        this.segmentView = imageVideoForSegmentWebpView;
        this.defaultSegment = i;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        NewImageVideoForSegmentWebpView hostView = this.hostView;
        Integer segment = this.segment;
        ImageVideoForSegmentWebpView segmentView = this.segmentView;
        int defaultSegment = this.defaultSegment;
        if (segment != null) {
            // Non-positive values fall back to the default segment.
            int index = segment.intValue() > 0 ? segment.intValue() : defaultSegment;
            segmentView.handler.post(new PostedAction(segmentView, index, hostView.handler));
        } else {
            // A null segment goes straight to defaultSegment.
            segmentView.handler.post(new PostedAction(segmentView, defaultSegment, hostView.handler));
        }
        // postDelayed uses the view's own message queue, separate from the segment handler that
        // received the action.
        segmentView.postDelayed(new DelayedViewAction(segmentView, 0), 300L);
    }
}
