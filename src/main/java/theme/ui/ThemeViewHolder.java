/*
 * RecyclerView holder for one theme list row. The constructor leaves all five view fields null, so
 * the adapter has to fill them before binding. toString adds the name text to help in logs.
 */
package theme.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VButton;
import com.vivo.tws.theme.widget.RoundRectImageView;
import com.vivo.tws.theme.widget.StateVectorImageView;

public final class ThemeViewHolder extends RecyclerView.ViewHolder {

    public RoundRectImageView thumbnail;

    public TextView nameText;

    public VButton actionButton;

    public StateVectorImageView applyIcon;

    public StateVectorImageView downloadIcon;

    public ThemeViewHolder(View view) {
        super(view);
    }

    @Override
    public final String toString() {
        return super.toString() + " '" + nameText.getText() + "'";
    }
}
