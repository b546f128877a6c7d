/*
 * Binds the activity_test layout, whose only binding work is resetting two progress buttons.
 * Setting state (bit 0x1) or calling invalidateAll (bit 0x2) marks the binding dirty and requests
 * a rebind. executeBindings then returns mboundView2 and progressBtn to zero progress with no
 * text, stopping and dropping any animator each one holds. No observables are tracked, so
 * onFieldChange never schedules work.
 */
package com.vivo.tws.ui.databinding;

import android.animation.ValueAnimator;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.vivo.commonbase.widget.ProgressButton;
import com.vivo.tws.ui.BR;
import com.vivo.ui.base.widget.CommonProgressButton;

import logutil.TwsLogUtils;
import app.media.ui.PlayState;

public class ActivityTestBindingImpl extends ActivityTestBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ten view IDs map to slots 3 to 12; slots 0 to 2 hold the tagged root, progressBtn and
        // mboundView2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362769, 3);
        sViewsWithIds.put(2131363050, 4);
        sViewsWithIds.put(2131363015, 5);
        sViewsWithIds.put(2131363013, 6);
        sViewsWithIds.put(2131362203, 7);
        sViewsWithIds.put(2131361919, 8);
        sViewsWithIds.put(2131363426, 9);
        sViewsWithIds.put(2131363014, 10);
        sViewsWithIds.put(2131361920, 11);
        sViewsWithIds.put(2131363016, 12);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.vivo.ui.base.widget.CommonProgressButton mboundView2;

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityTestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityTestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: this layout watches no observables.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[8]
                , (com.vivo.commonbase.widget.ProgressButton) bindings[11]
                , (android.widget.Button) bindings[7]
                , (android.widget.EditText) bindings[3]
                , (com.vivo.commonbase.widget.ProgressButton) bindings[1]
                , (android.widget.Button) bindings[6]
                , (com.vivo.commonbase.widget.ProgressButton) bindings[10]
                , (android.widget.Button) bindings[5]
                , (com.vivo.commonbase.widget.ProgressButton) bindings[12]
                , (android.widget.EditText) bindings[4]
                , (com.vivo.commonbase.widget.ProgressButton) bindings[9]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.vivo.ui.base.widget.CommonProgressButton) bindings[2];
        this.mboundView2.setTag(null);
        this.progressBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only BR.state is accepted; other IDs leave the binding untouched and return false.
            if (BR.state == variableId) {
                setState(variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setState(@Nullable Object State) {
        this.mState = State;
        synchronized (this) {
            // Any value, null included, sets bit 0x1 and schedules a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3 covers both bits, so either a new state or a full refresh runs the reset.
        if ((dirtyFlags & 0x3L) != 0) {
            CommonProgressButton commonProgressButton = this.mboundView2;
            TwsLogUtils.d("CommonProgressButton", "refreshProgress :0");
            ValueAnimator commonAnimator = commonProgressButton.animator;
            if (commonAnimator != null) {
                // Listeners are removed before cancel because ValueAnimator.cancel notifies cancel
                // and end listeners; removing them first keeps the old animation's callbacks from
                // running during the reset.
                commonAnimator.removeAllUpdateListeners();
                commonProgressButton.animator.removeAllListeners();
                commonProgressButton.animator.cancel();
                // Nulling the field means the next reset finds no animator and goes straight to
                // setting the progress.
                commonProgressButton.animator = null;
            }
            TwsLogUtils.d("CommonProgressButton", "refreshProgress normal:0");
            // 0 / 100.0F evaluates to 0.0f.
            commonProgressButton.setProgress(0 / 100.0F);
            this.mboundView2.setCurrentText(null);
            this.progressBtn.updateText(null);
            // This button's text and state are set before its animator is stopped, the reverse of
            // the order used for mboundView2.
            this.progressBtn.setState(PlayState.fromInt(0));
            ProgressButton progressButton = this.progressBtn;
            TwsLogUtils.d("ProgressButton", "refreshProgress :0");
            ValueAnimator progressAnimator = progressButton.animator;
            // Same stop-and-drop sequence as for mboundView2.
            if (progressAnimator != null) {
                progressAnimator.removeAllUpdateListeners();
                progressButton.animator.removeAllListeners();
                progressButton.animator.cancel();
                progressButton.animator = null;
            }
            TwsLogUtils.d("ProgressButton", "refreshProgress normal:0");
            progressButton.setProgress(0 / 100.0F);
        }
    }
}
