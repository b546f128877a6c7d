/*
 * Ties one View's lifecycle and visibility to whether a shared sensor-angle callback is registered
 * with SensorAngleManager, and registration runs on that manager's background thread. enableSensor
 * keeps the target view through a weak reference and adds an attach-state listener. Once the view
 * is attached, it also adds global-layout and window-visibility listeners, which register while
 * sensing is enabled and the view is shown, and unregister otherwise. mRegisterState stops
 * duplicate register or unregister posts. Each real transition also switches the GPU-frequency
 * suppression through updateMaterialUpdateSuppressed.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.view.View;
import android.view.ViewTreeObserver;

import annotation2.Keep;
import app.analytics.DeviceHelper;

import java.lang.ref.WeakReference;

@Keep
public final class SensorAngleHelper {

    private static final String TAG = "SensorAngleHelper";
    private boolean mEnableSensor = false;

    private WeakReference<View> mViewRef;
    private SensorCallback mCallback;

    /**
     * Holds the suppressed argument from the last enableSensor call; while it is false,
     * updateMaterialUpdateSuppressed does nothing.
     */
    private boolean mSuppressedBlurFlag = false;

    /**
     * True after a register has been posted with no matching unregister; register and unregister
     * only post when this flag changes.
     */
    private boolean mRegisterState = false;
    /**
     * Set when enableSensor receives a view that is not yet attached; the attach callback acts
     * only while it is true and then clears it, so later re-attaches are ignored.
     */
    private boolean mAttachRegister = false;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    private ViewTreeObserver.OnWindowVisibilityChangeListener mOnWindowVisibilityChangeListener = null;

    @Keep
    private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        @Keep
        public void onViewAttachedToWindow(View v) {
            DeviceHelper.logDebug(TAG, "onViewAttachedToWindow(): enableSensor=" + mEnableSensor + ", attachRegister=" + mAttachRegister + ", " + v);
            if (!mEnableSensor || !mAttachRegister) {
                return;
            }
            // 取消 attach 注册
            mAttachRegister = false;

            // Removing first keeps listeners from being added twice; removal also nulls the stored
            // instances, so the add that follows creates fresh ones.
            removeViewListeners(v);
            addViewListeners(v);

            if (isViewVisible(v)) {
                // Resetting the flag forces a new registration post even if an earlier one was
                // recorded as still active.
                mRegisterState = false;
                registerSensorAngleManager(v, null);
            }
        }

        @Override
        @Keep
        public void onViewDetachedFromWindow(View v) {
            if (mEnableSensor) {
                DeviceHelper.logDebug(TAG, "onViewDetachedFromWindow(): unregisterCallback, " + v);
                unregisterSensorAngleManager(v, null);
            }

            mViewRef = null;
            removeAttachListener(v);
            removeViewListeners(v);
        }
    };

    private void addAttachListener(View v) {
        if (v == null) {
            return;
        }

        v.addOnAttachStateChangeListener(mAttachListener);
    }

    private void removeAttachListener(View v) {
        if (v == null) {
            return;
        }

        v.removeOnAttachStateChangeListener(mAttachListener);
    }

    @Keep
    private ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @Keep
            public void onGlobalLayout() {
                // The view may already be collected; then visibility is false and the listener
                // takes the unregister path, which passes a null context for a null view.
                View viewRef = (View)getRefValue(mViewRef);
                boolean viewVisible = isViewVisible(viewRef);
                if (SensorAngleUtils.logDebug) {
                    DeviceHelper.logDebug(TAG, "OnGlobalLayoutChange: enableSensor=" + mEnableSensor + ", viewVisible=" + viewVisible + ", " + viewRef);
                }
                if (mEnableSensor && viewVisible) {
                    registerSensorAngleManager(viewRef, null);
                } else {
                    unregisterSensorAngleManager(viewRef, null);
                }
            }
        };
    }

    @Keep
    private ViewTreeObserver.OnWindowVisibilityChangeListener createOnWindowVisibilityChangeListener() {
        return new ViewTreeObserver.OnWindowVisibilityChangeListener() {
            @Keep
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                boolean windowVisible = (visibility == View.VISIBLE);
                View viewRef = (View)getRefValue(mViewRef);
                boolean viewVisible = isViewVisible(viewRef);
                if (SensorAngleUtils.logDebug) {
                    DeviceHelper.logDebug(TAG, "OnWindowVisibilityChange: enableSensor=" + mEnableSensor + ", windowVisible=" + windowVisible
                            + ", viewVisible=" + viewVisible + ", " + viewRef);
                }

                // Registers only when all three are true; for example, the window turning
                // INVISIBLE unregisters even while isShown still reports true.
                if (mEnableSensor != true || windowVisible != true || viewVisible != true) {
                    unregisterSensorAngleManager(viewRef, null);
                } else {
                    registerSensorAngleManager(viewRef, null);
                }
            }
        };
    }

    private void addViewListeners(View v) {
        // Adding to an observer that is no longer alive throws IllegalStateException, so a dead
        // observer is skipped.
        if (v == null || !v.getViewTreeObserver().isAlive()) {
            return;
        }

        // Listeners are created lazily and kept in fields so that removeViewListeners can remove
        // the exact same instances later.
        ViewTreeObserver.OnGlobalLayoutListener listener = mOnGlobalLayoutListener;
        if (listener == null) {
            listener = createOnGlobalLayoutListener();
            mOnGlobalLayoutListener = listener;
        }
        v.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        ViewTreeObserver.OnWindowVisibilityChangeListener listener2 = mOnWindowVisibilityChangeListener;
        if (listener2 == null) {
            listener2 = createOnWindowVisibilityChangeListener();
            mOnWindowVisibilityChangeListener = listener2;
        }
        v.getViewTreeObserver().addOnWindowVisibilityChangeListener(listener2);
    }

    private void removeViewListeners(View v) {
        if (v == null || !v.getViewTreeObserver().isAlive()) {
            return;
        }

        if (mOnGlobalLayoutListener != null) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }

        if (mOnWindowVisibilityChangeListener != null) {
            v.getViewTreeObserver().removeOnWindowVisibilityChangeListener(mOnWindowVisibilityChangeListener);
            mOnWindowVisibilityChangeListener = null;
        }
    }

    private boolean isViewVisible(View v) {
        return (v != null && v.isShown());
    }

    private <T> T getRefValue(WeakReference<T> ref) {
        if (ref != null) {
            return ref.get();
        }

        return null;
    }

    private void registerSensorAngleManager(View v, SensorCallback callback) {
        // Only the first call after an unregister posts work; for example, two layout passes while
        // visible give one registerCallback post, and the second pass only sets the flag again.
        if (!mRegisterState) {
            SensorAngleManager.getInstance().postBgThread(
                    () -> SensorAngleManager.getInstance().registerCallback(v.getContext(), null));
            // Turns suppression on without updating the frequency; unregistering turns it off with
            // updateFreq set to true.
            updateMaterialUpdateSuppressed(true, false);
        }
        mRegisterState = true;
    }

    private void unregisterSensorAngleManager(View v, SensorCallback callback) {
        if (mRegisterState) {
            SensorAngleManager.getInstance().postBgThread(
                    () -> SensorAngleManager.getInstance().unregisterCallback(v != null ? v.getContext() : null, null));
            updateMaterialUpdateSuppressed(false, true);
        }
        mRegisterState = false;
    }


    @Keep
    public void enableSensor(View v, SensorCallback callback, boolean enable, boolean suppressed) {
        mEnableSensor = enable;

        // Clears GPU suppression at once when disabling, or when suppressed goes from true to
        // false; for example, a previous true and a new false trigger the clear. This check needs
        // the old flag, so it must run before the assignment below.
        if ((mSuppressedBlurFlag && !suppressed) || !enable) {
            SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(v, false);
        }
        mSuppressedBlurFlag = suppressed;

        if (enable) {
            // On this early return, mEnableSensor and mSuppressedBlurFlag are already updated, but
            // no listeners are installed.
            if (v == null || v.getContext() == null) {
                DeviceHelper.logError(TAG, "enableSensor(): view or context is null, view=" + v);
                return;
            }

            // When switching to a different view, all listeners come off the old view before the
            // reference is replaced.
            View oldView = (View)getRefValue(mViewRef);
            if (oldView != null && oldView != v) {
                removeAttachListener(oldView);
                removeViewListeners(oldView);
            }
            mViewRef = new WeakReference<View>(v);

            // attach 监听
            removeAttachListener(v);
            addAttachListener(v);

            // Setup waits for attach; onViewAttachedToWindow then adds the view listeners and
            // registers if the view is shown.
            if (!v.isAttachedToWindow()) {
                mAttachRegister = true;
                return;
            }
            mAttachRegister = false;

            // layout、WindowVisibility 等监听
            removeViewListeners(v);
            addViewListeners(v);

            if (isViewVisible(v)) {
                mRegisterState = false;
                registerSensorAngleManager(v, null);
            }
        } else {
            // Forcing the flag true makes the unregister post happen even if no registration was
            // ever recorded.
            mRegisterState = true;
            unregisterSensorAngleManager(v, callback);

            removeAttachListener(v);
            removeViewListeners(v);

            mViewRef = null;
        }
    }

    @Keep
    public void updateMaterialUpdateSuppressed(boolean suppressed, boolean updateFreq) {
        View v = (View)getRefValue(mViewRef);
        // Does nothing when the view has been collected or when suppression was not requested in
        // the last enableSensor call.
        if (v == null || !mSuppressedBlurFlag) {
            return;
        }
        SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(v, suppressed, updateFreq);
    }
}
