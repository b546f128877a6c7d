package app.util3;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link of a text that hands its taps, with the original link, to a listener. The link text is
 * not underlined.
 */
public final class BluetoothStateUtil extends ClickableSpan {
    public final LinkClickListener listener;
    public final URLSpan span;

    public BluetoothStateUtil(LinkClickListener listener, URLSpan span) {
        this.listener = listener;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(widget, span);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
