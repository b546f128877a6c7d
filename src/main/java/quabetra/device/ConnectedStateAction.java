/*
 * Completion callback for a progress-bar animation. It makes the holder's bar fully opaque and
 * records state 2 for the bound device's MAC in the adapter's connectStates map. The next
 * onBindViewHolder reads that entry as the row's last state when it chooses between an instant
 * update and an animated transition.
 */
package quabetra.device;

import app.compat.AnimationCallback;
import app.core.ComponentHub;

import android.view.View;

import com.vivo.commonbase.view.VProgressBar;

public final class ConnectedStateAction implements AnimationCallback {
    public final ComponentHub adapterRef;
    public final DeviceViewHolder holder;

    public ConnectedStateAction(ComponentHub componentHub, DeviceViewHolder deviceViewHolder) {
        this.holder = deviceViewHolder;
        this.adapterRef = componentHub;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View animatingView) {
        VProgressBar vProgressBar = (VProgressBar) animatingView;
        DeviceViewHolder deviceViewHolder = this.holder;
        // Assumes adapterRef.secondary is the QuabeTraAdapter. device must already be bound,
        // or getMac fails.
        deviceViewHolder.progressBar.setAlpha(1.0f);
        ((QuabeTraAdapter) this.adapterRef.secondary).connectStates.put(deviceViewHolder.device.getMac(), 2);
    }
}
