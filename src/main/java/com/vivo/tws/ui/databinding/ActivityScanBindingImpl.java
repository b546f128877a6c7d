/*
 * Binds the scan screen to a ScanViewModel. It turns the model's scanEnabled flag and scanState
 * number into the visibility of the scan animation, the rescan button and the tips text, and into
 * the status and tips strings. Setting the view model, a change in either observable, or
 * invalidateAll sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits under the lock, works out values only for the affected views, then applies
 * them. Bits 0x1, 0x2, 0x4 and 0x8 stand for scanEnabled, scanState, the view model and a full
 * refresh. Higher bits record which branch was chosen within one pass.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.tws.ui.BR;

import app.analytics.DeviceHelper;
import common.AppContextHolder;
import app.media.ui.ViewAnimatorUpdater;
import caltavo.scan.ScanViewModel;
import app.theme2.ViewDisplayUtils;

public class ActivityScanBindingImpl extends ActivityScanBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the IDs of three views that have no binding expressions to slots 6 to 8 of the array
     * that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363161, 6);
        sViewsWithIds.put(2131363294, 7);
        sViewsWithIds.put(2131363143, 8);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces that with 0x8, so the
     * first executeBindings runs every step, including the one-time button inset.
     */
    private long mDirtyFlags = -1L;

    public ActivityScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a nine-slot array from the inflated root: slots 0 to 5 come from
        // tagged views and slots 6 to 8 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observables this binding can track, which matches local field IDs
        // 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2
                , (com.airbnb.lottie.LottieAnimationView) bindings[3]
                , (com.torviria.widget.button.VButton) bindings[4]
                , (com.torviria.widget.recyclerview.VRecyclerView) bindings[8]
                , (com.vivo.sybenix.nestedScroll.NestedScrollLayout3) bindings[6]
                , (androidx.core.widget.NestedScrollView) bindings[7]
                , (android.widget.TextView) bindings[1]
                , (com.torviria.widget.button.VButton) bindings[5]
                , (com.vivo.commonbase.view.MarqueTextView) bindings[2]
        );
        // Clears the tags mapBindings used to find these views, so the views carry no binding
        // marker afterwards.
        this.animScan.setTag(null);
        this.btnRescan.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCurrStatus.setTag(null);
        this.tvHelp.setTag(null);
        this.tvTips.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses assignment rather than OR, so pending bits are replaced; 0x8 is inside every
            // mask executeBindings tests, so every step still runs.
            mDirtyFlags = 0x8L;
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
        // Only BR.viewModel is accepted; for any other ID nothing changes and false is returned.
        if (BR.viewModel == variableId) {
            setViewModel((ScanViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ScanViewModel ViewModel) {
        // Bit 0x4 makes the next pass re-read both observables from the new model and re-register
        // them, which moves the listeners off the old model's fields.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered observable fires; IDs 0 and 1 are the slots that
        // updateRegistration uses for scanEnabled and scanState.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasData((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelScanState((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHasData(androidx.databinding.ObservableBoolean ViewModelHasData
            , int fieldId) {
        // Only a whole-object change (BR._all), which ObservableBoolean sends on set, dirties the
        // binding; returning true asks for a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelScanState(androidx.databinding.ObservableInt ViewModelScanState
            , int fieldId) {
        // Same rule as above, for the scanState observable and bit 0x2.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits together means a change that arrives mid-pass sets fresh
        // bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        ScanViewModel viewModel = mViewModel;
        int visibilityGone = 8;
        ObservableBoolean viewModelHasData;
        boolean hasData;
        String tipsText;
        int scanState;
        boolean scanFinished;
        boolean scanInProgress;
        int rescanVisibility;
        int animVisibility;
        if ((dirtyFlags & 0xfL) != 0) {
            // scanEnabled is read here only when it, the view model or a full refresh changed
            // (0xd); a bare scanState change leaves hasData false here and relies on the 0x9000
            // block below.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    viewModelHasData = viewModel.scanEnabled;
                } else {
                    viewModelHasData = null;
                }
                // Registers slot 0 on the current scanEnabled; passing null removes any earlier
                // listener.
                updateRegistration(0, viewModelHasData);
                if (viewModelHasData != null) {
                    hasData = viewModelHasData.get();
                } else {
                    hasData = false;
                }
                if ((dirtyFlags & 0x1000L) != 0) {
                    if (hasData) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    if (hasData) {
                        dirtyFlags |= 0x20200L;
                    } else {
                        dirtyFlags |= 0x10100L;
                    }
                }
                // With data the animation gets 8 (View.GONE); without data it gets 0
                // (View.VISIBLE).
                if (hasData) {
                    animVisibility = 8;
                } else {
                    animVisibility = 0;
                }
                tipsText = this.tvTips.getResources().getString(hasData ? 2131820831 : 2131821564);
            } else {
                hasData = false;
                animVisibility = 0;
                tipsText = null;
                viewModelHasData = null;
            }
            androidx.databinding.ObservableInt viewModelScanState;
            if (viewModel != null) {
                viewModelScanState = viewModel.scanState;
            } else {
                viewModelScanState = null;
            }
            updateRegistration(1, viewModelScanState);
            if (viewModelScanState != null) {
                scanState = viewModelScanState.get();
            } else {
                scanState = 0;
            }
            // State 3 and above counts as finished and anything below as in progress, so exactly
            // one of the two is true; a null observable gives 0, which counts as in progress.
            scanFinished = scanState >= 3;
            scanInProgress = scanState < 3;
            // These bits record the branch taken: 0x8000 finished or 0x4000 not, 0x2000 in
            // progress or 0x1000 not, so 0x9000 is set exactly when the scan has finished.
            if ((dirtyFlags & 0xfL) != 0) {
                if (scanFinished) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                dirtyFlags |= scanInProgress ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0xfL) != 0) {
                if (scanInProgress) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                // The rescan button is hidden while scanning and shown once the state reaches 3.
                rescanVisibility = scanInProgress ? 8 : 0;
            } else {
                rescanVisibility = 0;
            }
        } else {
            scanState = 0;
            scanInProgress = false;
            scanFinished = false;
            hasData = false;
            tipsText = null;
            viewModelHasData = null;
            animVisibility = 0;
            rescanVisibility = 0;
        }

        boolean hideTips;
        String statusText;
        // Runs only for a finished scan and re-reads scanEnabled, so hasData is correct even when
        // only scanState changed in this pass.
        if ((dirtyFlags & 0x9000L) != 0) {
            if (viewModel != null) {
                viewModelHasData = viewModel.scanEnabled;
            }
            updateRegistration(0, viewModelHasData);
            if (viewModelHasData != null) {
                hasData = viewModelHasData.get();
            }
            if ((dirtyFlags & 0x1000L) != 0) {
                if (hasData) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (hasData) {
                    dirtyFlags |= 0x20200L;
                } else {
                    dirtyFlags |= 0x10100L;
                }
            }
            if ((dirtyFlags & 0x8000L) != 0) {
                // A finished scan without data marks the tips for hiding.
                hideTips = !hasData;
            } else {
                hideTips = false;
            }
            if ((dirtyFlags & 0x1000L) != 0) {
                statusText = this.tvCurrStatus.getResources().getString(hasData ? 2131820830 : 2131821361);
            } else {
                statusText = null;
            }
        } else {
            hideTips = false;
            statusText = null;
        }

        long statusFlags = dirtyFlags & 0xfL;
        int tipsVisibility;
        if (statusFlags != 0) {
            if (scanInProgress) {
                // While scanning, a fixed string replaces any status text chosen in the block
                // above.
                statusText = this.tvCurrStatus.getResources().getString(2131821563);
            }
            // tips are only hidden once the scan has finished without data
            if (!scanFinished) {
                hideTips = false;
            }
            if (statusFlags != 0) {
                dirtyFlags |= hideTips ? 0x20L : 0x10L;
            }
            // Example: state 3 with scanEnabled false gives hideTips true and tips visibility 8;
            // state 3 with data, or any state below 3, gives 0.
            tipsVisibility = !hideTips ? 0 : visibilityGone;
        } else {
            tipsVisibility = 0;
            statusText = null;
        }

        if ((dirtyFlags & 0xdL) != 0) {
            // Animation visibility and tips text follow only the 0xd inputs, so a pure scanState
            // change leaves them alone.
            DeviceHelper.animateViewVisibility(animVisibility, this.animScan);
            TextViewBindingAdapter.setText(this.tvTips, tipsText);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Runs after the 0xd step, so in a full refresh the animation's visibility has already
            // been passed to animateViewVisibility before it is checked here.
            LottieAnimationView animScan = this.animScan;
            // state 1 keeps the scan animation running while it is visible
            if (scanState == 1 && animScan.getVisibility() == View.VISIBLE) {
                if (!animScan.isAnimating()) {
                    animScan.playAnimation();
                    animScan.removeAllUpdateListeners();
                }
            } else if (animScan.isAnimating()) {
                // In any other state, an animation that is still running gets a
                // ViewAnimatorUpdater rather than being stopped directly; the playAnimation branch
                // removes such listeners when playback restarts.
                ViewAnimatorUpdater updater = new ViewAnimatorUpdater(animScan, 6);
                animScan.addAnimatorUpdateListener(updater);
            }
            DeviceHelper.animateViewVisibility(rescanVisibility, this.btnRescan);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Status text and tips visibility depend on both observables, so any input bit updates
            // them.
            TextViewBindingAdapter.setText(this.tvCurrStatus, statusText);
            this.tvTips.setVisibility(tipsVisibility);
        }
        // Only a full refresh applies the button inset to the help text, so it is computed once
        // per invalidateAll rather than on every data change.
        if ((dirtyFlags & 0x8L) != 0) {
            int buttonInset = ViewDisplayUtils.getButtonInset(getRoot().getContext());
            AppContextHolder.applyButtonInset(buttonInset, this.tvHelp);
        }
    }
}
