/*
 * Title bar built from a fixed layout, with a left back area, a centred title, and a right area
 * holding text, an optional picture and an update dot. Attributes read in the constructor set the
 * initial text and the back icon, and decide whether the right area is clickable. The view is
 * built once in initView, which needs initAttrs to run first. Taps reach the host through a single
 * CallBack set with setCallBack, and the public setters change text and visibility later.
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

public class CustomTitleView extends RelativeLayout {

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
    private ImageView rightPic;

    private CallBack mCallBack;

    public CustomTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context, attrs);
        initView();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by index within the CustomTitleView styleable: 0 is the back icon
        // flag, 1 the left image resource, 2 the title text and 3 the right text.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTitleView, 0, 0);
        titleTextStr = a.getString(2);
        rightTextStr = a.getString(3);
        leftImgId = a.getResourceId(1, 0);
        // The back area is shown by default when the attribute is absent.
        isShowBackIcon = a.getBoolean(0, true);
        a.recycle();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_custom_title, this, true);
        customTitleLeft = findViewById(R.id.custom_title_left);
        leftImg = findViewById(R.id.left_img);
        titleText = findViewById(R.id.title_text);
        customTitleRight = findViewById(R.id.custom_title_right);
        updateTip = findViewById(R.id.update_tip);
        rightText = findViewById(R.id.right_text);
        rightPic = findViewById(R.id.right_pic);

        if (isShowBackIcon) {
            customTitleLeft.setVisibility(View.VISIBLE);
            // A resource id of 0 means none was given, so the image from the layout stays.
            if (leftImgId != 0) {
                leftImg.setImageResource(leftImgId);
            }
            customTitleLeft.setOnClickListener(v -> {
                if (null != mCallBack) {
                    mCallBack.onLeftClick();
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the hidden left area still takes up its space in the
            // layout.
            customTitleLeft.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(titleTextStr)) {
            titleText.setText(titleTextStr);
        }
        // The right click listener is attached only when right text came from the attributes.
        // Setting text later with setRightBtnText does not make the right area clickable.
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
     * Hides the dot with GONE, so it frees its space when it is not shown.
     */
    public void showUpdateTip(boolean visible) {
        if (updateTip != null) {
            updateTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightBtnText(String rightText1) {
        rightText.setText(rightText1);
    }

    public void setRightTextVisible(boolean visible) {
        if (rightText != null) {
            rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightPicVisible(boolean visible) {
        if (rightPic != null) {
            rightPic.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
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
