/*
 * Shows a bottom-anchored list picker as an AlertDialog. Each row is a ListTextView whose tag
 * holds its value, and one row at a time carries a check mark. The window and views are set up in
 * onCreate, which runs during the first show(). Because of that, the title, description and rows
 * can only be filled in after show(). Tapping a new row moves the check mark and reports that
 * row's tag to OnDialogListener. Tapping the already checked row only closes the dialog.
 */
package com.vivo.weldezo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.utils.VivoUtils;

import java.util.List;

public class TwsListDialog extends AlertDialog implements View.OnClickListener {

    private static final String TAG = TwsListDialog.class.getSimpleName();

    private TextView mTvTitle;
    private TextView mTvDesc;
    private LinearLayout mLlList;
    private TextView mCancelButton;
    private OnDialogListener mListener;
    /**
     * Value string of the checked row, compared with each row's tag. It is set by addSelecteItem
     * when a value matches, replaced by setSelected, and reset to null by clear().
     */
    private String mCurrentSelected;
    private LinearLayout mRootLayout;


    public TwsListDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tws_list_dialog_layout);

        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Zero decor padding, MATCH_PARENT width and bottom gravity make the panel span the screen
        // width at the bottom edge, with the content behind dimmed to 40%.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.4f);
        window.setGravity(Gravity.BOTTOM);
        //动画
        window.setWindowAnimations(R.style.DialogStyle);

        setCancelable(true);

        mRootLayout = findViewById(R.id.root_layout);
        initView();
    }

    @Override
    public void show() {
        // super.show() has to run first, because on the first show it triggers onCreate, which
        // assigns mRootLayout. Reading its layout params before that would hit a null view. The
        // cast expects the root's params to be FrameLayout params.
        super.show();

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        // The bottom margin is recomputed on every show: vivo_dp_54 when isVirtualGesture reports
        // true, otherwise vivo_dp_16. A settings change between shows is therefore picked up.
        if (VivoUtils.isVirtualGesture(getContext().getApplicationContext())) {
            layoutParams.bottomMargin = (int) getContext().getResources()
                .getDimension(R.dimen.vivo_dp_54);
        } else {
            layoutParams.bottomMargin = (int) getContext().getResources()
                    .getDimension(R.dimen.vivo_dp_16);
        }
        mRootLayout.setLayoutParams(layoutParams);
    }

    private void initView() {
        mTvTitle = this.findViewById(R.id.title_textView);
        mTvDesc = this.findViewById(R.id.desc_textView);
        mCancelButton = findViewById(R.id.center_button);
        mLlList = this.findViewById(R.id.ll_list);
        // The cancel button is made visible and wired up only when isOverseas is true. Otherwise
        // it keeps whatever visibility the layout gives it.
        if (VivoUtils.isOverseas()) {
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VOSManager.i(TAG, "mCancelButton onClick");
                    dismiss();
                }
            });
        }
    }

    /**
     * Like setTvDesc, this silently does nothing until onCreate has looked up the views, so
     * callers set text after show().
     */
    public void setTitle(CharSequence title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setTvDesc(CharSequence content) {
        if (mTvDesc != null) {
            if (!TextUtils.isEmpty(content)) {
                mTvDesc.setVisibility(View.VISIBLE);
                mTvDesc.setText(content);
            } else {
                mTvDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加条件选择的内容
     *
     * @param listTitle 标题
     * @param listValue 值
     */
    public void addSelecteItem(
            List<CharSequence> listTitle, List<CharSequence> listValue, CharSequence selectedValue) {
        // Requires a non-empty title list, a value list of the same size, and a row container with
        // no children yet. Example: 3 titles with 2 values returns at once. A second call without
        // clear() in between also adds nothing.
        if (listTitle == null || listTitle.size() < 1) {
            return;
        }

        if (listValue == null || listTitle.size() != listValue.size()) {
            return;
        }

        if (mLlList == null || mLlList.getChildCount() > 0) {
            return;
        }

        for (int i = 0; i < listTitle.size(); i++) {
            // Both lists are cast element by element to String, so they must hold Strings.
            String title = (String) listTitle.get(i);
            String value = (String) listValue.get(i);

            // A row whose value is empty is skipped, and the title at the same index is dropped
            // with it.
            if (!TextUtils.isEmpty(value)) {
                ListTextView listTextView = new ListTextView(getContext());
                if (TextUtils.equals(value, (String) selectedValue)) {
                    listTextView.setIvSelected(true);
                    mCurrentSelected = value;
                } else {
                    listTextView.setIvSelected(false);
                }

                // The divider depends on the index in the input, not on how many rows were added.
                // With 3 titles, rows 0 and 1 get a divider and row 2 does not.
                if (i < listTitle.size() - 1) {
                    listTextView.setDividerVisible();
                }
                listTextView.setTitle(title);
                listTextView.setTag(value);
                listTextView.setOnClickListener(this);
                mLlList.addView(listTextView);
            }

        }
    }

    /**
     * Checks the row whose tag equals mCurrentSelected and unchecks every other row. It returns
     * without changes when nothing is selected or no rows exist.
     */
    public void updateSelected() {
        if (TextUtils.isEmpty(mCurrentSelected)) {
            return;
        }

        if (mLlList == null || mLlList.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < mLlList.getChildCount(); i++) {
            View childAt = mLlList.getChildAt(i);
            if (childAt instanceof ListTextView) {
                ListTextView listTextView = (ListTextView) childAt;
                if (TextUtils.equals((String) listTextView.getTag(), mCurrentSelected)) {
                    listTextView.setIvSelected(true);
                } else {
                    listTextView.setIvSelected(false);
                }
            }
        }
    }

    public void setSelected(String tag) {
        mCurrentSelected = tag;
        updateSelected();
    }


    @Override
    public void onClick(View v) {
        // Example: with "a" checked, tapping "a" just dismisses and no callback fires. Tapping "b"
        // moves the check to "b" and passes "b" to the listener, and the dialog stays open unless
        // the listener closes it.
        if (v instanceof ListTextView) {
            if (TextUtils.equals((String) v.getTag(), mCurrentSelected)) {
                dismiss();
                return;
            }
            setSelected((String) v.getTag());
            if (mListener != null) {
                mListener.onListItemClick((String) v.getTag());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Empties the rows, the selection and the listener so that addSelecteItem can fill the list
     * again. The listener must then be registered again.
     */
    public void clear() {
        if (mLlList != null) {
            mLlList.removeAllViews();
        }
        mCurrentSelected = null;
        mListener = null;
    }

    public void setOnDialogItemClickListener(OnDialogListener listener) {
        mListener = listener;
    }

    public interface OnDialogListener {
        /**
         * 按钮点击回调
         */
        void onListItemClick(String tag);

    }
}
