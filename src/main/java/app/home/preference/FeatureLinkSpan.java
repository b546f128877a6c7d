/*
 * A clickable text span. When tapped, it sends a VIPC "get_config" request and hands the reply to
 * QuickVoiceCallback, together with the owner's current Bluetooth device and fragment context.
 * Nothing is requested when the owner has no presenter or the presenter reports no device. The
 * link text is drawn without an underline.
 */
package app.home.preference;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.home.presenter.HomePresenter;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

import java.util.regex.Pattern;

public final class FeatureLinkSpan extends ClickableSpan {
    public final HomePreferenceHelper owner;

    public FeatureLinkSpan(HomePreferenceHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        // String.valueOf on the view gives the view's toString text for the log, not the span's
        // text.
        String widgetText = String.valueOf(widget);
        HomePreferenceHelper helper = this.owner;
        TwsLogUtils.logDebug("HomePreferenceHelper", "onClick() called with: widget = [" + widgetText + "], " + helper.deviceController);
        HomePresenter presenter = helper.deviceController;
        if (presenter != null && presenter.getBluetoothDevice() != null) {
            Context context = helper.fragment.getContext();
            BluetoothDevice device = helper.deviceController.getBluetoothDevice();
            Pattern orderPattern = UrlPatterns.orderPattern;
            if (device != null) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "get_config", "", ""), new QuickVoiceCallback(device, context));
            }

        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
