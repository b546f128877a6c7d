/*
 * Holds one tab's data and links it to its parent layout and item view. Selection is read from the
 * parent, and text changes are pushed to the item view through updateView.
 */
package app.tabs.anim;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import tabs.TabItemView;

public final class Tab {
    public int position;
    public CharSequence contentDescription;
    public CharSequence text;
    public View customView;
    public Drawable icon;
    public TabItemView view;
    public TabLayoutInternal parent;

    /**
     * Requires an attached parent. A selected position of -1 means nothing is selected, so no tab
     * reports selected then.
     */
    public final boolean isSelected() {
        if (this.parent != null) {
            int selectedTabPosition = this.parent.getSelectedTabPosition();
            return selectedTabPosition != -1 && selectedTabPosition == this.position;
        }
        throw new IllegalArgumentException("Tab not attached to a TabLayout");
    }

    public final void setText(int resId) {
        if (this.parent != null) {
            setText(this.parent.getResources().getText(resId));
            return;
        }
        throw new IllegalArgumentException("Tab not attached to a TabLayout");
    }

    public final void setText(CharSequence charSequence) {
        // The text doubles as the view's content description only while no explicit description is
        // set and the new text is non-empty.
        if (TextUtils.isEmpty(this.contentDescription) && !TextUtils.isEmpty(charSequence)) {
            this.view.setContentDescription(charSequence);
        }
        this.text = charSequence;
        updateView();
    }

    public final void updateView() {
        TabItemView tabView = this.view;
        if (tabView != null) {
            tabView.updateTab();
        }
    }

}
