/*
 * A link span that passes clicks to handler.onLinkClick with the view and the wrapped URLSpan,
 * keeping the link colour but drawing no underline.
 */
package app.text2;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.media3.exoplayer.SwitchingListener;

public final class PlainLinkSpan extends ClickableSpan {
    public final SwitchingListener handler;
    public final URLSpan span;

    public PlainLinkSpan(SwitchingListener handler, URLSpan span) {
        this.handler = handler;
        this.span = span;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        this.handler.onLinkClick(view, this.span);
    }

    @Override // android.text.style.ClickableSpan
    public final void updateDrawState(TextPaint textPaint) {
        // The super call sets the link colour and the underline, so the underline must be cleared
        // after it.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
