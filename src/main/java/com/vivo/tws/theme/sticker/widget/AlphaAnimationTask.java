/*
 * Drives a StickerEditFrameView's alpha animation one step per run. Each run advances the view's
 * alphaAnimator with update(), and a false result ends the chain with no redraw. Otherwise the
 * view is invalidated. While the animator stays active, a new task with action 1 is posted to the
 * view's handler, so steps repeat through the handler's queue until the animator stops. Action 0
 * and every other action value run this same step.
 */
package com.vivo.tws.theme.sticker.widget;

import com.vivo.commonbase.bean.AlphaAnimator;

public final class AlphaAnimationTask implements Runnable {
    public final int action;
    public final StickerEditFrameView view;

    public AlphaAnimationTask(StickerEditFrameView stickerEditFrameView, int n) {
        this.action = n;
        this.view = stickerEditFrameView;
    }

    @Override
    public final void run() {
        switch (this.action) {
            default: {
                StickerEditFrameView stickerEditFrameView = this.view;
                AlphaAnimator alphaAnimator = stickerEditFrameView.alphaAnimator;
                if (!alphaAnimator.update()) {
                    return;
                }
                stickerEditFrameView.invalidate();
                if (!alphaAnimator.isActive()) return;
                stickerEditFrameView.handler.post(new AlphaAnimationTask(stickerEditFrameView, 1));
                return;
            }
            case 0: {
                StickerEditFrameView stickerEditFrameView = this.view;
                AlphaAnimator alphaAnimator = stickerEditFrameView.alphaAnimator;
                if (!alphaAnimator.update()) {
                    return;
                }
                stickerEditFrameView.invalidate();
                if (!alphaAnimator.isActive()) return;
                stickerEditFrameView.handler.post(new AlphaAnimationTask(stickerEditFrameView, 1));
            }
        }
    }
}
