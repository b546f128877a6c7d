/*
 * Builds an overlay bar for a web view from three children: a full-width fill view, a back arrow
 * on the left and a centred single-line title, all as tall as the status bar plus 52 dp.
 * setImmAlpha fades the fill, and also the icon and title unless their alpha was pinned. A nonzero
 * alpha shows the bar and sets the activity's status bar mode to suit the background; zero hides
 * the bar and restores the mode read at construction. Icon and title colours are white on a dark
 * background and black otherwise, unless set explicitly. For both alpha and colour, -1 means
 * automatic.
 */
package com.vivo.ic.multiwebview.immersive;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.ic.multiwebview.util.AppUtils;

public class ImmNavigationBarView extends FrameLayout implements ImmNavigationBar {

    protected View mFillView;
    protected BackIconView mBackIconView;
    protected TextView mTitleView;

    protected Interpolator mInterpolator;
    /**
     * -1 means the back icon alpha follows the fill alpha, and any other value pins it. The title
     * alpha and both colour fields below follow the same rule.
     */
    protected float mBackIconSettedAlpha = -1f;
    /**
     * As an int, -1 is opaque white (0xffffffff). So an explicit white is stored as, and behaves
     * as, the automatic colour.
     */
    protected int mBackIconSettedColor = -1;
    protected float mTitleSettedAlpha = -1f;
    protected int mTitleSettedColor = -1;
    /**
     * Background colour last given to setImmColor. getImmColor returns it whatever offset it is
     * passed.
     */
    protected int mUiBarBgColor = -1;
    protected CommonWebView mWebView;
    protected boolean mInitialStatusDark = false;

    /**
     * Only stored and returned; reset sets it back to 0.
     */
    protected int mAllAlphaOffset = 0;


