/*
 * A header preference with a fixed layout. Each bind attaches an ItemTouchListener to the
 * container and sets one child's height from TwsTitleView.toolbarMeasureHeight; the click callback
 * is empty.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.ui.base.widget.TwsTitleView;
import logutil.TwsLogUtils;

public class HeadPreference extends Preference implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "HeadPreference";

    public HeadPreference(Context context) {
        this(context, null);
    }

    public HeadPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HeadPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        setLayoutResource(2131558770);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TwsLogUtils.logInfo(TAG, "onBindViewHolder");
        ((LinearLayout) holder.findViewById(2131362658)).setOnTouchListener(new ItemTouchListener(0));
        // The height is read at every bind, so a changed toolbar height is applied on the next
        // rebind.
        holder.findViewById(2131362933).getLayoutParams().height = TwsTitleView.toolbarMeasureHeight;
    }

    @Override
    public void onClick(View view) {
    }
}
