/*
 * Completion callback that finishes the icon transitions started in
 * QuabeTraAdapter.onBindViewHolder, chosen by variant. Variant 0 ends a change from connected to
 * disconnected, variant 1 ends a change from stored state 2 to connected, and any other value ends
 * a change from another stored state to connected. Each path uses the device type stored at
 * construction and asks the adapter for the matching icon.
 */
package quabetra.device;

import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;
import app.core.TypedHolder;
import app.delegate2.DelegatingHandler;
import app.holder.TaggedWrapper;
import app.webview.TaggedHolder;
import app.wrapper.ClientCertRequestAdapter;

import android.view.View;
import android.widget.ImageView;

import com.vivo.commonbase.view.VProgressBar;

public final class StateAnimationAction implements AnimationCallback {
    public final QuabeTraAdapter adapter;
    public final DeviceViewHolder holder;
    public final int variant;
    public final int deviceType;

    public StateAnimationAction(QuabeTraAdapter adapter, DeviceViewHolder deviceViewHolder, int deviceType, int variant) {
        this.variant = variant;
        this.holder = deviceViewHolder;
        this.deviceType = deviceType;
        this.adapter = adapter;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View animatingView) {
        // Variant 0 and the default path mirror each other: set the icon to half alpha, swap in
        // the disconnected or connected icon, then fade it up from that dim level.
        switch (this.variant) {
            case 0:
                ImageView imageView = (ImageView) animatingView;
                DeviceViewHolder deviceViewHolder = this.holder;
                ImageView imageView2 = deviceViewHolder.deviceTypeIcon;
                imageView2.setAlpha(0.5f);
                // The device type is the one captured when the animation started, not re-read from
                // the holder, so it is still used if the holder is rebound in between.
                int i = this.deviceType;
                imageView2.setImageResource(this.adapter.getDeviceIconRes(i, false));
                AnimationUtils2.fadeInFromDim(imageView2, new TypedHolder(10, deviceViewHolder));
                return;
            // Variant 1 runs after the progress bar fades. It hides the bar, fades in the
            // background and connect text, and shows the connected icon.
            case 1:
                VProgressBar vProgressBar = (VProgressBar) animatingView;
                DeviceViewHolder deviceViewHolder2 = this.holder;
                deviceViewHolder2.progressBar.setAlpha(0.0f);
                AnimationUtils2.fadeIn(deviceViewHolder2.deviceTypeBgIcon, new DelegatingHandler(10, deviceViewHolder2));
                AnimationUtils2.fadeIn(deviceViewHolder2.connectText, new TaggedHolder(8, deviceViewHolder2));
                ImageView imageView3 = deviceViewHolder2.deviceTypeIcon;
                int i2 = this.deviceType;
                imageView3.setImageResource(this.adapter.getDeviceIconRes(i2, true));
                AnimationUtils2.fadeIn(imageView3, new TaggedWrapper(10, deviceViewHolder2));
                return;
            default:
                ImageView imageView4 = (ImageView) animatingView;
                DeviceViewHolder deviceViewHolder3 = this.holder;
                ImageView imageView5 = deviceViewHolder3.deviceTypeIcon;
                imageView5.setAlpha(0.5f);
                int i3 = this.deviceType;
                imageView5.setImageResource(this.adapter.getDeviceIconRes(i3, true));
                AnimationUtils2.fadeInFromDim(imageView5, new ClientCertRequestAdapter(9, deviceViewHolder3));
                return;
        }
    }
}
