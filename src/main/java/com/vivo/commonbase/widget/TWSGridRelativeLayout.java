/*
 * Relative layout that applies the shared grid layout settings at construction, using the
 * resources' current configuration. On a configuration change it posts a TwsDispatchTask, so the
 * work runs on a later pass of the message loop rather than inside the callback.
 */
package com.vivo.commonbase.widget;

import app.media.ui.TwsDispatchTask;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.widget.responsive.VGridRelativeLayout;

import app.compat.ViewUtils;

public class TWSGridRelativeLayout extends VGridRelativeLayout {
    public static final int DEFAULT_VALUE = 0;

    public TWSGridRelativeLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        if (getContext() != null)
        {
            // Falls back to a null configuration when the context has no resources.
            Configuration configuration = getContext().getResources() != null ? getContext().getResources().getConfiguration() : null;
            ViewUtils.applyGridLayout(this, getContext(), configuration);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        post(new TwsDispatchTask(this, DEFAULT_VALUE, paramConfiguration));
    }
}
