package click;

import android.view.View;

import com.torviria.widget.toolbar.VToolbar;

/** The click listener of a toolbar item: it hands the click to the listener the item was given. */
public final class ToolbarClickListener implements View.OnClickListener {
    public final VToolbar toolbar;
    public final View.OnClickListener listener;

    public ToolbarClickListener(VToolbar toolbar, View.OnClickListener listener) {
        this.toolbar = toolbar;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.onClick(view);
    }
}
