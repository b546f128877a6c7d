package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.TypefaceWeightUtils;

/**
 * A rounded button: an optional icon and a text with an optional subtitle, over a background its
 * {@link ButtonHelper} draws by draw type (filled, outlined, tinted or text only), optionally
 * showing a progress.
 */
public class VButton extends FrameLayout {

    public ButtonHelper buttonHelper;

    private final LinearLayout contentLayout;
    private final ImageView iconView;
    private final TextView textView;
    private final TextView subTextView;
    private View customIconView;
    private int limitFontSize;
    private long lastClickTime;
    private boolean interceptStateColorComp;
    private boolean followNightSystemColor;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, 0, defStyleRes);
        setWillNotDraw(false);
        setClickable(true);
        int padding = ButtonHelper.dp2Px(context, 12);
        setPadding(padding, ButtonHelper.dp2Px(context, 6), padding, ButtonHelper.dp2Px(context, 6));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        contentLayout.addView(iconView, new LinearLayout.LayoutParams(ButtonHelper.dp2Px(context, 20), ButtonHelper.dp2Px(context, 20)));
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        TypefaceWeightUtils.n(textView, 65);
        titleLayout.addView(textView);
        subTextView = new TextView(context);
        subTextView.setGravity(Gravity.CENTER);
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTextView.setVisibility(View.GONE);
        titleLayout.addView(subTextView);
        contentLayout.addView(titleLayout);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(contentLayout, lp);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonAttr, 0, defStyleRes);
        try {
            CharSequence text = a.getText(R.styleable.ButtonAttr_android_text);
            if (text != null) {
                textView.setText(text);
            }
            setMinimumHeight(a.getDimensionPixelSize(R.styleable.ButtonAttr_android_minHeight, ButtonHelper.dp2Px(context, 40)));
            buttonHelper = new ButtonHelper();
            buttonHelper.init(this, textView, subTextView, a);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buttonHelper.drawBackground(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        long now = android.os.SystemClock.uptimeMillis();
        if (buttonHelper.mInterceptFastClick && now - lastClickTime < 300) {
            return false;
        }
        lastClickTime = now;
        return super.performClick();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (buttonHelper != null && buttonHelper.mAnimType == 5 && !interceptStateColorComp) {
            buttonHelper.initStateButton();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        invalidate();
    }

    // ---- text ----

    public TextView getButtonTextView() {
        return textView;
    }

    public ImageView getButtonIconView() {
        return iconView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        buttonHelper.setTextColor(color);
    }

    /** The default colour goes to the helper; the text view keeps the whole state list. */
    public void setTextColor(ColorStateList colors) {
        buttonHelper.setTextColor(colors.getDefaultColor());
        textView.setTextColor(colors);
    }

    public int getCurrentTextColor() {
        return textView.getCurrentTextColor();
    }

    public void setSubText(CharSequence text) {
        subTextView.setText(text);
        subTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setButtonTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
        applyFontLimit();
    }

    public void l(int unit, float size) {
        setButtonTextSize(unit, size);
    }

    /** The largest font-size level (system font scale step) the text grows to; 0 means no limit. */
    public void setLimitFontSize(int level) {
        limitFontSize = level;
        applyFontLimit();
    }

    private void applyFontLimit() {
        if (limitFontSize > 0) {
            com.torviria.core.utils.WidgetUtils.q0(getContext(), java.util.Collections.singletonList(textView), limitFontSize);
        }
    }

    public void setFontWeight(int weight) {
        TypefaceWeightUtils.n(textView, weight);
    }

    public void setMaxLines(int maxLines) {
        textView.setSingleLine(maxLines == 1);
        textView.setMaxLines(maxLines);
    }

    /** Lets the text wrap to more lines when it does not fit on one. */
    public void setAutoAdjustMultiLine(boolean multiLine) {
        setMaxLines(multiLine ? 2 : 1);
    }

    public void setAutoAdjustRow(boolean adjust) {
        setAutoAdjustMultiLine(adjust);
    }

    /** Whether the text runs as a marquee (also for CJK text) when it does not fit. */
    public void setMarqueeIsCoverCN(boolean marquee) {
        textView.setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        textView.setSelected(marquee);
    }

    // ---- icon ----

    /** A custom view (a loading animation, for example) shown in place of the icon; null removes it. */
    public void setCustomIconView(View view) {
        if (customIconView != null) {
            contentLayout.removeView(customIconView);
        }
        customIconView = view;
        if (view != null) {
            contentLayout.addView(view, 0);
            iconView.setVisibility(View.GONE);
        }
    }

    // ---- background ----

    public void setDrawType(int drawType) {
        buttonHelper.setDrawType(drawType);
    }

    public int getDrawType() {
        return buttonHelper.getDrawType();
    }

    public void setAnimType(int animType) {
        buttonHelper.setAnimType(animType);
    }

    public void setFillet(int level, float radius) {
        buttonHelper.setFillet(level, radius);
    }

    /** Radius of one corner (1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right), as segmented tabs set it. */
    public void k(int corner, int radius) {
        buttonHelper.setCornerRadius(corner, radius);
    }

    public void setProgress(float progress) {
        buttonHelper.setProgress(progress);
    }

    public int getFillColor() {
        return buttonHelper.getFillColor();
    }

    public void setStrokeColor(int color) {
        buttonHelper.setStrokeColor(color);
    }

    public float getStrokeWidth() {
        return buttonHelper.getStrokeWidth();
    }

    public void setFollowColor(boolean follow) {
        buttonHelper.setFollowColor(follow);
    }

    public void setFollowSystemColor(boolean follow) {
        buttonHelper.setFollowColor(follow);
    }

    public void setFollowNightSystemColor(boolean follow) {
        followNightSystemColor = follow;
    }

    public void setFillColor(int color) {
        buttonHelper.setFillColor(color);
    }

    /** The ambient light layer is a ROM material effect; it is drawn only where the ROM has it. */
    public void setAmbientLightLayerEnabled(boolean enabled) {
        com.torviria.core.utils.ThemeUtils.setContentType(this, 1, enabled ? 1 : 0);
    }

    /**
     * How the ROM's night mode treats the button's text and icon colours; the ROM's
     * View.setNightMode exists only on the device.
     */
    public void setNightMode(int mode) {
        for (View view : new View[]{textView, subTextView, iconView}) {
            try {
                View.class.getMethod("setNightMode", int.class).invoke(view, mode);
            } catch (Exception e) {
                // Not on the ROM: the views keep their own colours.
            }
        }
    }

    /** Whether a change of the selected state leaves the state colours as they are. */
    public void setIsInterceptStateColorComp(boolean intercept) {
        interceptStateColorComp = intercept;
    }

    public void setMinHeight(int minHeight) {
        buttonHelper.setMinHeight(minHeight);
    }

    public void setMinWidth(int minWidth) {
        buttonHelper.setMinWidth(minWidth);
    }
}
