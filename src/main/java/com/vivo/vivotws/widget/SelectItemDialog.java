/*
 * Shows a list of named choices in a dialog pinned to the bottom of the screen, with a tick on the
 * selected entry. Selection state lives on the SelectedItem objects the caller passes in. A tap
 * marks only that item selected, dismisses the dialog and then reports the position through
 * CallBack. setDialogTitle must be called before the dialog is first shown, because onCreate
 * copies mTitle into the view once.
 */
package com.vivo.vivotws.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vivotws.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotws.bean.SelectedItem;
import com.vivo.vivotwslibrary.utils.VivoUtils;

import java.util.List;

public class SelectItemDialog extends AlertDialog {
    private LinearLayout mRootLayout;
    private TextView titleTextView;
    private ListView listContent;
    private SelectItemAdapter adapter;
    private CallBack callBack;
    private Context mContext;
    private String mTitle;

    /**
     * The adapter keeps the caller's list, so the selection flags it sets are visible through the
     * caller's own list as well.
     */
    public SelectItemDialog(Context context, List<SelectedItem> items) {
        super(context);
        this.mContext = context;
        adapter = new SelectItemAdapter(items, mContext);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_layout);
        Window window = getWindow();
        // Without a window, none of the views below are bound.
        if (null == window) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);//Set the exit animation of the dialog box
        setCancelable(true);
        mRootLayout = findViewById(R.id.root_layout);
        titleTextView = findViewById(R.id.title_textView);
        listContent = findViewById(R.id.list_content);
        titleTextView.setText(mTitle);
        listContent.setAdapter(adapter);
    }

    public SelectedItem getSelectedItem() {
        return adapter.getSelectedItem();
    }

    public void setDialogTitle(String title) {
        mTitle = title;
    }

    public SelectItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the bottom margin after super.show(), because the first show is what runs onCreate and
     * binds mRootLayout. The margin used depends on VivoUtils.isVirtualGesture.
     */
    @Override
    public void show() {
        super.show();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        if (VivoUtils.isVirtualGesture(TwsApplication.getAppInstance())) {
            layoutParams.bottomMargin = (int) TwsApplication.getAppInstance().getResources().getDimension(R.dimen.page_dialog_margin_bottom_no_navigation);
        } else {
            layoutParams.bottomMargin = (int) TwsApplication.getAppInstance().getResources().getDimension(R.dimen.page_dialog_margin_bottom);
        }
        mRootLayout.setLayoutParams(layoutParams);
    }

    public class SelectItemAdapter extends BaseAdapter {
        private List<SelectedItem> items;
        private Context mContext;

        public SelectItemAdapter(List<SelectedItem> texts, Context context) {
            items = texts;
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list reads as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public SelectedItem getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SelectedItem item = items.get(position);
            ViewHolder holder;
            // Reuses the row's ViewHolder when the list recycles a view. The click listener is set
            // again on every bind, so its captured position is always the row's current one.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_dialog, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.select.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            holder.textview.setText(item.getName());
            // Selection is updated before dismissing and calling back, so a callback that reads
            // getSelectedItem gets the tapped item.
            convertView.setOnClickListener(v -> {
                setSelectedItem(position);
                notifyDataSetChanged();
                dismiss();
                if (callBack != null) {
                    callBack.onItemClick(position);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView textview;
            private ImageView select;

            public ViewHolder(View view) {
                textview = view.findViewById(R.id.text);
                select = view.findViewById(R.id.select);
            }
        }

        /**
         * Keeps exactly one item selected: the tapped one is set and every other is cleared.
         */
        private void setSelectedItem(int selectedPosition) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (selectedPosition == i) {
                        items.get(i).setSelected(true);
                    } else {
                        items.get(i).setSelected(false);
                    }
                }
            }
        }

        /**
         * Returns the first selected item, or null when the list is null or empty or nothing is
         * selected.
         */
        public SelectedItem getSelectedItem() {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        return items.get(i);
                    }
                }
            }
            return null;
        }
    }

    public interface CallBack {
        void onItemClick(int position);
    }
}
