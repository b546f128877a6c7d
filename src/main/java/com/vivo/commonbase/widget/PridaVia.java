/*
 * Shows a dismissible tip card with a title, a summary, a close icon and an optional action
 * button, on a rounded, stroked background whose colours can come from the theme. show and hide
 * first cancel any running work. They then drive the view's layout height with a ValueAnimator
 * while a separate AnimationSet scales and fades the whole view over it. targetVisibility is the
 * state they share: it records the requested visibility, is reported by isShowing, and is applied
 * again when the view animation ends. The expanded height is not taken from layout but summed from
 * each child measured at a width derived from the tip or screen width.
 */
package com.vivo.commonbase.widget;

import common.AppLog;
import common.ColorUtils;
import common.DeviceUtils;
import common.RadiusUtils;

import anim.InterpolatorFactory;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.FontWeightSetter;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.core.utils.DpConverter;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.button.GlobalThemeColors;
import com.vivo.commonbase.R;

public class PridaVia extends FrameLayout {
    private static final String TAG = "PridaVia";
    private View linearLayout;
    private ImageView closeButton;
    private VButton leftButton;
    private TextView titleView;
    private TextView summaryView;
    private float radius; //圆角
    private float dimension; //背景变暗
    private String title;
    private String summary;
    private ValueAnimator showHeightAnimator;
    private AnimationSet showAnimationSet;
    private ValueAnimator hideHeightAnimator;
    private AnimationSet hideAnimationSet;
    /**
     * Shared by the scale animations and both height animators, so the size change and the height
     * change follow the same curve.
     */
    private Interpolator easeInterpolator = InterpolatorFactory.create(0.25f, 0.1f, 0.25f, 1.0f);
    /** 透明度过渡动画 */
    private Interpolator easeInOutInterpolator = InterpolatorFactory.create(0.33f, 0.0f, 0.67f, 1.0f);
    /** 退出过渡动画 */
    private Interpolator easeOutInterpolator = InterpolatorFactory.create(0.15f, 0.22f, 0.57f, 1.0f);
    /**
     * Scale and height run for 350 ms while both fades run for 150 ms, so opacity finishes well
     * before the height settles.
     */
    private int animDuration = 350;
    private int fadeDuration = 150;
    /**
     * Requested visibility, set before any animation starts so isShowing answers at once. It stays
     * 0 (View.VISIBLE) when the view is built without attributes.
     */
    private int targetVisibility;
    /**
     * Read once at construction; it is the fallback measuring width while tipWidth is still 0.
     */
    private int screenWidth;
    /**
     * A fixed 18dp. It is both the minimum height of the title row and an amount removed from the
     * measuring width.
     */
    private int closeButtonHeight;
    /**
     * Returned by the getTag override. It starts empty, so getTag is non-null until setTag(null).
     */
    private String tag = "";
    /**
     * Only non-zero on large screens, and only subtracted when measuring against the screen width.
     */
    private int extraOffset = 0;
    /**
     * Zero until showWithAnimation reads the laid-out width; zero selects the screen-based branch
     * in measureViewHeight.
     */
    private int tipWidth;// 宽度
    private int tipHeight;// 高度
    private Context context;

    /**
     * Cancelling first stops a running hide from later collapsing or hiding the view. The
     * non-animated path restores wrap_content, which undoes the zero height a hide leaves behind.
     */
    public void show(boolean animation) {
        cancelAnimations();
        if (animation) {
            showWithAnimation();
        } else {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            targetVisibility = View.VISIBLE;
            setVisibility(targetVisibility);
        }
    }

    /**
     * Null or empty text hides the button, which also drops its height, top padding and margins
     * from getTipHeight.
     */
    public void setButton(String str) {
        if (TextUtils.isEmpty(str)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(str);
        }
    }

    public void setButtonColor(int color) {
        if (leftButton != null) {
            leftButton.setTextColor(color);
        }
    }

    /**
     * A null listener is accepted; clicks then do nothing because dispatchCloseClick checks it.
     * Each call replaces the earlier listener.
     */
    public void setOnClickCloseListener(final OnCloseClickListener closeButtonClickListener) {
        closeButton.setOnClickListener(v -> dispatchCloseClick(closeButtonClickListener, v));
    }