    public ImmNavigationBarView(CommonWebView webView) {
        super(webView.getContext());

        // mWebView and mInitialStatusDark must be set before reset runs. reset's setImmAlpha(0)
        // passes the web view's activity, together with this initial mode, to ImmNavigation.
        mWebView = webView;
        mInitialStatusDark = ImmNavigation.isStatusColorDark(webView.getActivity());
        final int statusBarHeight = AppUtils.getStatusBarHeight(getContext());

        mFillView = new View(webView.getContext());
        FrameLayout.LayoutParams paramsOfFillView = new FrameLayout.LayoutParams(getImmWidth(), getImmHeight());
        addView(mFillView, paramsOfFillView);

        BackIconView backIconView = new BackIconView(webView.getContext());
        Paint paint = new Paint();
        paint.setStrokeWidth(AppUtils.dp2sp(backIconView.getContext(), 2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        backIconView.paint = paint;
        mBackIconView = backIconView;
        final int backWidth = AppUtils.dp2sp(getContext(), 39);
        FrameLayout.LayoutParams paramsOfBackIconView = new FrameLayout.LayoutParams(backWidth, getImmHeight());
        // Padding shapes the arrow: 22 dp on the left, 7 dp on the right, 16 dp below, and the
        // status bar height plus 16 dp on top. In the 39 dp width this leaves a chevron 10 dp wide
        // and 20 dp tall, below the status bar.
        mBackIconView.setPadding(AppUtils.dp2sp(getContext(), 22), statusBarHeight + AppUtils.dp2sp(getContext(), 16), AppUtils.dp2sp(getContext(), 7), AppUtils.dp2sp(getContext(), 16));
        addView(mBackIconView, paramsOfBackIconView);

        TextView textView = new TextView(webView.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The 55 dp side padding keeps the centred title clear of the 39 dp back arrow area. The
        // top padding pushes the text below the status bar.
        textView.setPadding(AppUtils.dp2sp(getContext(), 55), statusBarHeight, AppUtils.dp2sp(getContext(), 55), 0);
        mTitleView = textView;
        FrameLayout.LayoutParams paramsOfTitleView = new FrameLayout.LayoutParams(getImmWidth(), getImmHeight());
        addView(mTitleView, paramsOfTitleView);

        // Runs while mInterpolator is still null, so the starting alpha of 0 is applied as given
        // and the bar starts out GONE.
        reset();
        setOnClickListener(new EmptyClickListener());
        // Taps on the bar itself are swallowed by the empty listener set just above, while the
        // arrow gets its own back handling.
        mBackIconView.setOnClickListener(new BackClickListener(this));
        // Maps an alpha x to 1 - (1 - x)^3.2, so the bar turns opaque early: an input of 0.5 gives
        // about 0.89.
        mInterpolator = new DecelerateInterpolator(1.6f);
    }

    public CommonWebView getCommonWebView() {
        return mWebView;
    }

    @Override
    public float getImmAlpha() {
        return mFillView.getAlpha();
    }

    @Override
    public int getImmAlphaOffset() {
        return mAllAlphaOffset;
    }

    @Override
    public float getImmBackIconAlpha() {
        return mBackIconView.getAlpha();
    }

    @Override
    public int getImmBackIconColor() {
        return mBackIconView.paint.getColor();
    }

    @Override
    public int getImmColor(int realOffset) {
        return mUiBarBgColor;
    }

    @Override
    public int getImmHeight() {
        int h = AppUtils.dp2sp(getContext(), 52);
        h += AppUtils.getStatusBarHeight(getContext());
        return h;
    }

    @Override
    public float getImmTitleAlpha() {
        return mTitleView.getAlpha();
    }

    @Override
    public int getImmTitleColor() {
        // Returns 0 when the title has no colour list.
        if (mTitleView.getTextColors() == null)return 0;
        return mTitleView.getTextColors().getDefaultColor();
    }

    @Override
    public int getImmWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * The background is set to white before the automatic colours are recomputed, so icon and
     * title come out black. Every alpha and colour setting is then left unpinned.
     */
    @Override
    public void reset() {
        setImmAlpha(0);
        setImmTitleAlpha(-1);
        setImmBackIconAlpha(-1);
        setImmColor(0xffffffff);
        setImmTitleColor(-1);
        setImmBackIconColor(-1);
        setImmBackIconAlpha(-1);
        setImmAlphaOffset(0);
    }

    public void setCommonWebView(CommonWebView webView) {
        mWebView = webView;
    }

    @Override
    public void setImmAlpha(float alpha) {
        if (mInterpolator != null) {
            alpha = mInterpolator.getInterpolation(alpha);
        }

        mFillView.setAlpha(alpha);
        // The icon and title fade along with the fill only while their alpha is unpinned.
        if (mBackIconSettedAlpha == -1f) {
            mBackIconView.setAlpha(alpha);
        }
        if (mTitleSettedAlpha == -1f) {
            mTitleView.setAlpha(alpha);
        }

        // Any visible alpha shows the bar and matches the status bar mode to how dark the
        // background is. Zero hides the bar and restores the mode read in the constructor.
        if (alpha > 0.0f) {
            final boolean dark = AppUtils.isColorDark(mUiBarBgColor);
            final CommonWebView webView = getCommonWebView();
            ImmNavigation.changeStatusColorMode(webView.getActivity(), dark);
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        } else {
            ImmNavigation.changeStatusColorMode(getCommonWebView().getActivity(), mInitialStatusDark);
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void setImmAlphaOffset(int offset) {
        mAllAlphaOffset = offset;
    }

    @Override
    public void setImmBackIconAlpha(float alpha) {
        mBackIconSettedAlpha = alpha;
        // Passing -1 unpins the icon and snaps it to the fill's current alpha, which has already
        // been interpolated.
        if (alpha != -1) {
            mBackIconView.setAlpha(alpha);
        } else {
            mBackIconView.setAlpha(mFillView.getAlpha());
        }
    }

    @Override
    public void setImmBackIconColor(final int color) {
        mBackIconSettedColor = color;
        // -1, which is also opaque white, picks the automatic colour: white on a dark background,
        // black otherwise. postInvalidate redraws the arrow with the new paint colour.
        if (color != -1) {
            mBackIconView.paint.setColor(color);
            mBackIconView.postInvalidate();
        } else {
            final boolean immColorDark = AppUtils.isColorDark(mUiBarBgColor);
            int backIconColor = immColorDark ? Color.WHITE : Color.BLACK;
            mBackIconView.paint.setColor(backIconColor);
            mBackIconView.postInvalidate();
        }
    }

    @Override
    public void setImmColor(int color) {
        mUiBarBgColor = color;
        mFillView.setBackgroundColor(color);
        final boolean immColorDark = AppUtils.isColorDark(color);

        // Only unpinned icon and title colours follow the new background; pinned ones keep their
        // explicit value.
        if (mBackIconSettedColor == -1) {
            int backIconColor = immColorDark ? Color.WHITE : Color.BLACK;
            mBackIconView.paint.setColor(backIconColor);
            mBackIconView.postInvalidate();
        }
        if (mTitleSettedColor == -1) {
            mTitleView.setTextColor(immColorDark ? Color.WHITE : Color.BLACK);
        }

        // Checks the fill view's alpha, which setImmAlpha drives.
        if (mFillView.getAlpha() > 0.0f) {
            ImmNavigation.changeStatusColorMode(getCommonWebView().getActivity(), immColorDark);
        }
    }

    @Override
    public void setImmTitleAlpha(float alpha) {
        mTitleSettedAlpha = alpha;
        // Same rule as the back icon: -1 makes the title follow the fill alpha.
        if (alpha != -1) {
            mTitleView.setAlpha(alpha);
        } else {
            mTitleView.setAlpha(mFillView.getAlpha());
        }
    }

    @Override
    public void setImmTitleColor(int color) {
        mTitleSettedColor = color;
        if (color != -1) {
            mTitleView.setTextColor(color);
        } else {
            final boolean immColorDark = AppUtils.isColorDark(mUiBarBgColor);
            int c = immColorDark ? Color.WHITE : Color.BLACK;
            mTitleView.setTextColor(c);
        }
    }

    @Override
    public void setImmTitleText(String title) {
        mTitleView.setText(title);
    }
}
