/*
 * List row with a title, an optional summary, a radio-style selection icon and a divider, all
 * inflated from a fixed layout and looked up once in init. The setters change single parts
 * afterward. Each one checks its view for null, so if the layout lacks one of the ids, that setter
 * does nothing.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

public class ListTextView extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private View mContainer;
    private TextView mNameTv;
    private TextView mDescTv;
    private View mBackground;
    private ImageView mIvSelected;
    private View mDivider;

    public ListTextView(Context context) {
        this(context, null);

    }

    public ListTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContainer = mLayoutInflater.inflate(R.layout.list_text_layout, this, true);
        mBackground = mContainer.findViewById(R.id.text_layout);
        mNameTv = mContainer.findViewById(R.id.text_title);
        mDescTv = mContainer.findViewById(R.id.text_summary);
        mIvSelected = mContainer.findViewById(R.id.iv_select);
        mDivider = mContainer.findViewById(R.id.v_divider);
    }


    /**
     * Swaps between the selected and unselected radio button drawables; the view itself does not
     * keep track of the selection.
     */
    public void setIvSelected(boolean select) {
        if (mIvSelected != null) {
            if (select) {
                mIvSelected.setImageResource(R.drawable.ic_radiobutton_selected);
            } else {
                mIvSelected.setImageResource(R.drawable.ic_radiobutton_unselected);
            }
        }
    }


    public void setSummaryVisible(boolean select) {
        if (mDescTv != null) {
            if (select) {
                mDescTv.setVisibility(View.VISIBLE);
            } else {
                mDescTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overload of the boolean version: an empty or null summary hides the summary, and any other
     * text is set and shown.
     */
    public void setSummaryVisible(String summary) {
        if (mDescTv != null) {
            if (!TextUtils.isEmpty(summary)) {
                mDescTv.setVisibility(View.VISIBLE);
                mDescTv.setText(summary);
            } else {
                mDescTv.setVisibility(View.GONE);
            }
        }
    }

    public void setTitle(String title) {
        // An empty or null title is ignored, so the previous title and its visibility stay as they
        // were.
        if (mNameTv != null && !TextUtils.isEmpty(title)) {
            mNameTv.setVisibility(VISIBLE);
            mNameTv.setText(title);
        }
    }

    /**
     * Only shows the divider; nothing in this class hides it again.
     */
    public void setDividerVisible() {
        if (mDivider != null) {
            mDivider.setVisibility(VISIBLE);
        }
    }
}
