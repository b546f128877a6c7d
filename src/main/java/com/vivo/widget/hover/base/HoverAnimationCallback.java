package com.vivo.widget.hover.base;

import app.wrapper.DelegateHost;

import com.vivo.widget.hover.view.TargetView;

/**
 * Abstract hooks for a target's enter, leave, position change, focus, press and release, and for
 * leaving while pressed. Position changes carry x and y with the scale factors.
 */
public abstract class HoverAnimationCallback {

    public DelegateHost listener;

    public abstract void enterTarget(TargetView view);

    public abstract void leaveTarget(TargetView view);

    public abstract void moveTarget(TargetView target, int x, int y, float scaleX, float scaleY);

    public abstract void onFocus(TargetView target);

    public abstract void startPress(TargetView target);

    public abstract void startRelease(TargetView target);

    public abstract void exitWithRelease(TargetView target);

}
