package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.torviria.core.utils.SystemStyleConfig;

/**
 * A progress bar (a spinner when indeterminate, a bar otherwise) whose colours follow the system
 * colour unless told otherwise. The colour fields are applied by {@link #x()}; 0 keeps the
 * style's own colour.
 */
public class VProgressBar extends ProgressBar {

    /** The context the bar reads its resources with. */
    public final Context v;
    /** The progress colour. */
    public int R;
    /** The track colour. */
    public int T;
    /** The spinner's two colours. */
    public int A;
    public int y;
    /** The spoken descriptions: while loading, and when done. */
    public String[] i0;
    /** When progress was last announced, and the least time between announcements (ms). */
    public long k0;
    public long j0 = 500;
    /** Whether the colours are applied again on a configuration change. */
    public boolean e0 = true;
    /** Whether the bar follows the system colour. */
    public boolean x = SystemStyleConfig.k;

    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.v = context;
        if (x) {
            t();
        }
    }

    /** 1 for a spinner (indeterminate), 0 for a bar. */
    public int getIndicatorType() {
        return isIndeterminate() ? 1 : 0;
    }

    public void setProgressColor(int color) {
        R = color;
        x();
    }

    /** Applies the colour fields; 0 leaves a colour as the style gives it. */
    public void x() {
        if (R != 0) {
            setProgressTintList(ColorStateList.valueOf(R));
        }
        if (T != 0) {
            setProgressBackgroundTintList(ColorStateList.valueOf(T));
        }
        if (A != 0) {
            setIndeterminateTintList(ColorStateList.valueOf(A));
        }
        invalidate();
    }

    /** Takes the system colour for the progress and the spinner, where the system gives one. */
    public void t() {
        int color = SystemStyleConfig.d(v);
        if (color != 0) {
            R = color;
            A = color;
            y = color;
            x();
        }
    }

    /** Goes back to the style's own colours. */
    public void v() {
        R = 0;
        T = 0;
        A = 0;
        y = 0;
        setProgressTintList(null);
        setProgressBackgroundTintList(null);
        setIndeterminateTintList(null);
        invalidate();
    }
}
