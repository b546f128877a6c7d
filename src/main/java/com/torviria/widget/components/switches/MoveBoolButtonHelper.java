/*
 * Switch backend that builds a VOS5MoveBoolButton, held through its VMoveBoolButton type, and
 * passes each BaseHelper call to it unchanged apart from the two listener casts. initView must run
 * before any other method, since every one reads moveBoolButton and getView returns null until
 * then. VLoadingMoveBoolButton calls initView on its helper right after creating it.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

/**
 * Backend that draws the switch itself with a VOS5MoveBoolButton and passes every call on to it.
 */
public class MoveBoolButtonHelper implements BaseHelper {

    /**
     * Null until initView; each further initView call replaces it with a new switch that keeps
     * none of the old one's listeners or state.
     */
    VMoveBoolButton moveBoolButton;

    @Override
    public View getView() {
        return moveBoolButton;
    }

    @Override
    public void initView(Context context) {
        moveBoolButton = new VOS5MoveBoolButton(context);
    }

    @Override
    public void setFocusable(boolean focusable) {
        moveBoolButton.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusable) {
        moveBoolButton.setFocusableInTouchMode(focusable);
    }

    @Override
    public void setImportantForAccessibility(int mode) {
        moveBoolButton.setImportantForAccessibility(mode);
    }

    @Override
    public void setEnabled(boolean enabled) {
        moveBoolButton.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return moveBoolButton.isEnabled();
    }

    @Override
    public boolean setLoadingType(int loadDirection) {
        // The drawn switch only stores the direction and reports true.
        return moveBoolButton.setLoadingType(loadDirection);
    }

    @Override
    public boolean startLoading() {
        // False when already loading. While loading, the switch refuses touches and clicks and is
        // drawn at half opacity.
        return moveBoolButton.startLoading();
    }

    @Override
    public void setLoadingStatu(boolean isLoss) {
        // The drawn switch only records the flag.
        moveBoolButton.setLoadingStatu(isLoss);
    }

    @Override
    public boolean isLoading() {
        return moveBoolButton.isLoading();
    }

    @Override
    public boolean endLoading() {
        return moveBoolButton.endLoading();
    }

    @Override
    public void setNotWait(boolean b) {
        // With notWait false and an OnWaitListener set, clicks call onWait instead of toggling,
        // and dragging is turned off.
        moveBoolButton.setNotWait(b);
    }

    @Override
    public void setTouchIntercept(boolean need) {
        // Decides whether a touch-down on the switch asks its parent not to intercept the rest of
        // the gesture.
        moveBoolButton.setTouchIntercept(need);
    }

    @Override
    public boolean isNotWait() {
        return moveBoolButton.isNotWait();
    }

    @Override
    public boolean isRunningAnimation() {
        return moveBoolButton.isRunningAnimation();
    }

    @Override
    public void removeAnimation() {
        // Cancels any animation and moves the thumb to the end that matches the checked state.
        moveBoolButton.removeAnimation();
    }

    @Override
    public boolean setLoadingType(int loadDirection, int loadBgColor) {
        return moveBoolButton.setLoadingType(loadDirection, loadBgColor);
    }

    @Override
    public void setAdaptNightMode(boolean enable) {
        moveBoolButton.setAdaptNightMode(enable);
    }

    @Override
    public void setUiModeStatus(VMoveBoolButton.UiModeStatus builder) {
        moveBoolButton.setUiModeStatus(builder);
    }

    @Override
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        // Called last of the three change listeners, after the BBK and Compt ones.
        moveBoolButton.setOnCheckedChangedListener(listener);
    }

    @Override
    public void setCallbackType(int value) {
        moveBoolButton.setCallbackType(value);
    }

    @Override
    public void setCheckedDirectly(boolean isChecked) {
        // No animation and no listener calls, unlike setChecked.
        moveBoolButton.setCheckedDirectly(isChecked);
    }

    /**
     * Anything but a VMoveBoolButton.OnWaitListener, null included, clears the listener.
     */
    @Override
    public void setOnWaitListener(Object listener) {
        moveBoolButton.setOnWaitListener(listener instanceof VMoveBoolButton.OnWaitListener ? (VMoveBoolButton.OnWaitListener) listener : null);
    }

    @Override
    public void setCheckedCallBack(boolean isChecked) {
        moveBoolButton.setCheckedCallBack(isChecked);
    }

    @Override
    public void setOnBBKCheckedChangeListener(Object listener) {
        // Same cast rule as setOnWaitListener: any other object, or null, clears the listener.
        moveBoolButton.setOnBBKCheckedChangeListener(listener instanceof VMoveBoolButton.OnCheckedChangeListener ? (VMoveBoolButton.OnCheckedChangeListener) listener : null);
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Setting the current state does nothing; otherwise the switch animates and tells
        // listeners only while setCheckedCallBack(true) is in force.
        moveBoolButton.setChecked(isChecked);
    }

    @Override
    public boolean isChecked() {
        return moveBoolButton.isChecked();
    }

    @Override
    public void toggle() {
        // Toggles and notifies listeners whatever setCheckedCallBack says.
        moveBoolButton.toggle();
    }

    @Override
    public boolean performClick() {
        // False while disabled or loading; otherwise runs the click and then either toggles or
        // hands the click to onWait.
        return moveBoolButton.performClick();
    }

    @Override
    public void setOpenDiffuseLight(boolean isOpen) {
        moveBoolButton.setOpenDiffuseLight(isOpen);
    }

    @Override
    public void setOpenBlurMaterial(boolean isOpen) {
        moveBoolButton.setOpenBlurMaterial(isOpen);
    }

    @Override
    public void setAnnounceStatusForAccessibility(boolean open) {
        moveBoolButton.setAnnounceStatusForAccessibility(open);
    }

    @Override
    public void setColorFromSystem() {
        moveBoolButton.setColorFromSystem();
    }

    @Override
    public void setSwitchColors(ColorStateList thumbColor, ColorStateList thumbOnTrackColor, ColorStateList thumbOffTrackColor,
                                ColorStateList thumbSkinOnTrackColor, ColorStateList thumbSkinOffTrackColor, ColorStateList skinBgColor) {
        // Passed on by position: VMoveBoolButton reads the six slots as the track's off and on
        // lists, the thumb's off and on lists and the ring's off and on lists, and a null slot
        // keeps the current list.
        moveBoolButton.setSwitchColors(thumbColor, thumbOnTrackColor, thumbOffTrackColor, thumbSkinOnTrackColor, thumbSkinOffTrackColor, skinBgColor);
    }

    @Override
    public void setSwitchColors(ColorStateList... colors) {
        // Ignored unless exactly six lists are given.
        moveBoolButton.setSwitchColors(colors);
    }

    @Override
    public void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener listener) {
        moveBoolButton.setComptCheckedChangedListener(listener);
    }

    @Override
    public void enableFollowSystemColor(boolean enable) {
        // Stores the flag and resolves the colours again from the current lists.
        moveBoolButton.enableFollowSystemColor(enable);
    }
}
