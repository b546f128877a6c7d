/*
 * Defines the contract for a switch backend wrapped by a view, plus a static factory that picks
 * the backend. The choice depends on region, device brand, ROM version and whether a system switch
 * class can be loaded. Optional features get empty default methods that a backend may leave alone,
 * and the static helpers wrap ROM and class checks. getView can return null until initView has
 * built the view, as FuntouchMoveBoolButtonHelper shows.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.bumptech.glide.ReflectionUtils;
import com.torviria.core.utils.LogUtils2;
import com.vivo.ai.skillkit.client.ClientUtils;

import app.analytics.DeviceHelper;

public interface BaseHelper {
    String TAG = "BaseHelper";

    /**
     * Uses the system BbkMoveBoolButton on older compatible vivo ROMs when that class exists,
     * otherwise MoveBoolButtonHelper.
     */
    static BaseHelper createBaseHelper(Context context, float romVersion, boolean isCompatible) {
        if (LogUtils2.debugEnabled)
            LogUtils2.logInfo("vcomponents_7.0.0.1 romVersion=" + romVersion + " isCompatible=" + isCompatible + " isVivoPhone=" + DeviceHelper.isVivoBrand());
        // Overseas builds always get MoveBoolButtonHelper, whatever the ROM version or the
        // caller's flag.
        if (ReflectionUtils.isOverSeas()) {
            return new MoveBoolButtonHelper();
        }
        // The caller's compatibility flag counts only when the device brand check also passes.
        isCompatible = DeviceHelper.isVivoBrand() && isCompatible;
        // For example, romVersion 12.0 with the flag set and the class present gives
        // FuntouchMoveBoolButtonHelper. romVersion 13.0, or a missing class, gives
        // MoveBoolButtonHelper.
        if (romVersion < 13 && isCompatible) {
            if (isClassExists("android.widget.BbkMoveBoolButton")) {
                return new FuntouchMoveBoolButtonHelper();
            } else {
                return new MoveBoolButtonHelper();
            }
        }
        return new MoveBoolButtonHelper();
    }

    /**
     * Empty by default, so backends that do not support this may leave it unimplemented; the same
     * holds for setFocusableInTouchMode below.
     */
    default void setImportantForAccessibility(int mode) {
    }

    default void setFocusableInTouchMode(boolean focusable) {
    }

    static boolean isClassExists(String className) {
        try {
            // Class.forName loads and initializes the named class. Only ClassNotFoundException
            // counts as absence: it is logged as an error and mapped to false.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils2.logError(TAG, "Class not found: " + className);
            return false;
        }
    }

    static boolean isGreaterThanVos6_0(Context context) {
        return ClientUtils.isVosOrFuntouchAbove(context);
    }

    static boolean isLessRom16AndEx(Context context) {
        // Passes the merged ROM version from ClientUtils to the DeviceHelper check.
        return DeviceHelper.isLessThanRom16(ClientUtils.getMergedRomVersion(context));
    }

    View getView();

    void initView(Context context);

    void setFocusable(boolean focusable);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    boolean setLoadingType(int loadDirection);

    boolean startLoading();

    void setLoadingStatu(boolean isLoss);

    boolean isLoading();

    boolean endLoading();

    void setNotWait(boolean b);

    void setTouchIntercept(boolean need);

    boolean isNotWait();

    boolean isRunningAnimation();

    void removeAnimation();

    /**
     * Overload of setLoadingType that also takes a loading background color.
     */
    boolean setLoadingType(int loadDirection, int loadBgColor);

    void setAdaptNightMode(boolean enable);

    void setUiModeStatus(VMoveBoolButton.UiModeStatus builder);

    void setOnCheckedChangedListener(OnCheckedChangedListener listener);

    void setCallbackType(int value);

    void setCheckedDirectly(boolean isChecked);

    /**
     * The listener is typed Object, so each backend decides which listener types it accepts.
     */
    void setOnWaitListener(Object listener);

    void setCheckedCallBack(boolean isChecked);

    void setOnBBKCheckedChangeListener(Object listener);

    void setChecked(boolean isChecked);

    boolean isChecked();

    void toggle();

    boolean performClick();

    void setOpenDiffuseLight(boolean isOpen);

    void setOpenBlurMaterial(boolean isOpen);

    void setAnnounceStatusForAccessibility(boolean open);

    void setColorFromSystem();

    /**
     * The six-argument color setter is a no-op by default, while the varargs form below must be
     * implemented.
     */
    default void setSwitchColors(ColorStateList thumbColor, ColorStateList thumbOnTrackColor, ColorStateList thumbOffTrackColor,
                         ColorStateList thumbSkinOnTrackColor, ColorStateList thumbSkinOffTrackColor, ColorStateList SkinBgColor) {
    }

    void setSwitchColors(ColorStateList... colors);

    void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener listener);

    void enableFollowSystemColor(boolean enable);
}
