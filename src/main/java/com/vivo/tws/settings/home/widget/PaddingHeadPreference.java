/*
 * A preference row that resizes its content view every time it is bound. It sets the height to
 * TwsTitleView.toolbarMeasureHeight, taking a small amount off in tablet mode.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.BasePreference;

import com.vivo.ui.base.widget.TwsTitleView;

import app.compat.ViewUtils;

public class PaddingHeadPreference extends BasePreference {

    public PaddingHeadPreference(Context context) {
        this(context, null);
    }

    public PaddingHeadPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaddingHeadPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        setLayoutResource(2131558745);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The content view's layout params are changed in place and recalculated on each bind, so
        // a new toolbarMeasureHeight only shows after the row is bound again.
        ViewGroup.LayoutParams params = holder.findViewById(R.id.content).getLayoutParams();
        if (ViewUtils.isTabletMode()) {
            // In tablet mode the height is the toolbar height minus whatever CommonUtilsAliases.r
            // returns for 4.0f.
            params.height = TwsTitleView.toolbarMeasureHeight - com.bumptech.glide.CommonUtilsAliases.r(4.0f);
        } else {
            params.height = TwsTitleView.toolbarMeasureHeight;
        }
    }
}
