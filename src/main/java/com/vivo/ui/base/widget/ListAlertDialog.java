package com.vivo.ui.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Single-choice list dialog: a title, an optional description and one radio row per entry. A tap
 * on a row hands that row's entry value to the listener; closing the dialog is left to the caller.
 */
public class ListAlertDialog extends Dialog {

    public interface OnListItemClickListener {
        void onListItemClick(String tag);
    }

    private final TextView titleView;
    private final TextView descriptionView;
    private final RadioGroup listGroup;
    private OnListItemClickListener listener;

    public ListAlertDialog(Context context) {
        super(context);
        int padding = dp(context, 24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);

        descriptionView = new TextView(context);
        descriptionView.setVisibility(View.GONE);
        descriptionView.setPadding(0, dp(context, 8), 0, 0);
        root.addView(descriptionView);

        listGroup = new RadioGroup(context);
        listGroup.setPadding(0, dp(context, 12), 0, 0);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(listGroup);
        root.addView(scrollView);

        setContentView(root);
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    /**
     * An empty description hides its line.
     */
    public void setDescription(String description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the rows: entries give the shown text, entryValues the tag of the same row. Extra
     * entries without a value are left out.
     */
    public void setListItems(List<CharSequence> entries, List<CharSequence> entryValues, String currentValue) {
        listGroup.removeAllViews();
        int count = Math.min(entries.size(), entryValues.size());
        for (int i = 0; i < count; i++) {
            RadioButton row = new RadioButton(getContext());
            row.setId(View.generateViewId());
            row.setText(entries.get(i));
            final String tag = String.valueOf(entryValues.get(i));
            row.setTag(tag);
            row.setOnClickListener(v -> {
                setSelectedValue(tag);
                if (listener != null) {
                    listener.onListItemClick(tag);
                }
            });
            listGroup.addView(row);
        }
        setSelectedValue(currentValue);
    }

    /**
     * Checks the row whose tag equals value; no row stays checked when none matches.
     */
    public void setSelectedValue(String value) {
        for (int i = 0; i < listGroup.getChildCount(); i++) {
            View row = listGroup.getChildAt(i);
            ((RadioButton) row).setChecked(TextUtils.equals((CharSequence) row.getTag(), value));
        }
    }
}
