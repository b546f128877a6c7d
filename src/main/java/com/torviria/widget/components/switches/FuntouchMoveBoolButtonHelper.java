/*
 * Adapts the system BbkMoveBoolButton to BaseHelper. initView builds the button from a style
 * resolved by name. If that style is missing, the field stays null, every method becomes a no-op
 * or returns false, and getView returns null. Plain state calls go straight to the button, while
 * loading, animation and color calls are made by method name through ReflectionUtils. The listener
 * setters wrap callers' listeners in the button's own OnCheckedChangeListener. Several BaseHelper
 * methods have empty bodies or fixed false results here.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.BbkMoveBoolButton;

import com.bumptech.glide.ReflectionUtils;

public class FuntouchMoveBoolButtonHelper implements BaseHelper {

    /**
     * Null until initView resolves the style, which is why each method checks it before use.
     */
    BbkMoveBoolButton bbkMoveBoolButton;

    @android.annotation.SuppressLint("SoonBlockedPrivateApi")
    @Override
    public void initView(Context context) {
        // Looks up the style resource by its name; getIdentifier returns 0 when nothing matches.
        int resId = context.getResources().getIdentifier("vivo:style/Minelin.MoveBoolButton.Light", "null", context.getPackageName());
        if (resId != 0) {
            // Built with no attribute set, no default style attribute, and the resolved style as
            // the default style resource.
            bbkMoveBoolButton = new BbkMoveBoolButton(context, null, 0, resId);
        }
    }

    /**
     * Focus settings are not forwarded to the wrapped button.
     */
    @Override
    public void setFocusable(boolean focusable) {

    }

    @Override
    public void setEnabled(boolean enabled) {
        if (bbkMoveBoolButton != null) {
            bbkMoveBoolButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        return bbkMoveBoolButton != null && bbkMoveBoolButton.isEnabled();
    }


    @Override
    public boolean setLoadingType(int loadDirection) {
        if (bbkMoveBoolButton != null) {
            // Calls setLoadingType(int) on the button by name, with false passed as the default
            // value; without a button the method returns false.
            return (Boolean) ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "setLoadingType", new Class[]{int.class}, new Object[]{loadDirection}, false);
        }
        return false;
    }

    @Override
    public boolean startLoading() {
        if (bbkMoveBoolButton != null) {
            return (Boolean) ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "startLoading", null, null, false);
        }
        return false;
    }


    @Override
    public void setLoadingStatu(boolean isLoss) {
        if (bbkMoveBoolButton != null) {
            // The call returns nothing, so null is passed as the default and the result is
            // dropped.
            ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "setLoadingStatu", new Class[]{boolean.class}, new Object[]{isLoss}, null);
        }
    }

    @Override
    public boolean isLoading() {
        if (bbkMoveBoolButton != null) {
            return (Boolean) ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "isLoading", null, null, false);
        }
        return false;
    }

    @Override
    public boolean endLoading() {
        if (bbkMoveBoolButton != null) {
            return (Boolean) ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "endLoading", null, null, false);
        }
        return false;
    }

    @Override
    public void setNotWait(boolean b) {

    }

    @Override
    public void setTouchIntercept(boolean need) {

    }

    @Override
    public boolean isNotWait() {
        // Wait mode is not supported here, so this always reports false.
        return false;
    }

    @Override
    public boolean isRunningAnimation() {
        // Animations are not tracked here, so this always reports false.
        return false;
    }

    @Override
    public void removeAnimation() {
        if (bbkMoveBoolButton != null) {
            ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "removeAnimation", null, null, null);
        }
    }

    @Override
    public boolean setLoadingType(int loadDirection, int loadBgColor) {
        // Ignores both arguments and reports false, unlike the one-argument form, which reaches
        // the button.
        return false;
    }

    @Override
    public void setAdaptNightMode(boolean enable) {

    }

    @Override
    public void setUiModeStatus(VMoveBoolButton.UiModeStatus builder) {

    }

    @Override
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        if (bbkMoveBoolButton != null) {
            // Wraps the caller's listener. Null is checked at callback time, so passing null
            // installs a wrapper that does nothing.
            bbkMoveBoolButton.setOnBBKCheckedChangeListener(new BbkMoveBoolButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(BbkMoveBoolButton bbkButton, boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckChanged(bbkButton, isChecked);
                    }
                }
            });
        }
    }

    @Override
    public void setCallbackType(int value) {

    }

    @Override
    public void setCheckedDirectly(boolean isChecked) {
        if (bbkMoveBoolButton != null) {
            // Same effect as setChecked below; this backend has no separate direct path.
            bbkMoveBoolButton.setChecked(isChecked);
        }
    }

    @Override
    public void setOnWaitListener(Object listener) {

    }

    @Override
    public void setCheckedCallBack(boolean isChecked) {

    }

    @Override
    public void setOnBBKCheckedChangeListener(Object listener) {
        // Any object that is not a BbkMoveBoolButton.OnCheckedChangeListener is ignored without
        // notice.
        if (bbkMoveBoolButton != null && listener instanceof BbkMoveBoolButton.OnCheckedChangeListener) {
            bbkMoveBoolButton.setOnBBKCheckedChangeListener((BbkMoveBoolButton.OnCheckedChangeListener) listener);
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        if (bbkMoveBoolButton != null) {
            bbkMoveBoolButton.setChecked(isChecked);
        }
    }

    @Override
    public boolean isChecked() {
        return bbkMoveBoolButton != null && bbkMoveBoolButton.isChecked();
    }

    @Override
    public void toggle() {
        if (bbkMoveBoolButton != null) {
            bbkMoveBoolButton.toggle();
        }
    }

    @Override
    public boolean performClick() {
        if (bbkMoveBoolButton != null) {
            return bbkMoveBoolButton.performClick();
        }
        return false;
    }

    @Override
    public void setOpenDiffuseLight(boolean isOpen) {

    }

    @Override
    public void setOpenBlurMaterial(boolean isOpen) {

    }

    @Override
    public void setAnnounceStatusForAccessibility(boolean open) {

    }

    @Override
    public void setColorFromSystem() {
        if (bbkMoveBoolButton != null) {
            ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "setColorFromSystem", null, null, null);
        }
    }

    @Override
    public void setSwitchColors(ColorStateList thumbColor, ColorStateList thumbOnTrackColor, ColorStateList thumbOffTrackColor, ColorStateList thumbSkinOnTrackColor, ColorStateList thumbSkinOffTrackColor, ColorStateList skinBgColor) {
        if (bbkMoveBoolButton != null) {
            // Passes the six lists, in order, to the button's six-ColorStateList setSwitchColors.
            ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "setSwitchColors", new Class[]{ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class}, new Object[]{thumbColor, thumbOnTrackColor, thumbOffTrackColor, thumbSkinOnTrackColor, thumbSkinOffTrackColor, skinBgColor}, null);
        }
    }

    @Override
    public void setSwitchColors(ColorStateList... colors) {
        if (bbkMoveBoolButton != null) {
            // Reads exactly the first six entries. Fewer than six throws
            // ArrayIndexOutOfBoundsException, and extra entries are ignored.
            ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "setSwitchColors", new Class[]{ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class, ColorStateList.class}, new Object[]{colors[0], colors[1], colors[2], colors[3], colors[4], colors[5]}, null);
        }
    }

    @Override
    public void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener listener) {
        // Goes through setOnBBKCheckedChangeListener, so nothing is installed without a button.
        // All three listener setters end in the same button setter.
        setOnBBKCheckedChangeListener(new BbkMoveBoolButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(BbkMoveBoolButton bbkButton, boolean isChecked) {
                // The listener is called without a null check, so it must not be null.
                listener.onCheckedChanged(bbkButton, isChecked);
            }
        });
    }

    @Override
    public void enableFollowSystemColor(boolean enable) {
        if (bbkMoveBoolButton != null) {
            // Forwards the flag as a primitive boolean argument through reflection.
            ReflectionUtils.invokeMethodOrDefault(bbkMoveBoolButton, "enableFollowSystemColor", new Class[]{boolean.class}, new Object[]{enable}, null);
        }
    }

    @Override
    public View getView() {
        // Null when initView was not called or the style was not found.
        return bbkMoveBoolButton;
    }
}
