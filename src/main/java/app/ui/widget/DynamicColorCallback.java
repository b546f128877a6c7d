/*
 * Supplies the color callbacks that SystemStyleConfig.k calls for a ThemedTextView. Mode 0 drives
 * the view's backgroundColor field, and any other mode drives its text color. The Rom14 day and
 * night callbacks read different slots of the system color array. The Rom13-and-lower callback
 * branches on a version number. setViewDefaultColor falls back to resource colors. The background
 * mode only stores an int; ThemedTextView.refreshBackground reads backgroundColor only when it
 * first builds its RoundCornerDrawable.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;

public final class DynamicColorCallback implements com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14 {
    public final int mode;
    public final ThemedTextView view;

    public DynamicColorCallback(ThemedTextView receiver, int mode) {
        this.mode = mode;
        this.view = receiver;
    }

    @Override
    public final void setMyDynamicColor() {
        int mode = this.mode;
        ThemedTextView view = this.view;
        switch (mode) {
            case 0:
                Context context = view.context;
                boolean aboveVosVersion = SystemStyleConfig.a;
                boolean m = SystemStyleConfig.a;
                view.backgroundColor = 0;
                break;
            default:
                Context context1 = view.context;
                boolean aboveVosVersion1 = SystemStyleConfig.a;
                view.setTextColor(0);
                break;
        }
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        int mode = this.mode;
        ThemedTextView view = this.view;
        switch (mode) {
            case 0:
                Context context = view.context;
                boolean aboveVosVersion = SystemStyleConfig.a;
                boolean m = SystemStyleConfig.a;
                view.backgroundColor = 0;
                break;
            default:
                Context context2 = view.context;
                boolean aboveVosVersion2 = SystemStyleConfig.a;
                boolean aboveVosVersion22 = SystemStyleConfig.a;
                view.setTextColor(0);
                break;
        }
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] systemColors) {
        switch (this.mode) {
            case 0:
                int i = systemColors[2];
                this.view.backgroundColor = i;
                break;
            default:
                ThemedTextView view = this.view;
                int day = view.context.getResources().getColor(R.color.card_item_text_color);
                view.setTextColor(day);
        }
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] systemColors) {
        int mode = this.mode;
        ThemedTextView view = this.view;
        switch (mode) {
            case 0:
                // The night background reads index 1, not the index 2 used by day.
                int i = systemColors[1];
                view.backgroundColor = i;
                break;
            default:
                int night = view.context.getResources().getColor(R.color.card_item_text_color);
                // Night text starts as card_item_text_color and turns black only when
                // SystemStyleConfig.g accepts the system colors.
                view.setTextColor(night);
                boolean nightMode = SystemStyleConfig.g(systemColors);
                if (nightMode) {
                    view.setTextColor(Color.BLACK);
                }
                break;
        }
    }

    @Override
    public final void setSystemColorRom13AndLess(float version) {
        int mode = this.mode;
        ThemedTextView view = this.view;
        switch (mode) {
            case 0:
                // Mode 0 always resets backgroundColor to the colorResId color first, so a later
                // call with a version below 13 replaces any system color set earlier.
                int originColor = view.context.getResources().getColor(view.colorResId);
                boolean nightMode = SystemStyleConfig.a;
                view.backgroundColor = originColor;
                // Below 13 the background keeps the colorResId color. From 13 on it takes
                // SystemStyleConfig.d, but only when SystemStyleConfig.h() is true and
                // SystemStyleConfig.d is not -1.
                if (version >= 13f) {
                    boolean themeColor = SystemStyleConfig.h();
                    SystemStyleConfig.e();
                    int sysColor = SystemStyleConfig.d;
                    // With non-short-circuit &, both sides are evaluated. A system color of
                    // exactly -1 is never applied, even when h() is true.
                    boolean s = (themeColor & (sysColor != -1));
                    if (s) {
                        view.backgroundColor = sysColor;
                    }
                }
                break;
            default:
                // Text modes do nothing below version 13, and in this callback they only ever set
                // white; no other text color is restored here.
                if (version >= 13f) {
                    boolean themeColor = SystemStyleConfig.h();
                    SystemStyleConfig.e();
                    int sysColor = SystemStyleConfig.d;
                    boolean s = (themeColor & (sysColor != -1));
                    if (s) {
                        int red = Color.red(sysColor);
                        int green = Color.green(sysColor);
                        int blue = Color.blue(sysColor);
                        // The system color counts as dark when red, green and blue are each at
                        // most 70. For example, 0x203040 (32, 48, 64) qualifies. The text turns
                        // white only then, and only if MiscUtils.t is false; otherwise it is left
                        // unchanged.
                        boolean luminance = (blue <= 70);
                        boolean abc = ((green <= 70) & luminance & (red <= 70));
                        if (abc) {
                            boolean gradient = com.bumptech.glide.MiscUtils.t(view.context);
                            if (!gradient) {
                                view.setTextColor(Color.WHITE);
                            }
                        }
                    }
                }
        }
    }

    @Override
    public final void setViewDefaultColor() {
        int mode = this.mode;
        ThemedTextView view = this.view;
        switch (mode) {
            case 0: {
                int color = view.context.getResources().getColor(view.colorResId);
                boolean nightMode = SystemStyleConfig.a;
                view.backgroundColor = color;
                break;
            }
            default:
                // When FontCallbackAndHelpers.F() is true, the red text resource is used; otherwise
                // the fixed resource id below.
                boolean overSeas = com.bumptech.glide.FontCallbackAndHelpers.F();
                if (overSeas) {
                    int color = view.context.getResources().getColor(R.color.card_item_text_color_red);
                    boolean nightMode = SystemStyleConfig.a;
                    view.setTextColor(color);
                } else {
                    int color = view.context.getResources().getColor(2131100528);
                    boolean nightMode = SystemStyleConfig.a;
                    view.setTextColor(color);
                }
                break;
        }
    }
}
