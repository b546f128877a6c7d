/*
 * Runnable that works on an OnlineBitmapHelper, with its branch chosen by the kind given at
 * construction. Kind 0 tells the helper's listeners that an animation has started. Each listener
 * is treated as a CaltaVoViewModel: its pending timeout messages 1 and 9 are removed, and when the
 * helper has moved past the view model's boot state, the expected option is set to NEXT and the
 * option view is redrawn. Any other kind tears the helper down. It recycles the bitmaps, clears
 * the listeners, stops the handler and handler thread, and leaves all of these fields null.
 */
package com.android.vivo.tws.caltavo.utils;

import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;

import logutil.TwsLogUtils;
import app.msg.CaltaVoViewModel;

import java.util.Iterator;

public final class AnimationStateTask implements Runnable {
    /**
     * Picks the branch in run: 0 sends the animation-start notification, and any other value tears
     * the helper down.
     */
    public final int kind;
    public final OnlineBitmapHelper helper;

    public AnimationStateTask(OnlineBitmapHelper helper, int i) {
        this.kind = i;
        this.helper = helper;
    }

    @Override
    public void run() {
        OnlineBitmapHelper target;
        switch (this.kind) {
            case 0:
                target = this.helper;
                if (target.listeners != null) {
                    target = this.helper;
                    TwsLogUtils.logDebug("OnlineBitmapHelper", "onAnimationStart mListeners size: " + target.listeners.size() + " mListeners: " + target.listeners);
                    Iterator<?> iterator = target.listeners.iterator();

                    AnimationListener animationListener;
                    while (iterator.hasNext()) {
                        animationListener = (AnimationListener) iterator.next();
                        if (animationListener != null) {
                            // Every listener is assumed to be a CaltaVoViewModel; any other
                            // AnimationListener fails this cast.
                            CaltaVoViewModel viewModel = (CaltaVoViewModel) animationListener;
                            // Listeners without loaded data or a boot bean are skipped, because
                            // the state comparison below needs the boot state.
                            if (viewModel.data == null || viewModel.data.getBootBean() == null) {
                                continue;
                            }

                            TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onAnimationStart by LoadedByDownloadRes");
                            // Cancels delayed messages 1 and 9 that the view model queued on its
                            // timeout handler, with a null check before each removal.
                            if (viewModel.timeoutHandler != null && viewModel.timeoutHandler.hasMessages(1)) {
                                TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onAnimationStart stop msg for delay 5s remove dailog");
                                viewModel.timeoutHandler.removeMessages(1);
                            }

                            if (viewModel.timeoutHandler != null && viewModel.timeoutHandler.hasMessages(9)) {
                                TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onAnimationStart stop msg for delay 5s jump boot");
                                viewModel.timeoutHandler.removeMessages(9);
                            }

                            int bootState = viewModel.data.getBootBean().getBootState();
                            // Example: a helper at state 72 and a boot state of 70 make the view
                            // model expect the NEXT option; a helper state equal to or below the
                            // boot state leaves it unchanged.
                            if (this.helper.currentState > bootState) {
                                CaltaVoViewUtils.updateExpectedOption(viewModel.data, FeaturesBootContentBean.OptionType.NEXT);
                                if (viewModel.viewService != null) {
                                    viewModel.showOptionView(viewModel.data);
                                }
                            }
                        }
                    }
                } else {
                    TwsLogUtils.logError("OnlineBitmapHelper", "mListeners is null");
                }
                // Without this return, the switch would fall through into the teardown in default.
                return;
            default:
                // Teardown order: bitmaps are recycled and dropped first, then listeners are
                // cleared, then all pending handler work is removed before the handler thread is
                // stopped.
                target = this.helper;
                if (target.bitmapBean != null) {
                    target = this.helper;
                    target.bitmapBean.recycle();
                    this.helper.bitmapBean = null;
                }

                target = this.helper;
                if (target.listeners != null) {
                    target = this.helper;
                    target.listeners.clear();
                    this.helper.listeners = null;
                }

                target = this.helper;
                target.handler.removeCallbacksAndMessages(null);
                this.helper.handler = null;
                target = this.helper;
                // quitSafely lets messages that are already due finish before the looper stops.
                // The field is then nulled so later checks see the thread as gone.
                if (target.handlerThread != null) {
                    target = this.helper;
                    target.handlerThread.quitSafely();
                    this.helper.handlerThread = null;
                }
        }
    }
}
