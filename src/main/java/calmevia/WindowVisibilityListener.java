/*
 * Reacts to window visibility changes of the helper's view by marking the window visible and
 * re-reading the realtime_blur_state setting. This way a change made while the window was hidden
 * reaches the blur state listeners.
 */
package calmevia;

import render.effect.BlurStateHelper;
import render.effect.MaterialStateHolder;

import android.provider.Settings;
import android.view.ViewTreeObserver;

import java.util.Iterator;

public final class WindowVisibilityListener implements ViewTreeObserver.OnWindowVisibilityChangeListener {
    public final ScreenCaptureHelper owner;

    public WindowVisibilityListener(ScreenCaptureHelper screenCaptureHelper) {
        this.owner = screenCaptureHelper;
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        ScreenCaptureHelper screenCaptureHelper = this.owner;
        // Only 0, View.VISIBLE, sets the flag; other values leave it unchanged.
        if (visibility == 0) {
            screenCaptureHelper.windowVisible = true;
        }
        if (screenCaptureHelper.view != null) {
            BlurStateHelper orCreate = BlurStateHelper.getOrCreate(screenCaptureHelper.view);
            if (orCreate.view == null) {
                return;
            }
            int i = Settings.System.getInt(orCreate.view.getContext().getContentResolver(), "realtime_blur_state", 1);
            // Listeners are notified only when the value differs from the shared static state,
            // which is updated before they are called.
            if (i != BlurStateHelper.blurState) {
                BlurStateHelper.blurState = i;
                Iterator it = orCreate.listeners.iterator();
                while (it.hasNext()) {
                    ((MaterialStateHolder) it.next()).onMaterialStateChanged(i);
                }
            }
        }
    }
}
