/*
 * Shows a popup list from an inflated layout and tracks which item is selected by its string tag.
 * Clicks on ListTextView children feed back into the popup. A click on a new item updates the
 * selection and notifies the TabSelectionListener. A click on the item that is already selected
 * schedules a delayed dismiss instead. selectedTag holds the selection state, and setSelectedTag
 * keeps each child's selected indicator in line with it.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.WidgetUtils;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;
import app.home.presenter.DispatchRunnable;

public final class ListPopupView implements View.OnClickListener {
    public final Context context;
    /**
     * The constructor does not set this; while it is null, dismissDelayed does nothing.
     */
    public VDialog dialog;
    public final AlertDialogBuilder popupWindow;
    public final View root;
    public final TextView titleView;
    public final LinearLayout itemContainer;
    public String selectedTag;
    public TabSelectionListener tabSelectionListener;

    public ListPopupView(final Context context) {
        this.context = context;
        this.popupWindow = new AlertDialogBuilder(context, -4);

        this.root = LayoutInflater.from(context).inflate(R.layout.tws_candles_server_list_view, null, false);
        this.titleView = root.findViewById(R.id.lpw_title_view);
        this.itemContainer = root.findViewById(R.id.item_container);


        // The title is recoloured only when the global theme check passes and the looked-up colour
        // resource also passes WidgetUtils.h0; otherwise it keeps the layout's colour.
        if (com.torviria.core.utils.GlobalThemeUtils.f(context)) {
            int textColorRes = com.torviria.core.utils.GlobalThemeUtils.e(context, "dialog_text_color", "color", "vivo");
            if (WidgetUtils.h0(textColorRes)) {
                this.titleView.setTextColor(WidgetUtils.F(context, textColorRes));
            }
        }
    }

    public final void dismissDelayed() {
        if (this.dialog != null) {
            // The runnable is posted on the root view's queue with a 350 ms delay and gets this
            // popup as its argument.
            this.root.postDelayed(new DispatchRunnable(28, this), 350L);
        }
    }

    public final void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
        // A null or empty tag is still stored, but every item's indicator stays as it was.
        if (TextUtils.isEmpty(selectedTag)) {
            return;
        }
        View child;
        ListTextView itemView;
        final LinearLayout itemContainer = this.itemContainer;
        if (itemContainer != null && itemContainer.getChildCount() > 0) {
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                child = itemContainer.getChildAt(i);
                if (child instanceof ListTextView) {
                    itemView = (ListTextView) child;
                    // Each ListTextView child is marked selected exactly when its tag equals the
                    // stored tag, and other children are skipped. Example: with items tagged A, B
                    // and C and selectedTag B, only B is marked.
                    if (TextUtils.equals((String) itemView.getTag(), this.selectedTag)) {
                        itemView.setIvSelected(true);
                    } else {
                        itemView.setIvSelected(false);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(final View v) {
        // Clicks from views that are not ListTextView are ignored.
        if (v instanceof ListTextView) {
            if (TextUtils.equals((String) v.getTag(), this.selectedTag)) {// 选择同一个，关闭列表
                dismissDelayed();
                return;
            }
            // The indicators are updated before the listener runs, so the listener already sees
            // the new selection marked.
            setSelectedTag((String) v.getTag());
            if (tabSelectionListener != null) {
                tabSelectionListener.onSelected((String) v.getTag());
            }
        }
    }
}
