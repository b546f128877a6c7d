/*
 * A single-line, middle-ellipsized TextView whose colors follow the system theme through
 * DynamicColorCallback. Its mode decides what runs on every visibility change: mode 1 reapplies
 * the text color, mode 2 rebuilds the background, and other modes do nothing. backgroundColor and
 * colorResId are shared with the callbacks, which write the first and read the second.
 */
package app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.core.utils.SystemStyleConfig;

public final class ThemedTextView extends TextView {
    /**
     * Used only when backgroundDrawable is first created. After that the drawable is updated
     * through d(color) instead.
     */
    public int backgroundColor;
    public com.torviria.core.utils.RoundCornerDrawable backgroundDrawable;
    public int colorResId;
    public final Context context;
    public final int mode;

    public ThemedTextView(Context context, int mode) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setIncludeFontPadding(false);
        setSingleLine(true);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.viewer_background);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        TypefaceWeightUtils.l(this, 70);
        com.bumptech.glide.FontCallbackAndHelpers.X(this, 0);
        this.context = context;
        this.mode = mode;
        // Defaults to the red text color resource; setFastThumbDrawableResId replaces it and
        // refreshes the background at once.
        colorResId = R.color.card_item_text_color_red;
    }

    public final void refreshBackground() {
        // The mode-0 callback is registered before the drawable is built, so a backgroundColor it
        // sets can reach a new drawable. An existing drawable is reused and only receives the new
        // color from SystemStyleConfig.b.
        DynamicColorCallback callback = new DynamicColorCallback(this, 0);
        Context context = this.context;
        SystemStyleConfig.k(context, true, callback, 0);
        int color = SystemStyleConfig.b(this.context, true, 100, 3);
        com.torviria.core.utils.RoundCornerDrawable previousDrawable = this.backgroundDrawable;
        if (previousDrawable != null) {
            previousDrawable.d(color);
        } else {
            previousDrawable = new com.torviria.core.utils.RoundCornerDrawable(color, this.backgroundColor, 0, 0);
            this.backgroundDrawable = previousDrawable;
        }
        setBackground(previousDrawable);
    }

    public final void refreshByMode() {
        switch (this.mode) {
            case 1:
                DynamicColorCallback callback = new DynamicColorCallback(this, 1);
                Context context = this.context;
                SystemStyleConfig.k(context, true, callback, 0);
                break;
            case 2:
                refreshBackground();
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change reruns the theme refresh, creating a new DynamicColorCallback
        // each time for modes 1 and 2.
        refreshByMode();
    }

    public void setFastThumbDrawableResId(int resId) {
        this.colorResId = resId;
        refreshBackground();
    }
}
