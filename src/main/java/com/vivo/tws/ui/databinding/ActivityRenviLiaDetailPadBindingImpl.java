/*
 * Binds one RenviLiaDetailViewModel to the pad detail layout by keeping a bit mask of what changed
 * and, on each rebind pass, recomputing only the view values that depend on the set bits. The view
 * model arrives through setViewModel or setVariable, which registers it as observable slot 0. Its
 * property notifications reach onFieldChange and onChangeViewModel, which set bits. requestRebind
 * later runs executeBindings, which takes and clears the mask, then writes tab titles, indicators,
 * curve alpha, curves, play buttons and the result panel. After construction, every read and write
 * of mDirtyFlags happens under synchronized(this), because notifications and the binding pass can
 * run on different threads.
 */
package com.vivo.tws.ui.databinding;

import W4.RenviLiaDetailViewModel;

import a5.CurveData;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import b6.ViewTintUtils;

import com.vivo.tws.ui.R;

import J4.ThemeColors;

import O5.BR;

import R4.ViewBindingHelper;

public class ActivityRenviLiaDetailPadBindingImpl extends ActivityRenviLiaDetailPadBinding{

    /**
     * No included layouts, so mapBindings resolves no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no bound expression, mapped to slots 16 to 26 of the bindings
     * array; each slot must match the index cast at the same position in the private constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 16);
        sViewsWithIds.put(R.id.tab_layout_container, 17);
        sViewsWithIds.put(R.id.tab_layout, 18);
        sViewsWithIds.put(R.id.detail_tab, 19);
        sViewsWithIds.put(R.id.left_tab, 20);
        sViewsWithIds.put(R.id.center_tab, 21);
        sViewsWithIds.put(R.id.right_tab, 22);
        sViewsWithIds.put(R.id.ear_title_layout_line, 23);
        sViewsWithIds.put(R.id.scrollView, 24);
        sViewsWithIds.put(R.id.rl_container, 25);
        sViewsWithIds.put(R.id.sound_play_hint, 26);
    }
    /**
     * Slot 0 of the bindings array, the layout root; the base class has no field for it.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Bits: 0x1 whole view model, 0x2 tabIndex, 0x4 curveData, 0x8 soundPlayEnabled, 0x10
     * soundType, 0x20 full rebind. Higher bits only ever exist in the local copy inside
     * executeBindings. The constructor replaces the all-ones start value with 0x20 through
     * invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityRenviLiaDetailPadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a 27-slot array: slot 0 is the root, slots 1 to 15
        // are views with bound expressions found by their layout tags, and slots 16 to 26 come
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityRenviLiaDetailPadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only slot 0, the view model, is ever
        // registered. The order of the arguments must match the constructor of
        // ActivityRenviLiaDetailPadBinding.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (com.torviria.widget.button.VButton) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[19]
            , (com.torviria.widget.components.divider.VDivider) bindings[23]
            , (com.torviria.widget.button.VButton) bindings[15]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView) bindings[8]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView) bindings[10]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.ScrollView) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (com.torviria.widget.tabs.VTabLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[16]
            );
        // Clears the layout tags that mapBindings used to find the bound views, so they do not
        // stay on the views.
        this.centerTabTitle.setTag(null);
        this.customSoundPlay.setTag(null);
        this.customSoundText.setTag(null);
        this.initSoundPlay.setTag(null);
        this.leftCurve.setTag(null);
        this.leftCurveLayout.setTag(null);
        this.leftTabTitle.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.originSoundText.setTag(null);
        this.os2IndicatorCenter.setTag(null);
        this.os2IndicatorLeft.setTag(null);
        this.os2IndicatorRight.setTag(null);
        this.rightCurve.setTag(null);
        this.rightCurveLayout.setTag(null);
        this.rightTabTitle.setTag(null);
        this.textResultLayout.setTag(null);
        // Stores this binding on the root view, so it can be looked up again from that view.
        setRootTag(root);
        // Schedules the first pass with bit 0x20, which matches every mask in executeBindings, so
        // all views are written even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: 0x20 is part of every mask (0x23, 0x25, 0x29, 0x31,
                // 0x39), so any other pending bits add nothing.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a change notification until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewModel is accepted, and null passes through to setViewModel; for any other id
        // the result is false, so the caller can tell the variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((RenviLiaDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the view model, is observed; a true result makes the base class schedule a
        // rebind, and false leaves the views alone.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((RenviLiaDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(RenviLiaDetailViewModel ViewModel, int fieldId) {
        // BR._all reports that every property changed; bit 0x1 is in every mask, so the next pass
        // rereads all properties. A single property sets only its own bit, e.g. BR.tabIndex sets
        // 0x2, which only the 0x23 tab block tests.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.tabIndex) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.curveData) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.soundPlayEnabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.soundType) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Other property ids of the view model do not affect this layout and cause no rebind.
        return false;
    }

    @Override
    public void setViewModel(@Nullable RenviLiaDetailViewModel ViewModel) {
        // Moves the change listener from the previous view model to this one; with null it only
        // removes the old listener.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 makes the next pass read every property of the new model.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the binding itself that its viewModel variable changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step, so a notification that arrives during the
        // pass sets its bit in the cleared field for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The defaults below are only written to views inside blocks whose mask matches, and they
        // differ from real values only when viewModel is null.
        RenviLiaDetailViewModel viewModel = mViewModel;
        CurveData viewModelCurveData = null;
        boolean leftTabSelected = false;
        boolean centerTabSelected = false;
        boolean rightTabSelected = false;
        float leftCurveAlpha = 0.0f;
        float rightCurveAlpha = 0.0f;
        int leftIndicatorVisibility = 0;
        int centerIndicatorVisibility = 0;
        int rightIndicatorVisibility = 0;
        boolean soundPlayEnabled = false;
        int textResultVisibility = 0;
        boolean customSoundSelected = false;
        boolean originSoundSelected = false;
        boolean soundTypeNotCustom = false;
        boolean soundTypeNotOrigin = false;

        // 0x3f covers all six source bits; when none is set, no view model property is read.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x23L) != 0) {
                int tabIndex = 0;
                // With a null view model tabIndex stays 0, so the left tab shows as selected.
                // Example: tabIndex 2 selects the right tab, leftCurveAlpha becomes 0.5,
                // rightCurveAlpha 1.0, and only the right indicator is VISIBLE. A value outside 0
                // to 2 selects no tab, hides all three indicators and keeps both alphas at 1.0.
                if (viewModel != null) {
                    tabIndex = viewModel.getTabIndex();
                }

                leftTabSelected = tabIndex == 0;
                centerTabSelected = tabIndex == 1;
                rightTabSelected = tabIndex == 2;

                if ((dirtyFlags & 0x23L) != 0) {
                    if (leftTabSelected) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x23L) != 0) {
                    if (centerTabSelected) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x23L) != 0) {
                    if (rightTabSelected) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }

                // the curve of the opposite side is dimmed while a side tab is selected
                leftCurveAlpha = (rightTabSelected) ? (0.5f) : (1.0f);
                rightCurveAlpha = (leftTabSelected) ? (0.5f) : (1.0f);
                // INVISIBLE rather than GONE, so a hidden indicator keeps its space in the layout.
                leftIndicatorVisibility = (leftTabSelected) ? (View.VISIBLE) : (View.INVISIBLE);
                centerIndicatorVisibility = (centerTabSelected) ? (View.VISIBLE) : (View.INVISIBLE);
                rightIndicatorVisibility = (rightTabSelected) ? (View.VISIBLE) : (View.INVISIBLE);
            }
            // 0x25 means curveData or the whole model changed; with a null view model the curve
            // stays null and is still passed to bindCurve.
            if ((dirtyFlags & 0x25L) != 0) {
                if (viewModel != null) {
                    viewModelCurveData = viewModel.getCurveData();
                }
            }
            // 0x29 means soundPlayEnabled or the whole model changed; textResultLayout becomes
            // VISIBLE when playing is enabled and GONE otherwise, which removes it from the
            // layout.
            if ((dirtyFlags & 0x29L) != 0) {
                if (viewModel != null) {
                    soundPlayEnabled = viewModel.isSoundPlayEnabled();
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if (soundPlayEnabled) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                textResultVisibility = (soundPlayEnabled) ? (View.VISIBLE) : (View.GONE);
            }
            // 0x39 includes the soundPlayEnabled bit 0x8, because the play buttons below depend on
            // the sound type as well. A null view model gives soundType 0, which matches neither
            // sound.
            if ((dirtyFlags & 0x39L) != 0) {
                int soundType = 0;
                if (viewModel != null) {
                    soundType = viewModel.getSoundType();
                }

                // sound type 2 is the custom sound, 1 the origin sound
                if ((dirtyFlags & 0x31L) != 0) {
                    customSoundSelected = soundType == 2;
                    originSoundSelected = soundType == 1;
                }
                // Computed outside the 0x31 test, because the play buttons need these values even
                // when only soundPlayEnabled changed.
                soundTypeNotCustom = soundType != 2;
                soundTypeNotOrigin = soundType != 1;

                if ((dirtyFlags & 0x39L) != 0) {
                    // Bit 0x40000 records soundType 2 and bit 0x100000 records soundType 1; in
                    // these two cases a play button depends on soundPlayEnabled.
                    if (soundTypeNotCustom) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x39L) != 0) {
                    if (soundTypeNotOrigin) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
            }
        }
        // Rereads soundPlayEnabled when the custom or origin sound is selected. Example: only
        // soundType changes to 2, so the mask is 0x10; the 0x29 block does not run, and without
        // this read soundPlayEnabled would stay false and customSoundPlay would be disabled
        // regardless of the model.
        if ((dirtyFlags & 0x140000L) != 0) {
            if (viewModel != null) {
                soundPlayEnabled = viewModel.isSoundPlayEnabled();
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (soundPlayEnabled) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        boolean customSoundPlayEnabled = false;
        boolean initSoundPlayEnabled = false;
        // Example: soundType 2 with playing disabled disables customSoundPlay and leaves
        // initSoundPlay enabled; soundType 0 enables both.
        if ((dirtyFlags & 0x39L) != 0) {
            // a play button for the currently selected sound follows the sound play state
            customSoundPlayEnabled = (soundTypeNotCustom) ? (true) : (soundPlayEnabled);
            initSoundPlayEnabled = (soundTypeNotOrigin) ? (true) : (soundPlayEnabled);
        }
        // Tab views are written only when tabIndex or the whole model changed; setAlpha is guarded
        // because View.setAlpha exists only from API level 11.
        if ((dirtyFlags & 0x23L) != 0) {
            ViewBindingHelper.bindTabTitleSelected(this.centerTabTitle, centerTabSelected);
            ViewBindingHelper.bindTabTitleSelected(this.leftTabTitle, leftTabSelected);
            this.os2IndicatorCenter.setVisibility(centerIndicatorVisibility);
            this.os2IndicatorLeft.setVisibility(leftIndicatorVisibility);
            this.os2IndicatorRight.setVisibility(rightIndicatorVisibility);
            ViewBindingHelper.bindTabTitleSelected(this.rightTabTitle, rightTabSelected);
            if(getBuildSdkInt() >= 11) {
                this.leftCurve.setAlpha(leftCurveAlpha);
                this.rightCurve.setAlpha(rightCurveAlpha);
            }
        }
        // The tint is applied only for bit 0x20, that is after invalidateAll, never on a view
        // model change; the color comes from the root view's context.
        if ((dirtyFlags & 0x20L) != 0) {
            ViewTintUtils.bindViewTint(this.customSoundPlay, ThemeColors.getThemeColor(getRoot().getContext()));
        }
        if ((dirtyFlags & 0x39L) != 0) {
            // Clickable and enabled always get the same value, so each button is either fully
            // active or fully inactive.
            this.customSoundPlay.setClickable(customSoundPlayEnabled);
            this.customSoundPlay.setEnabled(customSoundPlayEnabled);
            this.initSoundPlay.setClickable(initSoundPlayEnabled);
            this.initSoundPlay.setEnabled(initSoundPlayEnabled);
        }
        // Selected text state follows soundType and is refreshed only when it or the whole model
        // changed.
        if ((dirtyFlags & 0x31L) != 0) {
            ViewBindingHelper.bindTextSelected(this.customSoundText, customSoundSelected);
            ViewBindingHelper.bindTextSelected(this.originSoundText, originSoundSelected);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // Both side layouts receive the same CurveData object.
            ViewBindingHelper.bindCurve(this.leftCurveLayout, viewModelCurveData);
            ViewBindingHelper.bindCurve(this.rightCurveLayout, viewModelCurveData);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // Written only when soundPlayEnabled or the whole model changed.
            this.textResultLayout.setVisibility(textResultVisibility);
        }
    }
}
