package app.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose background follows the system colour. ViewColorApplier kind 7 sets
 * currentBackgroundColor from the theme colour, or on reset from backgroundColor (read again from
 * backgroundColorRes when that is set, defaultBackgroundColor when it is 0), and shows the drawable
 * backgroundDrawableId instead when useBackgroundDrawable is on and no custom background was set.
 */
public class ColorBackgroundView extends View {
    public final Context context;
    public int currentBackgroundColor;
    public int backgroundColor;
    public int backgroundColorRes;
    public int defaultBackgroundColor;
    public boolean customBackground;
    public boolean useBackgroundDrawable;
    public int backgroundDrawableId;

    public ColorBackgroundView(Context context) {
        this(context, null);
    }

    public ColorBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
