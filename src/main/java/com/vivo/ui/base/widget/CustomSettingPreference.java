/*
 * Wraps a list row whose trailing widget is a switch, and gives static helpers that reach that
 * switch through getSwitchView to set its checked state or attach checked-change and wait
 * listeners. Each helper handles two switch classes, the loading variant and the plain one, and
 * only logs, or does nothing, when the switch view is neither. The constructor sets the widget
 * type to 3 and turns both row dividers off.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import androidx.preference.LogJoiner;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import logutil.TwsLogUtils;

public class CustomSettingPreference extends VListContent {
    public static final int DEFAULT_STATE = 0;

    public CustomSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs, null);
        TextUtils.equals("demestic", "demestic");
        setWidgetType(3);
        setDividerState(false, false);
    }

    /**
     * 获取控件;
     */
    public Switch getCustomSwitch() {
        return null;
    }

    /**
     * 获取标题;
     */
    public String getTitle() {
        // Reads the text the title view shows now, so the result follows the latest title set on
        // the row.
        return getTitleView().getText().toString();
    }

    public static void applyChecked(CustomSettingPreference preference, boolean checked) {
        View switchView = preference.getSwitchView();
        // The log line is built before the type checks, so it is written even when the switch view
        // matches neither class and nothing changes.
        TwsLogUtils.logDebug("CustomSettingPreference", LogJoiner.c("setOnCheckedChange: ", " title:", checked).append(preference.getTitle()).append(" preference:").append(preference).toString());
        // The loading switch class is tested first here, while the two bind helpers below test the
        // plain class first.
        if (switchView instanceof VLoadingMoveBoolButton) {
            VLoadingMoveBoolButton loadingMoveBoolButton = (VLoadingMoveBoolButton) switchView;
            loadingMoveBoolButton.setChecked(checked);
        } else if (switchView instanceof VMoveBoolButton) {
            VMoveBoolButton moveBoolButton = (VMoveBoolButton) switchView;
            moveBoolButton.setChecked(checked);

        }
    }

    public static void bindCheckedListener(CustomSettingPreference preference, final PreferenceCheckedCallback mCheckedChangeListener) {
        // A null callback returns at once, and any listener already on the switch stays in place.
        if (mCheckedChangeListener != null) {
            View switchView = preference.getSwitchView();
            TwsLogUtils.logDebug("CustomSettingPreference", "setOnCheckedChangeListener: preference.mCustomSwitch:" + null + " switchView:" + switchView);
            if (switchView instanceof VMoveBoolButton) {
                // The third argument is 0 for the plain switch and 1 for the loading switch, the
                // same codes bindWaitListener passes.
                SwitchCheckedListener onBBKCheckedChangeListener = new SwitchCheckedListener(mCheckedChangeListener, preference, 0);
                VMoveBoolButton moveBoolButton = (VMoveBoolButton) switchView;
                moveBoolButton.setOnBBKCheckedChangeListener(onBBKCheckedChangeListener);
            } else if (switchView instanceof VLoadingMoveBoolButton) {
                SwitchCheckedListener onBBKCheckedChangeListener = new SwitchCheckedListener(mCheckedChangeListener, preference, 1);
                VLoadingMoveBoolButton loadingMoveBoolButton = (VLoadingMoveBoolButton) switchView;
                loadingMoveBoolButton.setOnBBKCheckedChangeListener(onBBKCheckedChangeListener);
            }


        }
    }

    public static void bindWaitListener(CustomSettingPreference preference, final WaitTarget waitChangeListener) {
        if (waitChangeListener != null) {
            View switchView = preference.getSwitchView();
            TwsLogUtils.logDebug("CustomSettingPreference", "setOnWaitChangeListener: preference.mCustomSwitch:" + null + " switchView:" + switchView);
            if (switchView instanceof VMoveBoolButton) {
                VMoveBoolButton moveBoolButton = (VMoveBoolButton) switchView;
                // Clears the no-wait flag before the wait listener is installed, for both switch
                // classes.
                moveBoolButton.setNotWait(false);
                moveBoolButton.setOnWaitListener(
                        new SwitchWaitListener(
                                waitChangeListener, preference, 0
                        )
                );
            } else if (switchView instanceof VLoadingMoveBoolButton) {
                VLoadingMoveBoolButton loadingMoveBoolButton = (VLoadingMoveBoolButton) switchView;
                loadingMoveBoolButton.setNotWait(false);
                loadingMoveBoolButton.setOnWaitListener(
                        new SwitchWaitListener(waitChangeListener, preference, 1)
                );
            }

        }
    }

    /**
     * This override and the three below are empty, so setting the arrow color, loading state, text
     * widget color or text widget string on this row has no effect.
     */
    @Override
    public void setArrowBlueWidgetColor(ColorStateList colorStateList) {

    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void setTextWidgetColor(ColorStateList colorStateList) {

    }

    @Override
    public void setTextWidgetStr(String textWidgetStr) {

    }
}
