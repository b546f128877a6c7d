/*
 * Holds the views of one custom theme list row, looked up by id in the inflated row, and keeps the
 * adapter that made it. The constructor also styles the title, tints the thumbnail's unselected
 * state on tablets, hides the title and extra area from accessibility, and adds press feedback to
 * the thumbnail.
 */
package theme.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.tws.theme.widget.RoundRectImageView;

import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.ViewUtils;

public final class CustomThemeViewHolder extends RecyclerView.ViewHolder {
    public final CustomThemeListAdapter adapter;
    public final VCheckBox checkBox;
    public final VButton actionButton;
    public final TextView titleView;
    public final RoundRectImageView themeImage;

    public CustomThemeViewHolder(CustomThemeListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        RoundRectImageView thumb = itemView.findViewById(R.id.custom_theme_image);
        this.themeImage = thumb;
        this.checkBox = itemView.findViewById(R.id.custom_theme_checkbox);
        this.titleView = itemView.findViewById(R.id.custom_theme_title_list);
        this.actionButton = itemView.findViewById(R.id.download_btn);
        RelativeLayout content = itemView.findViewById(R.id.rl_custom_theme_list_item);
        LinearLayout extra = itemView.findViewById(R.id.ll_extra);
        ViewUtils.applyTextPrimaryColor(this.titleView);
        // The tablet tint is skipped when the layout has no thumbnail view, since findViewById
        // then returns null.
        if (ViewUtils.isTabletMode() && thumb != null) {
            thumb.setmUnSelectedColor(ResUtils.getThemeColor(R.color.logs_send_min));
        }
        // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO, and the null checks let layouts without these
        // views still build a holder.
        if (extra != null) {
            extra.setImportantForAccessibility(2);
        }
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setImportantForAccessibility(2);
        }
        AnimationUtils2.applyPressFeedback(thumb);
    }
}
