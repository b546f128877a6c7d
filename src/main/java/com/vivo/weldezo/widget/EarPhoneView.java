/*
 * Shows one earphone's state with three text views: a badge whose background and label the caller
 * sets, a name and a description. init inflates the layout and looks up the three views once.
 * setColor and setEarText then restyle and relabel them, and the getters hand out the views for
 * direct changes.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

/**
 * 包括耳机连接状态的图片和文字描述。
 */
public class EarPhoneView extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private View mContainer;

    private TextView mBackgroundTv;
    private TextView mNameTv;
    private TextView mDescTv;

    public EarPhoneView(Context context) {
        this(context, null);

    }

    public EarPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EarPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search the inflated children.
        mContainer = mLayoutInflater.inflate(R.layout.ear_phone_layout, this, true);
        mBackgroundTv = mContainer.findViewById(R.id.earphone_color);
        mNameTv = mContainer.findViewById(R.id.earphone_name);
        mDescTv = mContainer.findViewById(R.id.earphone_des);
    }

    /**
     * res1 is a drawable for the badge background, res2 a colour resource used for both the name
     * and the description text, and res3 a string resource for the description.
     */
    public void setColor(int res1, int res2, int res3) {
        if (mContext == null) {
            return;
        }
        if (mBackgroundTv != null) {
            mBackgroundTv.setBackgroundResource(res1);
        }
        if (mNameTv != null) {
            mNameTv.setTextColor(mContext.getResources().getColor(res2));
        }
        if (mDescTv != null) {
            mDescTv.setText(res3);
            mDescTv.setTextColor(mContext.getResources().getColor(res2));
        }
    }

    /**
     * sideN is literal text for the badge, while s is a string resource id for the name.
     */
    public void setEarText(String sideN, int s) {
        if (mBackgroundTv != null) {
            mBackgroundTv.setText(sideN);
        }
        if (mNameTv != null) {
            mNameTv.setText(s);
        }
    }

    public TextView getBackTv() {
        return mBackgroundTv;
    }

    public TextView getEarphoneTv() {
        return mNameTv;
    }

    public TextView getDescTv() {
        return mDescTv;
    }
}
