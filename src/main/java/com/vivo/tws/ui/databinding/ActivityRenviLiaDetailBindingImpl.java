/*
 * Binds a PlaybackState to the RenviLia detail layout: three tab titles with indicators, two
 * curves and their charts, two sound-play buttons with status icons, and a bottom container.
 * Setting the model registers it as observed field 0, so its property changes set dirty bits in
 * onChangeViewModel. executeBindings takes and clears the bits under the lock, then recomputes
 * only the view groups whose mask they hit. Bit 0x20, set by invalidateAll, also reruns the sizing
 * of textResultLayout and viewBottomContainer from the context.
 */
package com.vivo.tws.ui.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import chart.ChartView;
import common.AppContextHolder;
import app.compat.ViewUtils;
import ui.curve.PointCurve;
import app.playback.PlaybackState;
import app.theme2.ViewDisplayUtils;
import util.CommonUtils;

public class ActivityRenviLiaDetailBindingImpl extends ActivityRenviLiaDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps resource ids of views with no binding expression to slots 18 to 33; slots 0 to 17
        // hold the root and the tagged views that the constructor later untags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363415, 18);
        sViewsWithIds.put(2131363312, 19);
        sViewsWithIds.put(2131362177, 20);
        sViewsWithIds.put(2131362583, 21);
        sViewsWithIds.put(2131362047, 22);
        sViewsWithIds.put(2131363074, 23);
        sViewsWithIds.put(2131363160, 24);
        sViewsWithIds.put(2131363091, 25);
        sViewsWithIds.put(2131363235, 26);
        sViewsWithIds.put(2131363237, 27);
        sViewsWithIds.put(2131362147, 28);
        sViewsWithIds.put(2131363488, 29);
        sViewsWithIds.put(2131362857, 30);
        sViewsWithIds.put(2131363557, 31);
        sViewsWithIds.put(2131363715, 32);
        sViewsWithIds.put(2131363723, 33);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Status icon whose image follows currentPlaying == 2; it is private, so only this class sets
     * its image.
     */
    @NonNull
    private final ImageView mboundView12;
    /**
     * Counterpart to mboundView12, following currentPlaying == 1.
     */
    @NonNull
    private final ImageView mboundView13;

    public ActivityRenviLiaDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 34 slots, enough for slot index 33, the highest in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityRenviLiaDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the PlaybackState registered in
        // setViewModel.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[4]
            , (com.torviria.widget.button.VButton) bindings[16]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[20]
            , (com.torviria.widget.button.VButton) bindings[17]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView) bindings[9]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[30]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[7]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView) bindings[11]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.ScrollView) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[27]
            , (com.torviria.widget.tabs.VTabLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (com.torviria.core.blur.VBlurLinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[14]
            , (com.torviria.widget.components.divider.VDivider) bindings[32]
            , (com.torviria.widget.components.divider.VDivider) bindings[33]
            );
        // Removes the tags mapBindings used to find these eighteen views, including the root and
        // the two status icons below.
        this.centerTabTitle.setTag(null);
        this.customSoundPlay.setTag(null);
        this.initSoundPlay.setTag(null);
        this.leftCurve.setTag(null);
        this.leftCurveLayout.setTag(null);
        this.leftTabTitle.setTag(null);
        // The root and the two status icons are kept in private fields here rather than being
        // passed to the base constructor.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (android.widget.ImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.os2IndicatorCenter.setTag(null);
        this.os2IndicatorLeft.setTag(null);
        this.os2IndicatorRight.setTag(null);
        this.rightCurve.setTag(null);
        this.rightCurveLayout.setTag(null);
        this.rightTabTitle.setTag(null);
        this.textResultLayout.setTag(null);
        this.vblurTopView.setTag(null);
        this.viewBottomContainer.setTag(null);
        // setRootTag must follow mboundView0.setTag(null), or the root would lose the binding's
        // tag; invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x20 is in every recompute mask, so this
                // single bit reruns every block in executeBindings.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 81 is the same variable id that setViewModel passes to notifyPropertyChanged; any other
        // id is ignored and reported with false.
        if (81 == variableId) {
            setViewModel((PlaybackState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable PlaybackState ViewModel) {
        // Registers the model as observed local field 0, replacing any earlier registration, so
        // its property changes reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every model-driven mask, so a new model refreshes tabs, curves,
            // buttons, icons and visibility at once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The only local field is 0, the view model, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((PlaybackState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(PlaybackState ViewModel, int fieldId) {
        // Field id 0 means all properties changed, and it maps to the same 0x1 bit as a new model.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // An unrecognized property id returns false, so no rebind is requested for it.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives while views are being
        // updated sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once per pass; a model swapped in mid-pass is picked up next time because
        // setViewModel sets 0x1 again.
        PlaybackState viewModel = mViewModel;
        // These defaults apply when the model is null: tab 0, no playlist, enabled false and
        // currentPlaying 0.
        int viewModelCurrentTab = 0;
        boolean centerTabTitleSelected = false;
        boolean leftTabTitleSelected = false;
        int os2IndicatorCenterVisibility = 0;
        float leftCurveAlpha = 0f;
        int os2IndicatorLeftVisibility = 0;
        boolean rightTabTitleSelected = false;
        float rightCurveAlpha = 0f;
        int os2IndicatorRightVisibility = 0;
        PointCurve playlist = null;
        boolean viewModelEnabled = false;
        int viewVISIBLEViewGONE = 0;
        int viewModelCurrentPlaying = 0;
        Drawable mboundView12Drawable = null;
        boolean viewModelCurrentPlayingInt2 = false;
        Drawable mboundView13Drawable = null;
        boolean viewModelCurrentPlayingInt1 = false;
        boolean viewModelCurrentPlayingNotInt2 = false;
        boolean viewModelCurrentPlayingNotInt1 = false;
        boolean customSoundPlayEnabled = false;
        boolean initSoundPlayEnabled = false;

        // 0x3f covers bits 0x1 through 0x20; derived bits from 0x40 upward are ORed only into the
        // local copy below and never written back.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Mask 0x23 ties bit 0x2 (property 15) to the tab views, together with a model change
            // or full invalidation.
            if ((dirtyFlags & 0x23L) != 0) {

                if (viewModel != null) {
                    viewModelCurrentTab = viewModel.currentTab;
                }

                // Example: currentTab 2 makes only rightTabTitleSelected true, and a null model
                // reads as tab 0; a value outside 0 to 2 selects no tab and hides all three
                // indicators.
                leftTabTitleSelected = (viewModelCurrentTab) == (0);
                centerTabTitleSelected = (viewModelCurrentTab) == (1);
                rightTabTitleSelected = (viewModelCurrentTab) == (2);
                if((dirtyFlags & 0x23L) != 0) {
                    if(leftTabTitleSelected) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x23L) != 0) {
                    if(centerTabTitleSelected) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x23L) != 0) {
                    if(rightTabTitleSelected) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }

                // A curve dims to 0.5 when the opposite tab is selected: tab 0 dims the right
                // curve, tab 2 the left one, and tab 1 leaves both at 1.0.
                rightCurveAlpha = (leftTabTitleSelected) ? (0.5f) : (1.0f);
                // INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not
                // shift when the selection moves.
                os2IndicatorLeftVisibility = ((leftTabTitleSelected) ? (View.VISIBLE) : (View.INVISIBLE));
                os2IndicatorCenterVisibility = ((centerTabTitleSelected) ? (View.VISIBLE) : (View.INVISIBLE));
                leftCurveAlpha = (rightTabTitleSelected) ? (0.5f) : (1.0f);
                os2IndicatorRightVisibility = ((rightTabTitleSelected) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            // The playlist is re-read for bit 0x4 (property 49) or a model change; with a null
            // model it stays null and the charts are left as they were.
            if ((dirtyFlags & 0x25L) != 0) {

                if (viewModel != null) {
                    playlist = viewModel.playlist;
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    viewModelEnabled = viewModel.enabled;
                }
                if((dirtyFlags & 0x31L) != 0) {
                    if(viewModelEnabled) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }

                // When enabled is false, the bottom container gets GONE, which also removes its
                // space from the layout.
                viewVISIBLEViewGONE = ((viewModelEnabled) ? (View.VISIBLE) : (View.GONE));
            }
            // 0x39 joins currentPlaying (0x8) and enabled (0x10), because each button's enabled
            // state depends on both.
            if ((dirtyFlags & 0x39L) != 0) {

                if (viewModel != null) {
                    viewModelCurrentPlaying = viewModel.currentPlaying;
                }

                // The icons depend only on currentPlaying, so they skip a change that hits only
                // the enabled bit 0x10.
                if ((dirtyFlags & 0x29L) != 0) {
                    viewModelCurrentPlayingInt2 = (viewModelCurrentPlaying) == (2);
                    viewModelCurrentPlayingInt1 = (viewModelCurrentPlaying) == (1);
                    if((dirtyFlags & 0x29L) != 0) {
                        if(viewModelCurrentPlayingInt2) {
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                        }
                    }
                    if((dirtyFlags & 0x29L) != 0) {
                        if(viewModelCurrentPlayingInt1) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }

                    // Example: currentPlaying 2 gives mboundView12 the result of
                    // CommonUtilsAliases.C for 2131232405 and mboundView13 the result for
                    // 2131232407. Value 1 swaps them, and any other value gives both the
                    // 2131232407 result.
                    mboundView12Drawable = ((viewModelCurrentPlayingInt2) ? (com.bumptech.glide.CommonUtilsAliases.C(mboundView12.getContext(), 2131232405)) : (com.bumptech.glide.CommonUtilsAliases.C(mboundView12.getContext(), 2131232407)));
                    mboundView13Drawable = ((viewModelCurrentPlayingInt1) ? (com.bumptech.glide.CommonUtilsAliases.C(mboundView13.getContext(), 2131232405)) : (com.bumptech.glide.CommonUtilsAliases.C(mboundView13.getContext(), 2131232407)));
                }

                // These negations choose which button falls back to enabled, and the bits they set
                // feed the 0x500000 check below.
                viewModelCurrentPlayingNotInt2 = (viewModelCurrentPlaying) != (2);
                viewModelCurrentPlayingNotInt1 = (viewModelCurrentPlaying) != (1);
                if((dirtyFlags & 0x39L) != 0) {
                    if(viewModelCurrentPlayingNotInt2) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0x39L) != 0) {
                    if(viewModelCurrentPlayingNotInt1) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
            }
        }
        // a play button that is currently playing follows viewModel.enabled
        if ((dirtyFlags & 0x500000L) != 0) {

            // Bits 0x100000 and 0x400000 are set only when currentPlaying is 2 or 1. So enabled is
            // re-read here even when the 0x31 block skipped it, for example when only property 13
            // changed.
            if (viewModel != null) {
                viewModelEnabled = viewModel.enabled;
            }
            if((dirtyFlags & 0x31L) != 0) {
                if(viewModelEnabled) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
        }
        if ((dirtyFlags & 0x39L) != 0) {
            // Example: currentPlaying 2 with enabled false disables customSoundPlay but leaves
            // initSoundPlay enabled; currentPlaying 0 enables both whatever enabled is.
            customSoundPlayEnabled = ((viewModelCurrentPlayingNotInt2) ? (true) : (viewModelEnabled));
            initSoundPlayEnabled = ((viewModelCurrentPlayingNotInt1) ? (true) : (viewModelEnabled));
        }
        if ((dirtyFlags & 0x23L) != 0) {
            this.centerTabTitle.setSelected(centerTabTitleSelected);
            this.leftTabTitle.setSelected(leftTabTitleSelected);
            this.os2IndicatorCenter.setVisibility(os2IndicatorCenterVisibility);
            this.os2IndicatorLeft.setVisibility(os2IndicatorLeftVisibility);
            this.os2IndicatorRight.setVisibility(os2IndicatorRightVisibility);
            this.rightTabTitle.setSelected(rightTabTitleSelected);
            // View.setAlpha exists from API 11, so only the curve alpha calls sit behind this
            // guard.
            if(getBuildSdkInt() >= 11) {

                this.leftCurve.setAlpha(leftCurveAlpha);
                this.rightCurve.setAlpha(rightCurveAlpha);
            }
        }
        if ((dirtyFlags & 0x39L) != 0) {
            this.customSoundPlay.setClickable(customSoundPlayEnabled);
            this.customSoundPlay.setEnabled(customSoundPlayEnabled);
            this.initSoundPlay.setClickable(initSoundPlayEnabled);
            this.initSoundPlay.setEnabled(initSoundPlayEnabled);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ChartView leftCurveLayout = this.leftCurveLayout;
            // Both charts receive the same playlist; a null playlist skips setCurve, so each chart
            // keeps the curve it last drew.
            if (playlist != null) {
                leftCurveLayout.setCurve(playlist);
                leftCurveLayout.invalidateChart();
            }
            ChartView rightCurveLayout = this.rightCurveLayout;
            if (playlist != null) {
                rightCurveLayout.setCurve(playlist);
                rightCurveLayout.invalidateChart();
            }
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView12, mboundView12Drawable);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView13, mboundView13Drawable);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Runs only on full invalidation (bit 0x20), because the width, inset and bottom bar
            // height come from the context, not from the model.
            AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.textResultLayout);
            AppContextHolder.setButtonInset(ViewDisplayUtils.getButtonInset(getRoot().getContext()), this.textResultLayout);
            appcontext.AppContextHolder.setLayoutHeight(app.util2.CommonUtils.getBottomBarHeight(getRoot().getContext()), this.viewBottomContainer);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // Uses the value computed in the 0x31 block, so a null or disabled model gives GONE.
            this.viewBottomContainer.setVisibility(viewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
