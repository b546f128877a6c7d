package com.vivo.widget.hover.base;

import app.wrapper.DelegateHost;

import com.vivo.widget.hover.view.TargetView;

/**
 * Abstract hooks for a target's attach, detach, position change, focus, press and release.
 * Position changes carry x and y with the scale factors.
 */
public abstract class HoverAnimationCallback {

    public DelegateHost listener;

    public abstract void onAttach(TargetView view);

    public abstract void onDetach(TargetView view);

    public abstract void onPositionChange(TargetView target, int x, int y, float scaleX, float scaleY);

    public abstract void onFocus(TargetView target);

    public abstract void onPress(TargetView target);

    public abstract void onRelease(TargetView target);

}
