/*
 * Background step that continues loading the normal animation bitmaps for an OnlineBitmapHelper,
 * starting from the bean the helper currently shows. It then reconciles the result with the
 * helper's shared state. It clears loadingNormal and carries out a recycle that was requested
 * while loading. It reloads when the helper has already reached a state with no bitmaps. When the
 * view has stopped animating, it posts a DispatchRunnable of kind 26 to the helper's handler.
 * Exceptions are caught and logged here.
 */
package com.android.vivo.tws.caltavo.utils;

import android.os.Handler;

import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.android.vivo.tws.caltavo.widgets.ImageVideoForSegmentWebpView;

import app.tasks.DispatchRunnable;
import logutil.TwsLogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public final class NormalAnimationLoadTask implements Runnable {
    public final ImageVideoForSegmentWebpView view;
    public final OnlineBitmapHelper helper;

    public NormalAnimationLoadTask(OnlineBitmapHelper helper, ImageVideoForSegmentWebpView view) {
        this.view = view;
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            // The current bean is held only weakly, so get may return null; loading then starts
            // without a reference bean.
            WeakReference<CaltaVoBitmapBean.BitmapBean> bitmapRef = this.helper.currentBitmapRef;
            List<CaltaVoBitmapBean.BitmapBean> list = CaltaVoBitmapUtils.continueLoadNormalBitmaps(this.helper,
                    bitmapRef != null ? this.helper.currentBitmapRef.get() : null, this.helper);

            TwsLogUtils.logInfo("OnlineBitmapHelper", "loadNormalAnimation continueLoadNormalBitmaps finished, list size: " + (list == null ? 0 : list.size()));
            this.helper.loadingNormal = false;
            // A recycle requested during loading through pendingRecycle is done here, after
            // loadingNormal is cleared, and it ends the task.
            if (this.helper.pendingRecycle && this.helper.bitmapBean != null) {
                this.helper.bitmapBean.recycle();
                this.helper.bitmapBean = null;
                return;
            }

            if (this.helper.needContinue) {
                if (list != null && list.size() > 0) {
                    CaltaVoBitmapBean.BitmapBean first = list.get(0);
                    if (first != null) {
                        int state = first.getState();
                        // Example: if the first loaded bean has state 70 while the helper is
                        // already at 72 with nothing queued for 72, the bitmaps are loaded again.
                        if (this.helper.currentState > state && this.helper.isStateBitmapEmpty(this.helper.currentState)) {
                            TwsLogUtils.logInfo("OnlineBitmapHelper", "loadNormalAnimation finished but currentState unload, reload");
                            CaltaVoBitmapUtils.continueLoadNormalBitmaps(this.helper,
                                    this.helper.currentBitmapRef != null ? this.helper.currentBitmapRef.get() : null, this.helper);
                        }
                    }
                }

                if (!this.view.animating) {
                    TwsLogUtils.logInfo("OnlineBitmapHelper", "loadNormalAnimation finished but anim is stop");
                    Handler handler = this.helper.handler;
                    if (handler != null) {
                        handler.post(new DispatchRunnable(this.helper, 26, this.view));
                    }
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("OnlineBitmapHelper", "updateBitmap", e);
        }
    }
}
