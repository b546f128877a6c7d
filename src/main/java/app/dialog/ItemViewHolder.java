package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Cached view holder for list items in {@link ItemAdapter}.
 */
public final class ItemViewHolder {
    /**
     * Only one of checkBox and radioButton is set, according to the adapter's mode. The other one
     * stays null.
     */
    public ImageView icon;
    public TextView titleView;
    public TextView summaryView;
    public View divider;
    public TextColorCheckBox checkBox;
    public RadioButton radioButton;
}
