/*
 * A settings row that holds a Profile and lets callers set its start and end layout margins. The
 * text widget, text color, arrow color and loading-visibility hooks inherited from
 * CustomSettingPreference are overridden with empty bodies. Calls to those hooks therefore have no
 * effect on this row.
 */
package com.vivo.tws.settings.profile.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vivo.ui.base.widget.CustomSettingPreference;

import app.bluetooth3.Profile;

public class ProfileSettingPreference extends CustomSettingPreference {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Only stored and returned through setProfile and getProfile; nothing else in this class reads
     * it.
     */
    public Profile profile;

    public ProfileSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The card's space before its start edge, outside the card: the row's start layout margin.
     */
    public void setCardMarginStart(int margin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Null params, or params without margins, fail the instanceof check, so calling this
        // before the row has layout params changes nothing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(margin);
            // Setting the params again makes the new margin take effect in the next layout pass.
            setLayoutParams(params);
        }
    }

    /**
     * The card's space after its end edge, outside the card: the row's end layout margin.
     */
    public void setCardMarginEnd(int margin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd(margin);
            setLayoutParams(params);
        }
    }

    @Override
    public void setTextWidgetStr(String text) {

    }

    @Override
    public void setTextWidgetColor(ColorStateList colors) {

    }

    @Override
    public void setArrowBlueWidgetColor(ColorStateList colorList) {

    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
    }

}
