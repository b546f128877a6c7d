/*
 * Wraps an animated vector drawable loaded from a resource, and also acts as a scroll listener
 * that shows or hides a dialog's bottom panel. The two constructors fill the one shared field
 * differently. The drawable methods and the scroll methods therefore work only on instances built
 * the matching way. create first tries the subclass built on the compat drawable, falls back to
 * this platform-backed class, and returns null when neither lookup succeeds.
 */
package app.drawable;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.preference.LogJoiner;

import com.torviria.core.utils.WidgetLogUtils;

import app.dialog.DialogController;
import app.dialog.ScrollListener;
import quabetra.device.AnimationEndCallback;

public class CustomAnimatable2Compat implements ScrollListener {
    // Either the loaded drawable or, for scroll callbacks, the dialog controller.
    public final Object drawable;

    public CustomAnimatable2Compat(DialogController dialogController) {
        this.drawable = dialogController;
    }

    /**
     * The constructor calls the overridable loadDrawable, so a subclass override runs before any
     * subclass fields are assigned.
     */
    public CustomAnimatable2Compat(Context context, int resId) {
        this.drawable = loadDrawable(context, resId);
    }

    public Drawable loadDrawable(Context context, int resId) {
        // The theme wrapper with resource 0 supplies the theme used for inflation. The result is
        // mutated so that animating it does not change other drawables loaded from the same
        // resource.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, 0);
        return (AnimatedVectorDrawable) ((AnimatedVectorDrawable) context.getResources()
                .getDrawable(resId, contextThemeWrapper.getTheme())).mutate();
    }

    // Prefers the compat implementation and falls back to the platform AnimatedVectorDrawable.
    public static CustomAnimatable2Compat create(Context context, int resId) {
        CustomAnimatable2Compat customAnimatable2Compat;
        try {
            // When the class is absent, Class.forName throws, and control moves to the platform
            // fallback in the catch block.
            String name = Class.forName("com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat").getName();
            if (!TextUtils.isEmpty(name)) {
                return new VCustomAnimatedVectorDrawableCompat(context, resId);
            }
            return null;
        } catch (Exception e) {
            WidgetLogUtils.d("VCustomAnimatedVectorDrawableCompat createCustomAnimatable2Compat error:" + e);
            try {
                String name2 = Class.forName("android.graphics.drawable.AnimatedVectorDrawable").getName();
                if (!TextUtils.isEmpty(name2)) {
                    customAnimatable2Compat = new CustomAnimatable2Compat(context, resId);
                } else {
                    customAnimatable2Compat = null;
                }
                return customAnimatable2Compat;
            } catch (Exception e1) {
                WidgetLogUtils.d("CustomAnimatable2Compat createCustomAnimatable2Compat error:" + e1);
                // Reached when neither class can be loaded, so callers must handle a null result.
                return null;
            }
        }
    }

    public Drawable getDrawable2() {
        // Casts to the platform AnimatedVectorDrawable, so it throws ClassCastException when the
        // field holds a DialogController.
        return (AnimatedVectorDrawable) ((Drawable) this.drawable).mutate();
    }

    public void onDrawableUpdated(Drawable drawable) {
    }

    public void setAnimationCallback(Drawable drawable) {
        WidgetLogUtils.b("CustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        // Drawables that are not platform AnimatedVectorDrawable instances are ignored. The
        // drawable is started, then earlier callbacks are cleared, so the new
        // AnimationEndCallback(2) is the only callback registered when this run ends.
        if (drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
            animatedVectorDrawable.start();
            animatedVectorDrawable.clearAnimationCallbacks();
            animatedVectorDrawable.registerAnimationCallback(new AnimationEndCallback(2));
        }
    }

    public void notifyState(int resId, String str) {
    }

    @Override
    public void onScrollChanged() {
        DialogController dialogController = (DialogController) this.drawable;
        // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE. The panel is hidden only when
        // neither the top area nor the bottom area can scroll.
        dialogController.bottomPanel.setVisibility(
                !dialogController.topScrollable && !dialogController.bottomScrollable ? 4 : 0);
    }

    @Override
    public void onScrollEnabled(boolean scrollable) {
        LogJoiner.m("bottomScrollView onScrollableChanged scrollable = ", "VDialog/VController", scrollable);
        DialogController dialogController = (DialogController) this.drawable;
        // The flag is stored first because the clickable, focusable and visibility updates below
        // read it.
        dialogController.bottomScrollable = scrollable;
        dialogController.buttonScrollView.setClickable(scrollable);
        dialogController.buttonScrollView.setFocusable(dialogController.bottomScrollable);
        // Only a panel that is currently visible is re-evaluated here. A hidden panel stays hidden
        // until onScrollChanged sets its visibility again.
        if (dialogController.bottomPanel.getVisibility() == 0) {
            dialogController.bottomPanel.setVisibility(dialogController.topScrollable || dialogController.bottomScrollable ? 0 : 4);
        }
    }
}
