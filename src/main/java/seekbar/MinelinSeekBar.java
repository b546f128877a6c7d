/*
 * Configures a seek bar subclass: it fills unset sizes, interpolators and animation timings from
 * resources, builds the thumb and track drawables, and handles attach, detach and drag-stop
 * events. initThumbDrawables tries the global theme drawables first and falls back to drawables
 * built from colour resources by SeekBarDrawables when the theme is off or a themed builder
 * returns null. onToastHidden resolves fields that still hold -1 or null, and initThumbDrawables
 * later passes minHeightPx to the track builders. Tick and key-increment features are stubbed: the
 * getters return 0 and their setters ignore the argument.
 */
package seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.PopupWindow;

import com.torviria.resmap.bridge.ContextBridge;

import java.util.List;

import app.sheet.AccessibilityHelper;

public abstract class MinelinSeekBar extends BaseMinelinSeekbar {

    /**
     * This getter, getKeyProgressIncrement and getTickCount all return 0. The matching setters
     * below do nothing, so setTickCount(5) still leaves getTickCount at 0.
     */
    @Override
    public int getCurrentTickLevel() {
        return 0;
    }

    @Override
    public int getKeyProgressIncrement() {
        return 0;
    }

    @Override
    public int getTickCount() {
        return 0;
    }

