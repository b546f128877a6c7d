/*
 * Holds the views of one inflated row in its tag so getView can rebind recycled rows without new
 * lookups, and each row type fills only the fields it uses.
 */
package renvilia.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public final class ViewHolder {
    public FrameLayout clickArea;
    public ImageView iconView;
    public LinearLayout contentLayout;
    public View divider;
    public View hintView;
    public View secondaryView;
    public RadioButton radioButton;
    public TextView titleView;
}