    public void setOnClickLeftListener(final OnLeftClickListener leftButtonClickListener) {
        leftButton.setOnClickListener(v -> dispatchLeftClick(leftButtonClickListener, v));
    }

    public PridaVia(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PridaVia(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The layout must be inflated before initViews looks up its children. readAttributes must run
     * before initViews so the styled title and summary reach the text views.
     */
    public PridaVia(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Kept in a field because readAttributes, initViews and initDimensions read it before
        // anything else could supply it.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.flow_tip_layout, this);
        if (attrs != null) {
            readAttributes(attrs);
        }
        initViews();
        initDimensions();
    }

    /**
     * Cancelling a started height animator fires its cancel listener. A show snaps the height to
     * tipHeight; a hide snaps to 0 and applies targetVisibility.
     */
    private void cancelAnimations() {
        if (this.showHeightAnimator != null) {
            this.showHeightAnimator.cancel();
        }
        if (this.showAnimationSet != null) {
            this.showAnimationSet.cancel();
        }
        if (this.hideHeightAnimator != null) {
            this.hideHeightAnimator.cancel();
        }
        if (this.hideAnimationSet != null) {
            this.hideAnimationSet.cancel();
        }
    }

    /**
     * 获取提示框的高度
     *
     * @return 提示框的高度（PX）
     */
    private int getTipHeight() {
        // A gone title counts as 0 and the top row is never shorter than the close button. For
        // example, a 14px title beside a 54px close button contributes 54.
        int titleHeight = this.titleView.getVisibility() == View.GONE ? 0 : measureViewHeight(this.titleView);
        // The summary is measured whatever its visibility.
        int summaryHeight = measureViewHeight(this.summaryView);
        boolean leftButtonGone = this.leftButton.getVisibility() == View.GONE;
        int leftButtonHeight = leftButtonGone ? 0 : measureViewHeight(this.leftButton);
        int leftButtonPaddingHeight = leftButtonGone ? 0 : leftButton.getPaddingTop();
        // The cast requires the button's layout params to be MarginLayoutParams. It is read even
        // when the button is gone.
        MarginLayoutParams params = (MarginLayoutParams) leftButton.getLayoutParams();
        int leftButtonMarginHeight = leftButtonGone ? 0 : params.topMargin + params.bottomMargin;
        int thisHeight = titleHeight > this.closeButtonHeight ? titleHeight : this.closeButtonHeight;
        // Example: row 54, summary 40, button 100, card padding 48+36, button padding 10, margins
        // 12+12 gives 54+40+100+84+10+24 = 312.
        thisHeight += summaryHeight + leftButtonHeight + (linearLayout.getPaddingTop() + linearLayout.getPaddingBottom()) +
                leftButtonPaddingHeight + leftButtonMarginHeight;
        // The log measures this widget too, which overwrites its own measured size as a side
        // effect.
        AppLog.info(TAG, "thisHeight=" + thisHeight + ",titleHeight=" + titleHeight
                + ",summaryHeight=" + summaryHeight + ",mLinearLayout.getPaddingTop()=" + linearLayout.getPaddingTop() + ",mLinearLayout.getPaddingBottom()=" +
                linearLayout.getPaddingBottom() + ",mCloseBtnHeight=" + this.closeButtonHeight + ",mLeftBtnHeight=" + leftButtonHeight + ",mScreenWidth=" + this.screenWidth + ",mSummary=" + summaryView.getText() + ",leftBtnPaddingHeight=" + leftButtonPaddingHeight + ",leftBtnMarginHeight=" + leftButtonMarginHeight + ",getHeight()=" + this.measureViewHeight(this));
        return thisHeight;
    }

    private void initDimensions() {
        // Taken once; later rotation or resizing does not update it.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.closeButtonHeight = DeviceUtils.dp2px(this.context, 18.0F);
        if (DeviceUtils.isLargeScreen()) {
            this.extraOffset = DeviceUtils.dp2px(this.context, 40.0F);
        }
    }

    private void initViews() {
        this.titleView = findViewById(R.id.title);
        this.linearLayout = findViewById(R.id.ll);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A 12dp base radius passed with 3 to RadiusUtils.getThemeRadius; the result rounds the
        // card.
        int radius = DpConverter.a(12F);
        radius = RadiusUtils.getThemeRadius(VThemeIconUtils.t(), radius, 3);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(ColorUtils.getColor(R.color.color_card_white));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(DpConverter.a(1F), ColorUtils.getColor(R.color.color_connect_center_card_border));
        // On large screens this replaces the fill colour set a few lines above, while keeping the
        // radius and stroke.
        if (DeviceUtils.isLargeScreen()) {
            gradientDrawable.setColor(DeviceUtils.getCardBackgroundColor(context));
        }
        this.linearLayout.setBackground(gradientDrawable);
        FontWeightSetter.u(titleView, 50);
        this.summaryView = findViewById(R.id.summary);
        FontWeightSetter.u(summaryView, 50);
        this.closeButton = findViewById(R.id.close_btn);
        this.leftButton = findViewById(R.id.left_btn);
        this.titleView.setText(this.title);
        this.summaryView.setText(this.summary);
        // Only on API level 29 the content padding is replaced. It is posted so it runs on the
        // message queue after construction rather than inside it.
        if (Build.VERSION.SDK_INT == 29) {
            this.linearLayout.post(() -> applyDefaultPadding());
        }

        if (TypefaceWeightUtils.g(this.context)) {
            // The close icon and the title below look up the same resource name, so an accepted
            // value gives both the same colour.
            int mInt = TypefaceWeightUtils.e(this.context, "minelin_text_color_primary_light", "color", "vivo");
            int closeBtnIconColor = WidgetViewUtils.d(this.context, mInt);
            // Each themed colour is applied only when WidgetViewUtils.x accepts it. Otherwise the
            // layout colour stays.
            if (WidgetViewUtils.x(closeBtnIconColor)) {
                this.closeButton.setColorFilter(closeBtnIconColor);
            }
            int popItemTextColor = TypefaceWeightUtils.e(this.context, "minelin_text_color_primary_light", "color", "vivo");
            int popItemTextPrimaryColor = WidgetViewUtils.d(this.context, popItemTextColor);
            if (WidgetViewUtils.x(popItemTextPrimaryColor)) {
                this.titleView.setTextColor(popItemTextPrimaryColor);

            }
            int summaryColor = GlobalThemeColors.G();
            if (WidgetViewUtils.x(summaryColor)) {
                this.summaryView.setTextColor(summaryColor);
            }
            int popItemBackgroundColor = DeviceUtils.getPopupBackgroundColor(this.context);
            if (WidgetViewUtils.x(popItemBackgroundColor)) {
                // setBackgroundColor replaces the GradientDrawable, so this colour takes the place
                // of the rounded, stroked background built above.
                this.linearLayout.setBackgroundColor(popItemBackgroundColor);
            }
        }
    }

    /**
     * Any exception is logged and the fields keep whatever was assigned before it was thrown.
     */
    private void readAttributes(AttributeSet attrs) {
        try {
            TypedArray localTypedArray = this.context.obtainStyledAttributes(attrs, R.styleable.PridaVia);
            this.radius = localTypedArray.getDimension(R.styleable.PridaVia_radius, 0.0f);
            this.dimension = localTypedArray.getDimension(R.styleable.PridaVia_dim, 0.0f);
            this.title = localTypedArray.getString(R.styleable.PridaVia_title);
            this.summary = localTypedArray.getString(R.styleable.PridaVia_summary);
            // The superclass constructor has already applied android:visibility, so isShowing
            // starts out matching the XML.
            this.targetVisibility = this.getVisibility();
            localTypedArray.recycle();
        } catch (Exception e) {
            AppLog.error(TAG, "initWidgetAttr error", e);
        }

    }

    /**
     * Static and null-safe so a listener can be cleared without any click failing.
     */
    private static void dispatchCloseClick(PridaVia.OnCloseClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private static void dispatchLeftClick(PridaVia.OnLeftClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Width is exact and height unconstrained. With tipWidth 1000, card padding 42+42, close
     * height 54 and 1dp = 3px, the width is 1000-84-54-3 = 859. Without tipWidth it starts from
     * the screen width and also removes this view's padding and extraOffset. The measured view
     * keeps this size afterwards.
     */
    public int measureViewHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 按可用宽度精确测量
        int mWidth;
        if (this.tipWidth != 0) {
            mWidth = this.tipWidth - (linearLayout.getPaddingLeft() + linearLayout.getPaddingRight()) - this.closeButtonHeight - DeviceUtils.dp2px(getContext(), 1.0F);
        } else {
            mWidth = this.screenWidth - (getPaddingLeft() + getPaddingRight()) - (linearLayout.getPaddingLeft() + linearLayout.getPaddingRight()) - this.closeButtonHeight - this.extraOffset - DeviceUtils.dp2px(getContext(), 1.0F);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY), spec);
        return view.getMeasuredHeight();
    }

    /**
     * 设置内容区域的内边距
     */
    private void applyDefaultPadding() {
        // Horizontal padding is 14dp on both sides, with 16dp above and 12dp below.
        int padding = DpConverter.a(14F);
        int paddingTop = DpConverter.a(16F);
        int paddingBottom = DpConverter.a(12F);
        linearLayout.setPadding(padding, paddingTop, padding, paddingBottom);
    }

    public interface OnCloseClickListener {
        void onClick(View view);
    }

    public interface OnLeftClickListener {
        void onClick(View view);
    }

    /**
     * Only setTag(String) changes this value; a tag stored through View.setTag(Object) is not
     * returned here.
     */
    @Override
    public String getTag() {
        return this.tag;
    }

    /**
     * Reports the request rather than what is on screen: false as soon as hide starts, even while
     * the card is still fading.
     */
    public boolean isShowing() {
        return this.targetVisibility == View.VISIBLE;
    }

    /**
     * Runs when the AnimationSet started by startAnimation ends. Reapplying targetVisibility is
     * what finally makes the view GONE after a hide.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        this.setVisibility(this.targetVisibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animators from editing layout params once the view is off the window.
        super.onDetachedFromWindow();
        this.cancelAnimations();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void onShowHeightUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params != null) {
            // Height is the animated fraction times tipHeight, truncated: 0.5 * 312 = 156.
            params.height = (int) (value * tipHeight);
            this.setLayoutParams(params);
            this.invalidate();
            int width = this.getWidth();
            // The width is 0 before the first layout. Once a real width appears that differs from
            // the one used for measuring, the target height is recomputed so later frames grow
            // toward the correct size.
            if (width != 0 && width != tipWidth) {
                AppLog.debug(TAG, "update Tip width = " + width);
                tipWidth = width;
                tipHeight = getTipHeight();
            }
        }
    }

    private void showWithAnimation() {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // The height goes back to wrap_content and the view becomes visible before measuring, so a
        // collapsed height from hide does not remain.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setLayoutParams(params);
        this.invalidate();
        this.targetVisibility = View.VISIBLE;
        this.setVisibility(targetVisibility);
        // Last laid-out width, or 0 if the view has never been laid out. In that case measuring
        // falls back to the screen width.
        this.tipWidth = this.getWidth();
        this.tipHeight = this.getTipHeight();
        Display display = getDisplay();
        this.showAnimationSet = new AnimationSet(true);
        Animation mAnimation;
        // The pivot x is half the display width when a display is attached, otherwise the view's
        // x. The pivot y is the view's y plus half the target height.
        mAnimation = new ScaleAnimation(0.85f, 1f, 0.85f, 1f, (float) (display != null ? display.getWidth() * 0.5 : this.getX()), (float) (this.getY() + tipHeight * 0.5)) {// 缩放动画
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        mAnimation.setDuration((long) this.animDuration);
        mAnimation.setInterpolator(this.easeInterpolator); // 动画效果
        // Started on its own rather than inside the AnimationSet; only the shared 350 ms duration
        // keeps the two together.
        this.showHeightAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);//高度动画
        this.showHeightAnimator.addUpdateListener(animation -> onShowHeightUpdate(animation));
        this.showHeightAnimator.addListener(new ValueAnimator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {    //空实现
            }

            public void onAnimationEnd(Animator animation) {    //空实现
            }

            public void onAnimationCancel(Animator animation) {
                AppLog.debug(TAG, "mShowHeightAnimator onAnimationCancel !");
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    // A cancelled show ends at a fixed pixel height, not wrap_content, so later
                    // content changes do not resize the card until show runs again.
                    params.height = tipHeight;
                    setLayoutParams(params);
                    invalidate();
                }
            }

            public void onAnimationRepeat(Animator animation) {    //空实现
            }
        });
        this.showHeightAnimator.setInterpolator(easeInterpolator); //动画效果
        this.showHeightAnimator.setDuration((long) animDuration);
        this.showHeightAnimator.start();

        // The fade-in lasts 150 ms, less than half the 350 ms scale and height animations.
        Animation mAnimationAlpha = new AlphaAnimation(0.0F, 1.0F); //透明度的动画
        mAnimationAlpha.setDuration((long) this.fadeDuration);
        mAnimationAlpha.setInterpolator(this.easeInOutInterpolator);
        this.showAnimationSet.addAnimation(mAnimation);
        this.showAnimationSet.addAnimation(mAnimationAlpha);
        this.startAnimation(this.showAnimationSet);
    }

    public void hide() {
        this.cancelAnimations();
        // Set before anything animates, so isShowing is false at once and onAnimationEnd hides the
        // view.
        this.targetVisibility = View.GONE;
        // Captured once: the collapse starts from the current laid-out height, not from tipHeight.
        final int height = this.getHeight();
        this.hideAnimationSet = new AnimationSet(true);
        // The pivot is the centre of the current bounds, offset by the view's x and y.
        Animation mAnimation = new ScaleAnimation(1.0F, 0.85F, 1.0F, 0.85F, this.getX() + this.getWidth() * 0.5F, (float) (this.getY() + height * 0.5)) { // 缩放动画
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
            }
        };
        mAnimation.setDuration((long) this.animDuration);
        mAnimation.setInterpolator(this.easeInterpolator); //动画效果
        this.hideHeightAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        this.hideHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    // For example, 312 * 0.25 = 78, and the final frame reaches 0.
                    params.height = (int) (height * value);
                    setLayoutParams(params);
                    invalidate();
                }
            }
        });
        this.hideHeightAnimator.addListener(new ValueAnimator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {    //空实现
            }

            public void onAnimationEnd(Animator animation) {    //空实现
            }

            public void onAnimationCancel(Animator animation) {
                AppLog.debug(TAG, "mHideHeightAnimator onAnimationCancel !");
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    // After a cancelled hide the view is GONE with zero height. show sets it
                    // VISIBLE again straight after its own cancelAnimations call.
                    params.height = 0;
                    setLayoutParams(params);
                    invalidate();
                }
                setVisibility(targetVisibility);
            }

            public void onAnimationRepeat(Animator animation) {    //空实现
            }
        });
        this.hideHeightAnimator.setInterpolator(this.easeInterpolator);
        this.hideHeightAnimator.setDuration((long) this.animDuration);
        this.hideHeightAnimator.start();

        Animation mAnimationAlpha = new AlphaAnimation(1.0F, 0.0F);// 透明度的渐变动画
        mAnimationAlpha.setDuration((long) this.fadeDuration);
        // The hide fade uses its own interpolator, unlike the fade-in.
        mAnimationAlpha.setInterpolator(this.easeOutInterpolator);
        this.hideAnimationSet.addAnimation(mAnimation);
        this.hideAnimationSet.addAnimation(mAnimationAlpha);
        this.startAnimation(this.hideAnimationSet);
    }

    public void setSummary(String summary) {
        // The summary is made visible even for null or empty text.
        this.summaryView.setVisibility(VISIBLE);
        this.summary = summary;
        this.summaryView.setText(summary);
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
        // Null or empty text hides the title, so getTipHeight then uses the close button height
        // for the top row.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(VISIBLE);
        } else {
            this.titleView.setVisibility(GONE);
        }
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * This overloads View.setTag(Object) rather than overriding it; only this overload feeds
     * getTag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