    /**
     * Fills only fields still marked unset (-1 or null) and keeps values set earlier. The
     * interpolator and duration are resolved before the animator is built because setInterpolator
     * and setDuration read them.
     */
    @Override
    public final void onToastHidden() {
        int orientation = getResources().getConfiguration().orientation;
        int maxHeight = this.maxHeightPx;
        ContextBridge bridge = this.resMapContext;
        // Only -1 counts as unset: a stored 0 or any other value is kept as it is.
        if (maxHeight == -1) {
            if (maxHeight <= 0) {
                maxHeight = bridge.getResources().getDimensionPixelSize(2131167345);
            }
            this.maxHeightPx = maxHeight;
        }
        int minHeight = this.minHeightPx;
        if (minHeight == -1) {
            if (minHeight <= 0) {
                minHeight = bridge.getResources().getDimensionPixelSize(2131167346);
            }
            // The resolved minimum also becomes trackHeight and the view's minimum height, but
            // only when minHeightPx was unset; a preset value leaves trackHeight untouched.
            this.trackHeight = minHeight;
            this.minHeightPx = minHeight;
            setMinHeight(minHeight);
        }
        if (this.stretchInterpolator == null) {
            this.stretchInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), 2130772060);
        }
        if (this.restoreInterpolator == null) {
            this.restoreInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), 2130772059);
        }
        if (this.animStartTime == -1) {
            this.animStartTime = bridge.getResources().getInteger(2131427434);
        }
        if (this.animDuration == -1) {
            this.animDuration = bridge.getResources().getInteger(2131427435);
        }
        // The animator is built only while null, so calling this again leaves an existing animator
        // with its first interpolator and duration.
        if (this.restoreAnimator == null) {
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.restoreAnimator = ofFloat;
            ofFloat.setInterpolator(this.restoreInterpolator);
            this.restoreAnimator.setDuration(this.animDuration);
        }
    }

    public MinelinSeekBar(Context context, int i) {
        super(context, i);
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean allowRefresh) {
        this.refreshPending = allowRefresh;
    }

    @Override
    public void setAnimDistance(int i) {
    }

    @Override
    public void setCurrentTickLevel(int i) {
    }

    @Override
    public void setEnableHighlightProgress(boolean z) {
    }

    @Override
    public void setEnableStick(boolean z) {
    }

    @Override
    public void setKeyProgressIncrement(int i) {
    }

    @Override
    public void setProgressChangeImmediately(boolean z) {
    }

    @Override
    public void setShowTickMark(boolean z) {
    }

    @Override
    public void setTickContentDes(List list) {
    }

    @Override
    public void setTickCount(int i) {
    }

    @Override
    public final void onAttachedToWindow() {
        // The base attach runs before the colour refresh, so applySystemColor sees an attached
        // view.
        super.onAttachedToWindow();
        if (this.refreshPending) {
            applySystemColor();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // The pending dismissRunnable is dropped so it cannot run against a detached view.
        this.handler.removeCallbacks(this.dismissRunnable);
        // With a custom anchor the anchor view is hidden (visibility 4) and no popup is dismissed.
        // Otherwise the popup is dismissed only when hasCustomAnchor() is false and the popup
        // exists and is showing.
        if (this.customAnchor != null) {
            View view = this.anchorView;
            view.setTranslationX(view.getTranslationX());
            View view2 = this.anchorView;
            view2.setTranslationY(view2.getTranslationY());
            this.anchorView.setVisibility(4);
        } else if (!hasCustomAnchor()) {
            PopupWindow popupWindow = this.popup;
            if (popupWindow != null && popupWindow.isShowing()) {
                this.popup.dismiss();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void stopDragging() {
        // The listener is optional; when it is null, stopping a drag notifies no one.
        SeekBarChangeListener seekBarChangeListener = this.seekBarChangeListener;
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStopTrackingTouch();
        }
    }

    @Override
    public final void initThumbDrawables() {
        NightModeVectorDrawable optionItem;
        com.torviria.core.utils.WidgetLogUtils.b("vseekbar_7.0.0.10_Minelin", "init");
        ContextBridge bridge = this.resMapContext;
        boolean applyGlobalTheme = this.applyGlobalTheme;
        // Themed thumb: the normal, pressed and selected drawables are looked up by name. If the
        // normal one is missing, createThumbStateDrawable returns null and the colour fallback
        // below runs.
        if (applyGlobalTheme) {
            int normalId = com.torviria.core.utils.GlobalThemeUtils.e(bridge, "minelin_seek_thumb_normal_light", "drawable", "vivo");
            int pressedId = com.torviria.core.utils.GlobalThemeUtils.e(bridge, "minelin_seek_thumb_pressed_light", "drawable", "vivo");
            int selectedId = com.torviria.core.utils.GlobalThemeUtils.e(bridge, "minelin_seek_thumb_selected_light", "drawable", "vivo");
            StateListDrawable thumbStateDrawable = SeekBarDrawables.createThumbStateDrawable(com.torviria.core.utils.WidgetUtils.O(bridge, normalId), com.torviria.core.utils.WidgetUtils.O(bridge, pressedId), com.torviria.core.utils.WidgetUtils.O(bridge, selectedId));
            this.stateThumb = thumbStateDrawable;
            if (thumbStateDrawable != null) {
                setThumbInternal(thumbStateDrawable);
            }
        }
        if (!applyGlobalTheme || this.stateThumb == null) {
            int thumbColor = com.torviria.core.utils.WidgetUtils.F(bridge, 2131100303);
            boolean enhancedMode = SeekBarDrawables.enhancedMode;
            // In enhanced mode the vector thumb is built only above a value of 5 from
            // ClientUtilsShortcuts.C. Otherwise the thumb is set to null.
            if (enhancedMode) {
                optionItem = (enhancedMode && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(bridge) > 5.0f) ? SeekBarDrawables.fillSvgColor(bridge, thumbColor, -1) : null;
            } else {
                // Outside enhanced mode the vector thumb is always built. The inner colour -1 is
                // not Integer.MIN_VALUE, so fillSvgColor uses it as given instead of its colour
                // resource.
                optionItem = SeekBarDrawables.fillSvgColor(bridge, thumbColor, -1);
            }
            this.thumbDrawable = optionItem;
            // In enhanced mode at or below the threshold, optionItem is null and setThumbInternal
            // receives null.
            setThumbInternal(optionItem);
        }
        this.mirrorForRtl = true;
        Drawable drawable = this.stateThumb;
        // stateThumb is assigned only on the themed path, so without the theme it keeps any
        // earlier value. When it is set, the offset is half its intrinsic width (a 48 px thumb
        // gives 24); when it is null, a dimension resource is used.
        setThumbOffset(drawable == null ? com.torviria.core.utils.WidgetUtils.M(bridge, 2131167180) : drawable.getIntrinsicWidth() / 2);
        this.touchSlop2 = ViewConfiguration.get(bridge).getScaledTouchSlop();
        this.maxThumbSize = getResources().getDimensionPixelSize(2131167171);
        if (applyGlobalTheme) {
            int backgroundId = com.torviria.core.utils.GlobalThemeUtils.e(bridge, "minelin_progress_horizontal_background_bg_light", "drawable", "vivo");
            int progressId = com.torviria.core.utils.GlobalThemeUtils.e(bridge, "minelin_progress_horizontal_progress_bg_light", "drawable", "vivo");
            int secondaryId = com.torviria.core.utils.GlobalThemeUtils.e(bridge, "minelin_progress_horizontal_secondery_bg_light", "drawable", "vivo");
            LayerDrawable progressLayers = SeekBarDrawables.createProgressLayers(bridge, com.torviria.core.utils.WidgetUtils.O(bridge, backgroundId), com.torviria.core.utils.WidgetUtils.O(bridge, progressId), com.torviria.core.utils.WidgetUtils.O(bridge, secondaryId), this.minHeightPx);
            this.layerProgress = progressLayers;
            if (progressLayers != null) {
                setProgressDrawableInternal(this.layerProgress);
            }
        }
        // A null result from createProgressLayers, meaning the background or progress drawable was
        // missing, falls through to the colour-built track.
        if (!applyGlobalTheme || this.layerProgress == null) {
            // If minHeightPx is still -1 or 0 here, createTrackDrawable replaces it with its
            // default dimension resource.
            LayerDrawable trackDrawable = SeekBarDrawables.createTrackDrawable(bridge, bridge.getResources().getColor(2131100284), bridge.getResources().getColor(2131100309), bridge.getResources().getColor(2131100297), this.minHeightPx, this.enableBackgroundCorner);
            this.progressLayer = trackDrawable;
            setProgressDrawableInternal(trackDrawable);
        }
        // Width and height use the same dimension, and rectangle false gives the tick mark shape
        // 1.
        setTickMarkInternal(SeekBarDrawables.createShapeDrawable(getResources().getDimensionPixelSize(2131167160), getResources().getDimensionPixelSize(2131167160), bridge.getResources().getColor(2131100291), false));
        androidx.core.view.ViewCompatHelper.h(this, new AccessibilityHelper(6, this));
        this.thumbWidth = this.thumb.getIntrinsicHeight();
        updateLayerType();
    }
}
