/*
 * Toolbar that applies app styling in its constructor: no title divider, a theme background, a
 * navigation description, focusability, a one-line limit, a title that is not centered and the
 * toolbar OS background, with card style and other colors in tablet mode. It records the toolbar's
 * measured height in a static field shared by all instances and logs it with the status bar height
 * and two blur checks. getNavImageButton reaches the navigation button by reflection, and setTitle
 * allows two title lines and brings the view to the front of its parent.
 */
package com.vivo.ui.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.widget.toolbar.VToolbar;

import java.lang.reflect.Field;

import app.compat.ResUtils;
import app.compat.ViewUtils;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

public class TwsTitleView extends VToolbar {
    /**
     * Static, so each new instance overwrites it with its own measured height; before any instance
     * is built it is 0.
     */
    public static int toolbarMeasureHeight;


    public TwsTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int statusBarHeight = 0;
        setTitleDividerVisibility(false);
        setBackgroundColor(ResUtils.getThemeColor(2131099896));
        setNavigationContentDescription(getContext().getResources().getString(2131821768));
        setFocusable(true);
        setFocusableInTouchMode(true);
        setMaxLines(1);
        com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(getContext());
        setTitleCenter(false);
        setUseVToolbarOSBackground(true);
        Context context2 = AppContextHolder.application.getApplicationContext();
        // Read before the tablet-mode styling below is applied.
        int measureHeight = getVToolbarMeasureHeight();
        // Looks up the platform status bar height by resource name; when no identifier is found
        // (0) the height stays 0.
        int identifier = context2.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            statusBarHeight = context2.getResources().getDimensionPixelSize(identifier);
        }
        // Both blur results are used only in the log line below.
        boolean globalBlurEnabled = com.torviria.core.utils.BlurUtils.c(context2);
        boolean torviRiaSupportBlur = com.torviria.core.utils.BlurUtils.i(context2);
        toolbarMeasureHeight = measureHeight;
        StringBuilder assistanToolbarHeight = androidx.activity.StringConcatHelpers.v(measureHeight, statusBarHeight, "getVToolbarMeasureHeight ：", "getStatusBarHeight ：", "sVToolbarMeasureHeight ：");
        assistanToolbarHeight.append(toolbarMeasureHeight);
        TwsLogUtils.logInfo("TwsTitleView", assistanToolbarHeight.toString());
        TwsLogUtils.logInfo("TwsTitleView", "doCustomized globalBlurEnabled ：" + globalBlurEnabled + "  torviRiaSupportBlur ：" + torviRiaSupportBlur);
        if (ViewUtils.isTabletMode()) {
            setCardStyle(true);
            setVToolbarCustomThemeResId(2131886461);
            setBackgroundColor(getResources().getColor(2131100731));
            setTitleDividerColor(ResUtils.getThemeColor(2131099790));
        }
    }

    public ImageButton getNavImageButton() {
        try {
            // Reads the private field mToolbar of VToolbar, then field b of that object cast to
            // ImageButton; a missing field or failed access is logged and yields null.
            Field declaredField = VToolbar.class.getDeclaredField("mToolbar");
            declaredField.setAccessible(true);
            VToolbarInternal toolbarInternal = (VToolbarInternal) declaredField.get(this);
            if (toolbarInternal != null) {
                Field declaredField2 = VToolbarInternal.class.getDeclaredField("b");
                declaredField2.setAccessible(true);
                return (ImageButton) declaredField2.get(toolbarInternal);
            }
            TwsLogUtils.logInfo("TwsTitleView", "toolbarInternal is null");
            return null;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsTitleView", "adaptAccessibility,exception:\n", e);
        }
        return null;
    }
    @Override
    public void setActivity(Activity activity) {}

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        // Applied after super.setTitle, so every title change sets the two-line title limit again.
        setTitleMaxLines(2);
        ViewUtils.isTabletMode();
        bringToFront();
    }
}
