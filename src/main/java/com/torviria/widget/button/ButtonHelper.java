/*
 * Tunes a button helper built on BaseButtonHelper. It decides where the press animation's alpha
 * goes and keeps the inner title layout out of accessibility focus. It also picks a minimum height
 * and corner radius from ROM version, pad mode, button size and draw type, and restores the
 * default colors. Every method reads and writes state held by the base class, such as mView,
 * mDrawType, mFillet and the color fields.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RomUtils;

public class ButtonHelper extends BaseButtonHelper {
    private static final String TAG = "vbutton_7.0.0.24";

    public static final int DRAW_DOWN = 4;

    private LinearLayout mTitleLayout;

    @Override
    public void clickAnimAlphaUpdate(ValueAnimator animation) {
        // For a Button with draw type 3 and white text, each frame's alpha is stored in
        // mButtonAnimColorAlpha for the base class to apply to colors, and the view itself is not
        // faded. Every other case fades the whole view through setAlpha.
        if (mView instanceof Button && mDrawType == 3 && mTextColor == Color.parseColor("#ffffff")) {
            mButtonAnimColorAlpha = (float) animation.getAnimatedValue("alpha");
        } else {
            mView.setAlpha((float) animation.getAnimatedValue("alpha"));
        }
    }

    @Override
    public float clickAnimDownAlpha() {
        return 1.0f;
    }

    @Override
    public void initAccessibilityDelegate() {
        // Takes the title layout out of focus and accessibility, so the delegate set on mView
        // below is the node that gets focused and announced.
        if (mTitleLayout != null) {
            mTitleLayout.setFocusable(false);
            mTitleLayout.setFocusableInTouchMode(false);
            mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        mView.setAccessibilityDelegate(new ButtonAccessibilityDelegate(this));
    }

    @Override
    public void initPadAttr(TypedArray typedArray) {
        // Applies only below ROM 13 while the default radius still equals the ROM-13 default. The
        // radius becomes 12dp, and a minimum height above 40dp or unset (0) is lowered to 40dp:
        // 48dp becomes 40dp, while 36dp stays. Because of the else-if, this path never reaches the
        // size-4 branch.
        if (RomUtils.getRomVersion() < 13.0f && mDefaultFillet == mDefaultFilletRom13) {
            mDefaultFillet = mFillet = dp2Px(mContext, 12);
            if (mView.getMinimumHeight() > dp2Px(mContext, 40) || mView.getMinimumHeight() == 0) {
                setMinHeight(dp2Px(mContext, 40));
                return;
            }
        } else if (mButtonSize == 4 && !typedArray.hasValue(R.styleable.ButtonAttr_android_minHeight)) {
            // Default height for size-4 buttons whose xml sets no minHeight
            Context context = mContext;
            boolean isPad = mIsPad;
            int drawType = mDrawType;
            // For example, a pad on ROM 16 with draw type 1 gets pad_rom16_infill, and a pad with
            // any other combination gets the plain pad height. A phone with draw type 1 gets
            // infill and otherwise gets stripe.
            int minHeightResId = isPad ? (RomUtils.getRomVersion() >= 16.0f && drawType == 1 ?
                    R.dimen.torviria_vbutton_h_size4_pad_rom16_infill : R.dimen.torviria_vbutton_h_size4_pad)
                    :
                    (drawType == 1 ? R.dimen.torviria_vbutton_h_size4_infill : R.dimen.torviria_vbutton_h_size4_stripe);
            setMinHeight(ByteUtils.getDimensionPixels(mContext, minHeightResId));
            if (LogUtils2.debugEnabled) {
                // Logs the height in dp: the minimum height in pixels divided by density and
                // rounded, so 132px at density 3.0 gives 44.
                LogUtils2.logDebug(TAG, "minHeightResId:" + minHeightResId + " minHeight:" + Math.round(mView.getMinimumHeight() / mContext.getResources().getDisplayMetrics().density) + " text:" + typedArray.getString(R.styleable.ButtonAttr_android_text));
            }
        }
    }

    @Override
    public void updateColorAndFilletDefaultColor() {
        // Resets stroke, fill and text to their defaults, and recolors the subtitle only when a
        // subtitle view exists.
        mStrokeColor = mDefaultStrokeColor;
        mFillColor = mDefaultFillColor;
        setTextColor(mDefaultTextColor);
        if (mVSubTitleView != null) {
            setSubTextColor(mSubTitleColor);
        }
        // For anim type 5, the four state-button colors are restored first, so initStateButton
        // rebuilds the state button from the default values.
        if (mAnimType == 5) {
            mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
            mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
            mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
            mStateButtonSelectedColor = mStateButtonSelectedColorDef;
            initStateButton();
        }
    }
}
