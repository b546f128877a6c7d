/*
 * A ListPreference that counts as empty when its entries or entry values are null or have no
 * items. Binding then makes the row neither clickable nor focusable, and a click only logs instead
 * of opening the list dialog.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;
import logutil.TwsLogUtils;

public class CustomListPreference extends ListPreference {
    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only when both arrays are non-null and non-empty; their lengths are not compared with
     * each other. Each call logs both results.
     */
    public final boolean hasEntries() {
        boolean z;
        CharSequence[] entries = getEntries();
        boolean z2 = false;
        if (entries == null || entries.length <= 0) {
            z = false;
        } else {
            z = true;
        }
        CharSequence[] entryValues = getEntryValues();
        if (entryValues != null && entryValues.length > 0) {
            z2 = true;
        }
        TwsLogUtils.logDebug("CustomListPreference", "hasEntries = " + z + ", hasEntryValues: " + z2);
        if (!z || !z2) {
            return false;
        }
        return true;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (!hasEntries()) {
            // Only cleared here; this method never sets these flags back to true.
            View view = holder.itemView;
            view.setClickable(false);
            view.setFocusable(false);
        }
    }

    @Override
    public final void onClick() {
        // With either array missing or empty, super.onClick() is skipped and only a log line is written.
        if (!hasEntries()) {
            TwsLogUtils.logDebug("CustomListPreference", "no entries or entryValues");
        } else {
            super.onClick();
        }
    }
}
