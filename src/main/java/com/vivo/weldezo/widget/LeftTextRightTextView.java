/*
 * Horizontal pair of labels. The left text, right text and right colour come from XML attributes
 * and are applied once in initView, and taps on the right label go to an optional CallBack. The
 * constructor reads the attributes before building the view because initView applies the stored
 * values.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

public class LeftTextRightTextView extends LinearLayout {

    private Context mContext;

    private String leftText;
    private String rightText;
    private int rightColor;

    private TextView tvLeft;
    private TextView tvRight;

    private CallBack callBack;

    public LeftTextRightTextView(Context context) {
        this(context, null);
    }

    public LeftTextRightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTextRightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context, attrs);
        initView();
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onRightClick();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeftTextRightTextView, 0, 0);
        leftText = a.getString(0);
        rightText = a.getString(1);
        // Without the colour attribute, the right text uses the color_FFB2B2B2 resource.
        // Context.getColor(int) needs API level 23 or later.
        rightColor = a.getColor(2, mContext.getColor(R.color.color_FFB2B2B2));
        a.recycle();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_left_text_right_text, this, true);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        // A missing text attribute gives null, which leaves the label empty.
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        tvRight.setTextColor(rightColor);
        tvRight.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onRightClick();
            }
        });
    }

    /**
     * Replaces only the right label's text; its colour and listener stay as initView set them.
     */
    public void setRightText(String rightText) {
        if (tvRight != null) {
            tvRight.setText(rightText);
        }
    }
}
