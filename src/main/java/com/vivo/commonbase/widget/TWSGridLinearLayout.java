/*
 * Linear layout that applies the shared grid layout settings from ViewUtils once at construction,
 * without a configuration, and again with the new configuration after each configuration change.
 */
package com.vivo.commonbase.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.widget.responsive.VGridLinearLayout;

import app.compat.ViewUtils;

public class TWSGridLinearLayout extends VGridLinearLayout {
    public TWSGridLinearLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        ViewUtils.applyGridLayout(this, getContext(), null);
    }

    @Override
    public final void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        ViewUtils.applyGridLayout(this, getContext(), paramConfiguration);
    }
}
