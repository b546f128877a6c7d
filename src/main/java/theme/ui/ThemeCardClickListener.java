/*
 * Routes clicks on custom theme list cards to the adapter's callback, chosen by an action code.
 * Codes 0 and 2 pass the item's themeCropType with false, and 1 and 3 pass its themeAigcType with
 * true. Code 4 applies the item after a shared 500 ms debounce, and any other code opens the
 * item's details with the argument 2. If the adapter has no callback, the click is dropped.
 */
package theme.ui;

import android.view.View;

import app.customtheme.CustomThemeManager;
import customtheme.CustomTheme;
import logutil.TwsLogUtils;

public final class ThemeCardClickListener implements View.OnClickListener {
    public final int action;
    public final CustomThemeListAdapter adapter;
    public final CustomTheme item;

    public ThemeCardClickListener(CustomThemeListAdapter adapter, CustomTheme item, int action) {
        this.action = action;
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * This constructor always uses action 4, the debounced apply.
     */
    public ThemeCardClickListener(CustomTheme item, CustomThemeListAdapter adapter) {
        this.action = 4;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        CustomThemeListAdapter customThemeListAdapter = this.adapter;
        switch (i) {
            case 0:
            case 2:
                CustomThemeManager ctm = customThemeListAdapter.getCallback();
                if (ctm != null) {
                    ctm.onThemeAction(this.item.themeCropType, false);
                    return;
                }
                return;
            case 1:
            case 3:
                CustomThemeManager ctm2 = customThemeListAdapter.getCallback();
                if (ctm2 != null) {
                    ctm2.onThemeAction(this.item.themeAigcType, true);
                    return;
                }
                return;
            case 4:
                CustomTheme customTheme = this.item;
                TwsLogUtils.logInfo("CustomThemeListAdapter", "onClick mSelectedPosition == " + customTheme);
                long currentTimeMillis = System.currentTimeMillis();
                // The timestamp lives on the adapter, so all card listeners of one adapter share
                // it. With the last accepted click at 10,000 ms, a click at 10,300 is dropped.
                // Because dropped clicks do not move the timestamp, a click at 10,600 is accepted.
                long j = customThemeListAdapter.getTimestamp();
                // Ignore clicks within 500 ms of the last accepted one.
                if (currentTimeMillis - j < 500) {
                    TwsLogUtils.logDebug("CustomThemeListAdapter", "fast click.");
                    return;
                }
                // Stored before the callback check, so a click with no callback still starts a new
                // 500 ms window.
                customThemeListAdapter.setTimestamp(currentTimeMillis);
                CustomThemeManager ctm3 = customThemeListAdapter.getCallback();
                if (ctm3 != null) {
                    ctm3.applyCustomData(customTheme);
                    return;
                }
                return;
            default:
                CustomThemeManager ctm4 = customThemeListAdapter.getCallback();
                if (ctm4 != null) {
                    ctm4.openDetails(this.item, 2);
                    return;
                }
                return;
        }
    }
}
