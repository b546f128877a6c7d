/*
 * List item for the version update entry. The constructor inflates a separate layout only to keep
 * its progress bar in progressBar2, then sets widget type 2. isCompatible reports true for any
 * context, and four widget setters are overridden with empty bodies so calls to them change
 * nothing.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.listitem.VListContent;
import com.vivo.weldezo.R;

public class VersionUpdateListContent extends VListContent {
    /**
     * Taken from a layout inflated with no parent; the constructor does not add that layout to
     * this item.
     */
    public final VProgressBar progressBar2;

    @Override
    public final boolean isCompatible(Context context) {
        return true;
    }

    public VersionUpdateListContent(Context context, AttributeSet attrs) {
        super(context, attrs, null);
        View from = LayoutInflater.from(context).inflate(R.layout.tws_minelin_infrared_tws_settings_auto_update_layout, null);
        progressBar2 = from.findViewById(R.id.minelin_settings_add_update_progress_bar);
        setWidgetType(2);
    }

    /**
     * Sets the visibility of one of this item's views; a missing view is skipped.
     */
    public void setViewVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    // The following widget setters are intentionally ignored for this item.
    @Override
    public void setLoadingVisible(boolean visibel) {
    }

    @Override
    public void setTextWidgetColor(ColorStateList csl) {
    }

    @Override
    public void setTextWidgetStr(String text) {
    }

    @Override
    public void setArrowBlueWidgetColor(ColorStateList color) {
    }
}
