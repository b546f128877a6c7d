package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the privacy notice whose links are clickable spans. The colour appliers set the
 * span colour (c, from the theme's default b) and the pressed-span colour (d), then call b().
 */
public class ClickableSpanTextView extends TextView {
    /** Default colour of the spans, from the theme. */
    public int b;
    /** Colour the spans are drawn in. */
    public int c;
    /** Colour behind a pressed span. */
    public int d;
    public final Context e;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        e = context;
        b = getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : getCurrentTextColor();
        c = b;
        d = getHighlightColor();
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Draws the spans in the current colours.
     */
    public void b() {
        setLinkTextColor(c);
        setHighlightColor(d);
    }
}
