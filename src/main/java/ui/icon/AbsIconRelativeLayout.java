/*
 * Base layout that loads two settings icons and recolors them when system color callbacks arrive.
 * The subclass chooses light or dark icons, and the OS version picks the main icon variant. Each
 * color callback stores a color and then calls updateColor, which tints the icons and passes the
 * same color to the subclass through setIconTint. initIcons runs inside the constructor, so a
 * subclass's useLightIcons runs before that subclass's own field initializers.
 */
package ui.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;

import app.compat.ResUtils;
import app.compat.ViewUtils;
import logutil.TwsLogUtils;

public abstract class AbsIconRelativeLayout extends RelativeLayout implements VThemeIconUtils.ISystemColorRom14 {
    public static final int DEFAULT_COLOR;
    public final Context context;
    public Drawable mainIcon;
    public Drawable secondaryIcon;
    public int color;
    /**
     * Stays false unless set from outside. While it is false, updateColor ignores the stored color
     * and uses theme resource colors.
     */
    public boolean useCustomColor = false;

    static {
        DEFAULT_COLOR = 0;
    }

    public AbsIconRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initIcons();
    }

    /**
     * Stores the brand color, picks the light or dark icon pair with a newer main icon on version
     * 15 and above, and tints the main icon at once. This way it is colored before any color
     * callback arrives.
     */
    public final void initIcons() {
        color = ResUtils.getThemeColor(R.color.brand_color60);
        if (useLightIcons()) {
            if (ViewUtils.isVersion15OrAbove()) {
                mainIcon = context.getDrawable(R.drawable.setting_light_left_v2);
            } else {
                mainIcon = context.getDrawable(R.drawable.setting_light_left);
            }
            secondaryIcon = context.getDrawable(R.drawable.setting_light_right);
        } else {
            if (ViewUtils.isVersion15OrAbove()) {
                mainIcon = context.getDrawable(R.drawable.setting_dark_left_v2);
            } else {
                mainIcon = context.getDrawable(R.drawable.setting_dark_left);
            }
            secondaryIcon = context.getDrawable(R.drawable.setting_dark_right);
        }
        mainIcon.setTint(ResUtils.getThemeColor(2131099762));
    }

    /**
     * In custom mode the stored color goes to the main icon and the subclass views. Otherwise the
     * secondary icon gets the summary blue only when theming is enabled, and the main icon and
     * subclass views share one theme color.
     */
    public final void updateColor() {
        TwsLogUtils.logDebug("AbsIconRelativeLayout", "updateColor: " + Integer.toHexString(color));
        if (useCustomColor) {
            mainIcon.setTint(color);
            setIconTint(color);
        } else {
            if (ViewUtils.isThemeEnabled(context)) {
                int color = ViewUtils.getSummaryColor(R.color.blue_color);
                secondaryIcon.setTint(color);
            }
            mainIcon.setTint(ResUtils.getThemeColor(2131100846));
            setIconTint(ResUtils.getThemeColor(2131100846));
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] iArr) {
        // Day mode reads index 2, so the array needs at least three entries.
        this.color = iArr[2];
        updateColor();
    }

    @Override
    public void setSystemColorNightModeRom14(int[] iArr) {
        // Night mode reads index 1, so the array needs at least two entries.
        this.color = iArr[1];
        updateColor();
    }

    @Override
    public void setSystemColorRom13AndLess(float v) {
        // When SystemStyleConfig.h() is false, falls back to the brand default color.
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            color = SystemStyleConfig.d;
            updateColor();
        } else {
            setViewDefaultColor();
        }
    }

    @Override
    public final void setViewDefaultColor() {
        color = ResUtils.getThemeColor(R.color.brand_color60);
        updateColor();
    }

    /**
     * Called during construction to choose the light or dark icon set.
     */
    public abstract boolean useLightIcons();

    /**
     * Receives the same color given to the main icon, so subclass views match it.
     */
    public abstract void setIconTint(int color);
}
