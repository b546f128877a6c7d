/*
 * Shows an earbuds battery level in one of two inflated layouts: a dual layout with a horizontal
 * battery bar beside percentage text, or a single layout whose fill is drawn into a bitmap on
 * processImage. The constructor reads styled attributes, inflates the layout into this group,
 * looks up the child views and picks the visible layout. updateBattery and setProcess push a level
 * to the bar, both texts and, while the single layout is visible, the bitmap. Dark or light mode
 * comes from isUiDarkMode, or the system setting while it is null; updateUiMode and
 * setEarbudsImageResWithUiMode build a ThemeOverlayContext from it to recolor texts and rebuild
 * vector drawables.
 */
package com.vivo.commonbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.binding2.AttrIds;

import com.torviria.core.utils.ConfigCallback;

import logutil.TwsLogUtils;

import app.context.AppContextHolder;

import app.overlay.ThemeOverlayContext;

import app.delegate.ThirdAppFeatureHandler;

import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.ViewUtils;

import logging.LogHelper;

public class ThirdAppEarbudsBatteryViewGroup extends ConstraintLayout {
    /**
     * Null until the first setUiDarkMode call; while null, setProcess and
     * setEarbudsImageResWithUiMode follow the system dark mode instead.
     */
    public Boolean isUiDarkMode;
    public boolean showSingleBattery;
    public final boolean supportsCompact;
    /**
     * Last logo resource given to setEarbudsImageResWithUiMode; starts at 0, and updateUiMode
     * rebuilds the logo from it only while it is above 0.
     */
    public int earbudsImageRes;

    public final View rootView;
    public final ConstraintLayout dualBatteryLayout;
    public final ImageView ivLeftLogo;
    public final ThirdAppHorizontalBatteryView horizontalBattery;
    public final RelativeLayout singleBatteryLayout;
    public final ImageView singleBatteryRect;
    public final ImageView processImage;
    public final ImageView singleBatteryCharge;
    public final TextView tvProcess;
    public final TextView tvProcessRight;
    public final TextView tvTitle;
    public final TextView tvSubtitle;

    public ThirdAppEarbudsBatteryViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        boolean compact = false;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.attrSetSeven);
        try {
            typedArray.getInt(1, 6);
            // Attribute index 2 sets the initial layout and index 0 the compact flag; if reading
            // throws, both keep their false defaults.
            this.showSingleBattery = typedArray.getBoolean(2, false);
            compact = typedArray.getBoolean(0, false);
        } catch (Exception exception) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppEarbudsBatteryViewGroup", "init: ", exception);
        } finally {
            // Recycle has its own try so a failure there is only logged and never leaves the
            // constructor.
            try {
                typedArray.recycle();
            } catch (Exception exception) {
                TwsLogUtils.logErrorWithThrowable("ThirdAppEarbudsBatteryViewGroup", "init attrs recycle: ", exception);
            }
        }
        this.supportsCompact = compact;

        // Inflating with attachToRoot true adds the layout's views as children of this group, and
        // every lookup below searches under it.
        View inflatedView = LayoutInflater.from(context).inflate(2131558837, this, true);
        rootView = inflatedView.getRootView();
        ConstraintLayout dualLayout = (ConstraintLayout) inflatedView.findViewById(2131362081);
        dualBatteryLayout = dualLayout;
        RelativeLayout singleLayout = (RelativeLayout) inflatedView.findViewById(2131362379);
        singleBatteryLayout = singleLayout;
        // Runs after both layout fields are assigned, so both visibilities are set from the
        // attribute value.
        setShowSingleBattery(this.showSingleBattery);
        ImageView ivLeft = (ImageView) inflatedView.findViewById(2131362484);
        ivLeftLogo = ivLeft;
        ThirdAppHorizontalBatteryView batteryView = (ThirdAppHorizontalBatteryView) inflatedView.findViewById(2131361951);
        horizontalBattery = batteryView;
        ImageView rectView = (ImageView) inflatedView.findViewById(2131362511);
        singleBatteryRect = rectView;
        ImageView estView = (ImageView) inflatedView.findViewById(2131362509);
        processImage = estView;
        ImageView chargeView = (ImageView) inflatedView.findViewById(2131362510);
        singleBatteryCharge = chargeView;
        TextView processTextView = (TextView) inflatedView.findViewById(2131363448);
        tvProcess = processTextView;
        TextView rightProcess = (TextView) inflatedView.findViewById(2131363510);
        tvProcessRight = rightProcess;

        // Tinting applies only when the compact attribute is set and ConfigCallback.isSupported
        // returns true for this context.
        if (ConfigCallback.isSupported(context) && this.supportsCompact) {
            ViewUtils.applyTextPrimaryColor(processTextView);
            ViewUtils.applyTextPrimaryColor(rightProcess);
            ViewUtils.applyImageTint(ivLeftLogo);
            ViewUtils.applyImageTint(singleBatteryRect);
        }

        tvTitle = (TextView) inflatedView.findViewById(2131363568);
        tvSubtitle = (TextView) inflatedView.findViewById(2131363511);
    }

    /**
     * Reads the text of whichever layout is visible (0 is View.VISIBLE): tvProcess for the dual
     * layout, else tvProcessRight for the single one, and an empty string when neither is visible.
     */
    public String getBatteryProcess() {
        if (this.tvProcess != null) {
            int visibility = this.dualBatteryLayout.getVisibility();
            if (visibility == 0) {
                return this.tvProcess.getText().toString();
            }
        }
        if (this.processImage != null && this.singleBatteryLayout.getVisibility() == 0) {
            return this.tvProcessRight.getText().toString();
        }
        return "";
    }

    public ImageView getIvLeftLogo() {
        return this.ivLeftLogo;
    }

    /**
     * Returns -1 without a bar view; updateUiMode feeds this value back into setProcess to redraw
     * the single-layout bitmap.
     */
    public int getProcess() {
        ThirdAppHorizontalBatteryView thirdAppHorizontalBatteryView = this.horizontalBattery;
        if (thirdAppHorizontalBatteryView == null) {
            return -1;
        }
        return thirdAppHorizontalBatteryView.getProgress();
    }

    public TextView getmTvProcess() {
        return this.tvProcess;
    }

    public final void refreshContexts() {
        if (this.tvProcess != null) {
            getContext();
        }
        if (this.tvProcessRight != null) {
            getContext();
        }
    }

    /**
     * Both texts get the level through one format string resource. The bitmap and charging icon
     * change only while the single layout is visible; the icon toggles between visible and
     * INVISIBLE (4), so it keeps its space.
     */
    public final void updateBattery(int i10, boolean z10) {
        ThirdAppHorizontalBatteryView thirdAppHorizontalBatteryView = this.horizontalBattery;
        if (thirdAppHorizontalBatteryView != null) {
            thirdAppHorizontalBatteryView.setBatteryState(i10, 4);
            this.horizontalBattery.setShowBatteryCharging(z10);
        }
        if (this.tvProcess != null) {
            this.tvProcess.setText(getResources().getString(2131820653, i10));
        }
        if (this.processImage != null && this.singleBatteryLayout.getVisibility() == 0) {
            setProcess(i10);
        }
        if (this.singleBatteryCharge != null && this.singleBatteryLayout.getVisibility() == 0) {
            this.singleBatteryCharge.setVisibility(z10 ? 0 : 4);
        }
        if (this.tvProcessRight != null) {
            this.tvProcessRight.setText(getResources().getString(2131820653, i10));
        }
    }

    /**
     * The first call stores the mode and recolors at once. Later calls with a different mode fade
     * out rootView and pass a ThirdAppFeatureHandler built with the new mode to the animation,
     * without storing the mode here; repeating the current mode does nothing.
     */
    public final void setUiDarkMode(boolean z10) {
        Boolean bool = this.isUiDarkMode;
        if (bool != null) {
            if (bool.booleanValue() != z10) {
                ThirdAppFeatureHandler featureHandler = new ThirdAppFeatureHandler(this, z10, 0);
                AnimationUtils2.fadeOut(this.rootView, false, featureHandler);
            }
        } else {
            this.isUiDarkMode = Boolean.valueOf(z10);
            updateUiMode();
        }
    }

    /**
     * Logo and single-battery frame get the full size; processImage gets a quarter of the height
     * by integer division, so 40 by 40 gives 40 by 10. Each params object is set back so the
     * change triggers a new layout.
     */
    public final void setIconSize(int i, int i10) {
        ImageView imageView = this.ivLeftLogo;
        if (imageView != null && imageView.getLayoutParams() != null) {
            this.ivLeftLogo.getLayoutParams().width = i;
            this.ivLeftLogo.getLayoutParams().height = i10;
            this.ivLeftLogo.setLayoutParams(this.ivLeftLogo.getLayoutParams());
        }
        ImageView imageView2 = this.singleBatteryRect;
        if (imageView2 != null && imageView2.getLayoutParams() != null) {
            this.singleBatteryRect.getLayoutParams().width = i;
            this.singleBatteryRect.getLayoutParams().height = i10;
            this.singleBatteryRect.setLayoutParams(this.singleBatteryRect.getLayoutParams());
        }
        ImageView imageView3 = this.processImage;
        if (imageView3 != null && imageView3.getLayoutParams() != null) {
            this.processImage.getLayoutParams().width = i;
            this.processImage.getLayoutParams().height = i10 / 4;
            this.processImage.setLayoutParams(this.processImage.getLayoutParams());
        }
    }

    /**
     * setTextSize with one number uses scaled-pixel units, unlike updateLayoutSizes, which passes
     * pixels; applyFirstTextSize changes only tvProcess.
     */
    public final void applyTextSize(int i) {
        TextView textView = this.tvProcess;
        if (textView != null) {
            textView.setTextSize(i);
        }
        getContext();
        TextView textView2 = this.tvProcessRight;
        if (textView2 != null) {
            textView2.setTextSize(i);
        }
        getContext();
    }

    public final void applyFirstTextSize(int i) {
        TextView textView = this.tvProcess;
        if (textView != null) {
            textView.setTextSize(i);
        }
        getContext();
    }

    /**
     * Both branches color the same five views; only the overlay theme and the color resource
     * differ by mode.
     */
    public final void updateUiMode() {
        ThemeOverlayContext themedContext;
        TwsLogUtils.logInfo("ThirdAppEarbudsBatteryViewGroup", "updateUiMode mIsUiDarkMode = " + this.isUiDarkMode);
        int color;
        // Unboxes isUiDarkMode, so the field must already be set, as setUiDarkMode does before
        // calling here.
        if (this.isUiDarkMode) {
            Context context = getContext();
            themedContext = new ThemeOverlayContext(context, 2131886363);
            color = getContext().getColor(2131099834);
            TextView textView = this.tvProcess;
            if (textView != null) {
                textView.setTextColor(color);
            }
            TextView textView2 = this.tvTitle;
            if (textView2 != null) {
                textView2.setTextColor(color);
            }
            ImageView imageView = this.ivLeftLogo;
            if (imageView != null) {
                imageView.setColorFilter(color);
            }
            TextView textView3 = this.tvProcessRight;
            if (textView3 != null) {
                textView3.setTextColor(color);
            }
            TextView textView4 = this.tvSubtitle;
            if (textView4 != null) {
                textView4.setTextColor(color);
            }
        } else {
            themedContext = new ThemeOverlayContext(getContext(), 2131886412);
            color = getContext().getColor(2131099833);
            TextView textView5 = this.tvProcess;
            if (textView5 != null) {
                textView5.setTextColor(color);
            }
            TextView textView6 = this.tvTitle;
            if (textView6 != null) {
                textView6.setTextColor(color);
            }
            ImageView imageView2 = this.ivLeftLogo;
            if (imageView2 != null) {
                imageView2.setColorFilter(color);
            }
            TextView textView7 = this.tvProcessRight;
            if (textView7 != null) {
                textView7.setTextColor(color);
            }
            TextView textView8 = this.tvSubtitle;
            if (textView8 != null) {
                textView8.setTextColor(color);
            }
        }
        // Drawables are rebuilt under the overlay theme so their theme attributes resolve for the
        // current mode; each build has its own try, so one failure is logged and the other views
        // still update.
        try {
            int i10 = this.earbudsImageRes;
            if (i10 > 0) {
                VectorDrawableCompat create = VectorDrawableCompat.create(getResources(), i10, themedContext.getTheme());
                this.ivLeftLogo.setImageDrawable(create);
            }
        } catch (Exception e10) {
            TwsLogUtils.logInfoWithThrowable("ThirdAppEarbudsBatteryViewGroup", "Exception", e10);
        }
        if (this.singleBatteryRect != null) {
            try {
                VectorDrawableCompat create2 = VectorDrawableCompat.create(getResources(), 2131232264, themedContext.getTheme());
                this.singleBatteryRect.setImageDrawable(create2);
            } catch (Exception e11) {
                TwsLogUtils.logDebug("ThirdAppEarbudsBatteryViewGroup", "updateUiMode mSingleBatteryRect e=" + e11);
            }
        }
        if (this.singleBatteryCharge != null) {
            try {
                VectorDrawableCompat create3 = VectorDrawableCompat.create(getResources(), 2131232270, themedContext.getTheme());
                this.singleBatteryCharge.setImageDrawable(create3);
            } catch (Exception e12) {
                TwsLogUtils.logDebug("ThirdAppEarbudsBatteryViewGroup", "updateUiMode mSingleBatteryCharge e=" + e12);
            }
        }
        // The fill color in setProcess depends on the mode, so the bitmap is redrawn from the
        // bar's current progress.
        if (this.processImage != null && this.singleBatteryLayout.getVisibility() == 0) {
            setProcess(getProcess());
        }
    }

    /**
     * One dimension gives a square icon; a width shared by the bar, the frame and processImage
     * matches the bitmap width setProcess uses, so the fill spans the view. Text sizes here are in
     * pixels.
     */
    public final void updateLayoutSizes() {
        setIconSize(ViewUtils.getDimenPixelSize(getContext(), 2131167388), ViewUtils.getDimenPixelSize(getContext(), 2131167388));
        int dimenPixelSize2 = ViewUtils.getDimenPixelSize(getContext(), 2131167543);
        ThirdAppHorizontalBatteryView thirdAppHorizontalBatteryView = this.horizontalBattery;
        if (thirdAppHorizontalBatteryView != null) {
            thirdAppHorizontalBatteryView.setProcessWidth(dimenPixelSize2);
        }
        ImageView imageView = this.singleBatteryRect;
        if (imageView != null) {
            imageView.getLayoutParams().width = dimenPixelSize2;
            this.singleBatteryRect.setLayoutParams(this.singleBatteryRect.getLayoutParams());
        }
        ImageView imageView2 = this.processImage;
        if (imageView2 != null) {
            imageView2.getLayoutParams().width = dimenPixelSize2;
            this.processImage.setLayoutParams(this.processImage.getLayoutParams());
        }
        int dimenPixelSize3 = ViewUtils.getDimenPixelSize(getContext(), 2131167721);
        if (this.tvProcess != null) {
            this.tvProcess.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenPixelSize3);
        }
        if (this.tvProcessRight != null) {
            this.tvProcessRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenPixelSize3);
        }
    }

    /**
     * A stored isUiDarkMode wins; while it is null the system dark mode picks the overlay theme.
     * The resource is stored last, even if its drawable failed, so later updateUiMode calls
     * rebuild it.
     */
    public void setEarbudsImageResWithUiMode(int i10) {
        ThemeOverlayContext themedContext;
        Context context;
        Boolean bool = this.isUiDarkMode;
        if (bool != null) {
            if (bool.booleanValue()) {
                context = getContext();
                themedContext = new ThemeOverlayContext(context, 2131886363);
            } else {
                context = getContext();
                themedContext = new ThemeOverlayContext(context, 2131886412);
            }
        } else if (ViewUtils.isDarkMode(getContext())) {
            context = getContext();
            themedContext = new ThemeOverlayContext(context, 2131886363);
        } else {
            context = getContext();
            themedContext = new ThemeOverlayContext(context, 2131886412);
        }
        ImageView imageView = this.ivLeftLogo;
        if (imageView != null) {
            try {
                VectorDrawableCompat create = VectorDrawableCompat.create(getResources(), i10, themedContext.getTheme());
                this.ivLeftLogo.setImageDrawable(create);
            } catch (Exception e10) {
                TwsLogUtils.logDebug("ThirdAppEarbudsBatteryViewGroup", "setEarbudsImageResWithUiMode mIvLeftLogo e=" + e10);
            }
        }
        if (this.singleBatteryRect != null) {
            try {
                VectorDrawableCompat create2 = VectorDrawableCompat.create(getResources(), 2131232264, themedContext.getTheme());
                this.singleBatteryRect.setImageDrawable(create2);
            } catch (Exception e11) {
                TwsLogUtils.logDebug("ThirdAppEarbudsBatteryViewGroup", "setEarbudsImageResWithUiMode mSingleBatteryRect e=" + e11);
            }
        }
        if (this.singleBatteryCharge != null) {
            try {
                VectorDrawableCompat create3 = VectorDrawableCompat.create(getResources(), 2131232270, themedContext.getTheme());
                this.singleBatteryCharge.setImageDrawable(create3);
            } catch (Exception e12) {
                TwsLogUtils.logDebug("ThirdAppEarbudsBatteryViewGroup", "setEarbudsImageResWithUiMode mSingleBatteryCharge e=" + e12);
            }
        }
        this.earbudsImageRes = i10;
    }

    public void setProcess(int i10) {
        ThirdAppHorizontalBatteryView thirdAppHorizontalBatteryView = this.horizontalBattery;
        if (thirdAppHorizontalBatteryView != null) {
            thirdAppHorizontalBatteryView.setProgress(i10);
        }
        if (this.processImage != null) {
            // Once set, the stored mode overrides the system dark mode.
            boolean isDarkMode = ViewUtils.isDarkMode(getContext());
            Boolean bool = this.isUiDarkMode;
            if (bool != null) {
                isDarkMode = bool.booleanValue();
            }
            // The old cache is captured before the image is replaced and recycled only after the
            // new bitmap is set on the view.
            Bitmap drawingCache = this.processImage.getDrawingCache();
            int dimenPixelSize = ViewUtils.getDimenPixelSize(AppContextHolder.appContext.getApplicationContext(), 2131167543);
            int dimenPixelSize2 = ViewUtils.getDimenPixelSize(AppContextHolder.appContext.getApplicationContext(), 2131167388);
            int color;
            // Fill color by level: below 5 one theme color, 5 to 14 another, and from 15 up the
            // same mode text color updateUiMode applies.
            if (i10 < 5) {
                color = ResUtils.getThemeColor(2131099995);
            } else if (i10 < 15) {
                color = ResUtils.getThemeColor(2131099825);
            } else {
                LogHelper.logWithFlag("updateUiMode isUiDarkMode = ", "BitmapUtils", isDarkMode);
                if (isDarkMode) {
                    color = AppContextHolder.appContext.getApplicationContext().getColor(2131099834);
                } else {
                    color = AppContextHolder.appContext.getApplicationContext().getColor(2131099833);
                }
            }
            // draw the filled part of the battery bar proportional to the level
            Bitmap createBitmap = Bitmap.createBitmap(dimenPixelSize, dimenPixelSize2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            RectF rectF = new RectF();
            rectF.left = 0.0f;
            rectF.top = 0.0f;
            // Example: a 60-pixel-wide bitmap at level 25 gives right = 60 × 25 / 100 = 15.0 at
            // full height, with corners rounded by 0.5 dp.
            rectF.right = (dimenPixelSize * i10) / 100.0f;
            rectF.bottom = dimenPixelSize2;
            float dpToPixel = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 0.5f);
            canvas.drawRoundRect(rectF, dpToPixel, dpToPixel, paint);
            if (createBitmap != null) {
                this.processImage.setImageBitmap(createBitmap);
                if (drawingCache != null && !drawingCache.isRecycled()) {
                    drawingCache.recycle();
                }
            }
        }
        if (this.tvProcess != null) {
            this.tvProcess.setText(getResources().getString(2131820653, i10));
        }
        if (this.tvProcessRight != null) {
            this.tvProcessRight.setText(getResources().getString(2131820653, i10));
        }
    }

    /**
     * Only the chosen layout is VISIBLE; the other becomes GONE (8) and takes no space, and the
     * flag is stored afterwards.
     */
    public void setShowSingleBattery(boolean z10) {
        if (z10) {
            View view = this.dualBatteryLayout;
            if (view != null) {
                view.setVisibility(8);
            }
            View view2 = this.singleBatteryLayout;
            if (view2 != null) {
                view2.setVisibility(0);
            }
        } else {
            View view3 = this.dualBatteryLayout;
            if (view3 != null) {
                view3.setVisibility(0);
            }
            View view4 = this.singleBatteryLayout;
            if (view4 != null) {
                view4.setVisibility(8);
            }
        }
        this.showSingleBattery = z10;
    }
}
