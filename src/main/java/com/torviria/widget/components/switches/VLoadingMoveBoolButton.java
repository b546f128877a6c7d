/*
 * FrameLayout that hosts one switch backend and centres that backend's view at wrap-content size.
 * The backend is chosen once in the constructor from the ROM version and the static compatible
 * flag. Each switch method passes its call to the backend. The enabled, focus and accessibility
 * setters also update this layout, while performClick goes only to the backend.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.core.utils.RomUtils;

/**
 * Switch with a loading state. It holds the backend chosen by BaseHelper.createBaseHelper for
 * this ROM and passes every call on to it.
 */
public class VLoadingMoveBoolButton extends FrameLayout {

    /**
     * Told when the switch changes; view is the backend's switch view.
     */
    public interface ComptCheckedChangedListener {
        void onCheckedChanged(View view, boolean isChecked);

        /**
         * Called after onCheckedChanged when the change came from the user's click.
         */
        default void onPerformClickCheckedChanged(boolean isChecked) {
        }
    }

    /** Lets older compatible ROMs use their system switch; read when a switch is created. */
    private static boolean sCompatible = false;

    private final BaseHelper mHelper;

    public static void setCompatible(boolean compatible) {
        // Only switches constructed after this call see the new value.
        sCompatible = compatible;
    }

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before getView, and every later forwarding call relies on the view it
        // creates.
        mHelper = BaseHelper.createBaseHelper(context, RomUtils.getRomVersion(), sCompatible);
        mHelper.initView(context);
        View view = mHelper.getView();
        // When getView returns null, nothing is added and the layout stays empty; the forwarding
        // methods still call the helper.
        if (view != null) {
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * The drawn switch, or null when the system switch backend is in use.
     */
    public VMoveBoolButton getMoveBoolButton() {
        View view = mHelper.getView();
        return view instanceof VMoveBoolButton ? (VMoveBoolButton) view : null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both this layout and the backend switch change, so they agree on the enabled state.
        super.setEnabled(enabled);
        mHelper.setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        mHelper.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusable) {
        super.setFocusableInTouchMode(focusable);
        mHelper.setFocusableInTouchMode(focusable);
    }

    @Override
    public void setImportantForAccessibility(int mode) {
        super.setImportantForAccessibility(mode);
        // The constructor of View calls this before the backend exists.
        if (mHelper != null) {
            mHelper.setImportantForAccessibility(mode);
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick isn't called, so this method doesn't run an OnClickListener set on
        // this layout; the backend decides what a click does.
        return mHelper.performClick();
    }

    public boolean isChecked() {
        return mHelper.isChecked();
    }

    public void setChecked(boolean isChecked) {
        // Animated; on the drawn backend, listeners are told only while setCheckedCallBack(true)
        // is in force.
        mHelper.setChecked(isChecked);
    }

    public void setCheckedDirectly(boolean isChecked) {
        // Skips the animation and the listeners.
        mHelper.setCheckedDirectly(isChecked);
    }

    public void toggle() {
        mHelper.toggle();
    }

    public boolean setLoadingType(int loadDirection) {
        return mHelper.setLoadingType(loadDirection);
    }

    public boolean startLoading() {
        // Returns false when already loading.
        return mHelper.startLoading();
    }

    public boolean endLoading() {
        return mHelper.endLoading();
    }

    public boolean isLoading() {
        return mHelper.isLoading();
    }

    public void removeAnimation() {
        mHelper.removeAnimation();
    }

    public void setNotWait(boolean notWait) {
        // notWait false together with an OnWaitListener makes clicks call onWait instead of
        // toggling.
        mHelper.setNotWait(notWait);
    }

    public void setOnWaitListener(VMoveBoolButton.OnWaitListener listener) {
        // Null clears the backend's wait listener.
        mHelper.setOnWaitListener(listener);
    }

    public void setCheckedCallBack(boolean callBack) {
        mHelper.setCheckedCallBack(callBack);
    }

    public void setTouchIntercept(boolean need) {
        mHelper.setTouchIntercept(need);
    }

    public void setCallbackType(int value) {
        mHelper.setCallbackType(value);
    }

    public void setOnBBKCheckedChangeListener(VMoveBoolButton.OnCheckedChangeListener listener) {
        mHelper.setOnBBKCheckedChangeListener(listener);
    }

    public void setComptCheckedChangedListener(ComptCheckedChangedListener listener) {
        // On the drawn backend this listener is told second among the change listeners. It also
        // gets onPerformClickCheckedChanged when a click or a drag changes the state.
        mHelper.setComptCheckedChangedListener(listener);
    }

    public void setColorFromSystem() {
        mHelper.setColorFromSystem();
    }

    public void enableFollowSystemColor(boolean enable) {
        mHelper.enableFollowSystemColor(enable);
    }

    public void setFollowSystemColor(boolean follow) {
        // Same call as enableFollowSystemColor.
        mHelper.enableFollowSystemColor(follow);
    }

    public void setSwitchColors(ColorStateList... colors) {
        // With the drawn backend, exactly six lists must be given or the call is ignored.
        mHelper.setSwitchColors(colors);
    }
}
