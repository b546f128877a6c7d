/*
 * A preference row with its own layout and widget layout. On each bind it looks up a title view
 * and a status view, fills them from the preference title and summary, and makes the status view
 * visible.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.BasePreference;

public class StatusPreference extends BasePreference {
    public final String statusText = "";
    public TextView statusView;
    public final String titleText = "";
    public TextView titleView;

    public StatusPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        setLayoutResource(2131558788);
        setWidgetLayoutResource(2131558487);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView textView = (TextView) holder.findViewById(R.id.title);
        // These fields keep only the views from the most recent bind, because a recycled holder
        // may supply different views next time.
        this.titleView = textView;
        TextView textView2 = (TextView) holder.findViewById(R.id.status);
        this.statusView = textView2;
        // 0 is VISIBLE. It is set on every bind so the status shows even if the layout starts it
        // hidden.
        textView2.setVisibility(0);
        // The title view shows the preference title and the status view its summary.
        this.titleView.setText(getTitle());
        this.statusView.setText(getSummary());
        RelativeLayout itemView = (RelativeLayout) holder.itemView;
    }
}
