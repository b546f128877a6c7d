/*
 * Title bar with a left back area, a centred title and a clickable right area. It is inflated from
 * its own feature layout but configured from the same CustomTitleView attributes as the plain
 * title bar. The constructor reads the attributes before building the view, because initView
 * depends on the values that initAttrs stores. Left and right taps go to one CallBack, and setters
 * later change the title, the right text and the update dot.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

public class FeatureCustomTitleView extends RelativeLayout {

    private Context mContext;

    private String titleTextStr;
    private String rightTextStr;
    private int leftImgId;
    private boolean isShowBackIcon;

    private RelativeLayout customTitleLeft;
    private ImageView leftImg;
    private TextView titleText;
    private ConstraintLayout customTitleRight;
    private View updateTip;
    private TextView rightText;

    private CallBack mCallBack;

    public FeatureCustomTitleView(Context context) {
        this(context, null);
    }

    public FeatureCustomTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureCustomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context, attrs);
        initView();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Shares the CustomTitleView styleable, so the same XML attributes configure both title
        // bars. Indices 0 to 3 are the back flag, the left image, the title and the right text.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTitleView, 0, 0);
        titleTextStr = a.getString(2);
        rightTextStr = a.getString(3);
        leftImgId = a.getResourceId(1, 0);
        isShowBackIcon = a.getBoolean(0, true);
        a.recycle();
    }

    private void initView() {
        // Every id looked up below must exist in this layout, because the setup that follows uses
        // those views without null checks.
        LayoutInflater.from(mContext).inflate(R.layout.view_custom_title_feature, this, true);
        customTitleLeft = findViewById(R.id.custom_title_left);
        leftImg = findViewById(R.id.left_img);
        titleText = findViewById(R.id.title_text);
        customTitleRight = findViewById(R.id.custom_title_right);
        updateTip = findViewById(R.id.update_tip);
        rightText = findViewById(R.id.right_text);


        if (isShowBackIcon) {
            customTitleLeft.setVisibility(View.VISIBLE);
            if (leftImgId != 0) {
                leftImg.setImageResource(leftImgId);
            }
            customTitleLeft.setOnClickListener(v -> {
                if (null != mCallBack) {
                    mCallBack.onLeftClick();
                }
            });
        } else {
            // Hides the left area while keeping its space in the layout.
            customTitleLeft.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(titleTextStr)) {
            titleText.setText(titleTextStr);
        }
        // Without right text from the attributes, the right area gets no click listener, and a
        // later setRightBtnText only changes the text.
        if (!TextUtils.isEmpty(rightTextStr)) {
            rightText.setText(rightTextStr);
            customTitleRight.setOnClickListener(v -> {
                if (null != mCallBack) {
                    mCallBack.onRightClick();
                }
            });
        }
    }

    /**
     * The null check lets this work with a layout that has no update dot.
     */
    public void showUpdateTip(boolean visible) {
        if (updateTip != null) {
            updateTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightBtnText(String rightText1) {
        rightText.setText(rightText1);
    }


    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void onLeftClick();

        void onRightClick();
    }
}
