/*
 * Runnable that loads an OnlineBitmapHelper's bitmaps through CaltaVoBitmapUtils.loadBitmaps, then
 * calls onPreBitmapLoaded on every non-null listener, each cast to CaltaVoViewModel. Kind 0 does
 * only that. Any other kind also registers the helper with its CaltaVoUI when loading produced a
 * bean and the UI has no helper yet. That kind also preloads the bitmaps for state 81 before the
 * listeners are notified.
 */
package com.android.vivo.tws.caltavo.utils;

import logutil.TwsLogUtils;
import app.msg.CaltaVoViewModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class PreAnimationLoadTask implements Runnable {
    /**
     * 0 selects the plain load and notify; any other value adds the registration and the state 81
     * preload.
     */
    public final int kind;
    public final OnlineBitmapHelper helper;

    public PreAnimationLoadTask(OnlineBitmapHelper helper, int i) {
        this.kind = i;
        this.helper = helper;
    }

    @Override
    public void run() {
        ArrayList listenerList;
        AnimationListener listener;
        OnlineBitmapHelper target;
        Iterator iterator;
        switch (this.kind) {
            case 0:
                target = this.helper;
                // The loaded result replaces bitmapBean outright, even when it is null.
                target.bitmapBean = CaltaVoBitmapUtils.loadBitmaps(target);
                target = this.helper;
                TwsLogUtils.logInfo("OnlineBitmapHelper", "loadPreUnPairAnimation mBitmapBean == " + target.bitmapBean);
                listenerList = this.helper.listeners;
                if (listenerList != null) {
                    iterator = listenerList.iterator();

                    while (iterator.hasNext()) {
                        if ((listener = (AnimationListener) iterator.next()) != null) {
                            ((CaltaVoViewModel) listener).onPreBitmapLoaded(this.helper);
                        }
                    }
                }
                // This return keeps case 0 from falling through into default.
                return;
            default:
                target = this.helper;
                target.bitmapBean = CaltaVoBitmapUtils.loadBitmaps(target);
                if (this.helper.bitmapBean != null && this.helper.caltaVoUI.getOnlineBitmapHelper() == null) {
                    this.helper.caltaVoUI.setOnlineBitmapHelper(this.helper);
                }
                target = this.helper;
                TwsLogUtils.logInfo("OnlineBitmapHelper", "loadPrePairAnimation mBitmapBean == " + target.bitmapBean);
                // State 81 with preload true maps through getBitmapName to an after_tip_circle
                // name, so those bitmaps are in the map before the listeners are told.
                this.helper.prepareStateBitmaps(81, true);
                listenerList = this.helper.listeners;
                if (listenerList != null) {
                    iterator = listenerList.iterator();

                    while (iterator.hasNext()) {
                        if ((listener = (AnimationListener) iterator.next()) != null) {
                            ((CaltaVoViewModel) listener).onPreBitmapLoaded(this.helper);
                        }
                    }
                }
        }
    }
}
