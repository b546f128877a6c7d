package app.text2;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.media3.exoplayer.SwitchingListener;

/**
 * Passes clicks to handler.onLinkClick with the view and the wrapped URLSpan. The default ClickableSpan
 * styling, including the underline, is kept.
 */
public final class LinkClickSpan extends ClickableSpan {
    public final SwitchingListener handler;
    public final URLSpan span;

    public LinkClickSpan(SwitchingListener handler, URLSpan span) {
        this.handler = handler;
        this.span = span;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        this.handler.onLinkClick(view, this.span);
    }
}
