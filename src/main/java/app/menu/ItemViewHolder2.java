/*
 * Caches the subviews of one inflated popup row and is stored as the row's tag, so that recycled
 * rows are rebound without repeated lookups.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder2 {


    public View minHeightView;
    public View itemContainer;
    public View rootView;
    public TextView titleView;
    public ImageView iconView;
    public ImageView checkView;
    public ImageView endIconView;
    public ImageView arrowView;
    public View topDivider;
    public View bottomDivider;
}
