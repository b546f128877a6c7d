/*
 * Applies screen-dependent sizes, margins and divider visibility to the views bound through
 * FragmentZendeDexBinding. It binds no variables and observes no fields. The constructor maps 41
 * views into a bindings array, passes them by position to the superclass, keeps three further
 * views for itself, clears their binding tags and calls invalidateAll. invalidateAll sets the
 * single dirty bit and requests a rebind. executeBindings takes and clears the flags under the
 * object lock and, when that bit is set, reads ViewUtils.isLargeScreen and several dimensions and
 * hands them to AppContextHolder helpers for each view. Outside the constructor, only
 * invalidateAll sets the bit, so the values are recomputed only after another invalidateAll.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.commonbase.round.RoundLinearLayout;
import com.vivo.commonbase.wrapper.WrapperVCheckBox;
import com.vivo.tws.zendedex.view.ZendeDexTabView;
import com.vivo.tws.theme.widget.RoundRectImageView;

import app.AppContextHolder;

import app.compat.ViewUtils;

public class FragmentZendeDexBindingImpl extends FragmentZendeDexBinding {
    /**
     * No included layouts, so mapBindings resolves only views inside this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array. The static block below fills slots 16 to
     * 40. Slots 0 to 15 are reached by mapBindings through view tags instead, and those are the
     * views whose tags the constructor clears afterwards.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 0 means the whole layout must be rebound. All reads and writes happen while holding this
     * object's monitor.
     */
    private long mDirtyFlags;
    /**
     * The three mboundView fields hold views that have no public field but still receive values in
     * executeBindings: slot 1 gets container margins, and slots 2 and 4 get divider visibility.
     */
    private final FrameLayout mboundView1;
    private final VDivider mboundView2;
    private final VDivider mboundView4;

    public FragmentZendeDexBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 41 is the size of the bindings array: slots 0 to 40, matching the highest slot in
        // sViewsWithIds. Raising a slot number past 40 without raising this count would leave that
        // view unmapped.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 41, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables. Every id is reported as handled and nothing is stored,
        // so no value set through this method ever reaches the views.
        return true;
    }

    static {
        // Filled once at class load, before any constructor can call mapBindings. Each entry is
        // put under its own view id and used only as a lookup key.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(2131362650, 16);
        sViewsWithIds.put(2131363305, 17);
        sViewsWithIds.put(2131362111, 18);
        sViewsWithIds.put(2131362651, 19);
        sViewsWithIds.put(2131362686, 20);
        sViewsWithIds.put(2131362090, 21);
        sViewsWithIds.put(2131362000, 22);
        sViewsWithIds.put(2131362330, 23);
        sViewsWithIds.put(2131362004, 24);
        sViewsWithIds.put(2131362197, 25);
        sViewsWithIds.put(2131362378, 26);
        sViewsWithIds.put(2131362005, 27);
        sViewsWithIds.put(2131362687, 28);
        sViewsWithIds.put(2131363244, 29);
        sViewsWithIds.put(2131362315, 30);
        sViewsWithIds.put(2131363027, 31);
        sViewsWithIds.put(2131363592, 32);
        sViewsWithIds.put(2131363028, 33);
        sViewsWithIds.put(2131363613, 34);
        sViewsWithIds.put(2131363025, 35);
        sViewsWithIds.put(2131363478, 36);
        sViewsWithIds.put(2131363026, 37);
        sViewsWithIds.put(2131363570, 38);
        sViewsWithIds.put(2131363029, 39);
        sViewsWithIds.put(2131363636, 40);
    }

    private FragmentZendeDexBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot to field follows superclass parameter order: for example, the view stored at slot
        // 22 becomes btnClose, slot 0 (the root) becomes svContainer, and slot 3 becomes
        // tvDescription. A wrong index here fails either with a ClassCastException or, when the
        // types match, by quietly binding the wrong view.
        super(dataBindingComponent, view, 0, (ZendeDexTabView) bindings[22], (ZendeDexTabView) bindings[24], (ZendeDexTabView) bindings[27], (RelativeLayout) bindings[21], (View) bindings[18], (VDivider) bindings[25], (FlexboxLayout) bindings[30], (RelativeLayout) bindings[23], (RelativeLayout) bindings[26], (LinearLayout) bindings[16], (LinearLayout) bindings[19], (RoundLinearLayout) bindings[20], (LinearLayout) bindings[28], (RoundRectImageView) bindings[35], (RoundRectImageView) bindings[37], (RoundRectImageView) bindings[31], (RoundRectImageView) bindings[33], (RoundRectImageView) bindings[39], (RelativeLayout) bindings[9], (RelativeLayout) bindings[11], (RelativeLayout) bindings[5], (RelativeLayout) bindings[7], (RelativeLayout) bindings[13], (TextView) bindings[29], (VFastScrollView) bindings[0], (LottieAnimationView) bindings[17], (TextView) bindings[36], (TextView) bindings[3], (TextView) bindings[38], (TextView) bindings[32], (TextView) bindings[34], (TextView) bindings[40], (View) bindings[15], (WrapperVCheckBox) bindings[10], (WrapperVCheckBox) bindings[12], (WrapperVCheckBox) bindings[6], (WrapperVCheckBox) bindings[8], (WrapperVCheckBox) bindings[14]);
        // Starts with all bits set so a pending binding is reported even before invalidateAll runs
        // at the end of the constructor.
        this.mDirtyFlags = -1L;
        FrameLayout frameLayout = (FrameLayout) bindings[1];
        this.mboundView1 = frameLayout;
        // Binding tags are cleared once the view has been captured, so those tags are not left on
        // the view afterwards.
        frameLayout.setTag(null);
        VDivider vDivider = (VDivider) bindings[2];
        this.mboundView2 = vDivider;
        vDivider.setTag(null);
        VDivider vDivider2 = (VDivider) bindings[4];
        this.mboundView4 = vDivider2;
        vDivider2.setTag(null);
        // The tagged views held by the superclass get the same tag clearing as the three local
        // views above.
        this.rlConcertHall.setTag(null);
        this.rlRecordingStudio.setTag(null);
        this.rlStd.setTag(null);
        this.rlTheater.setTag(null);
        this.rlVocalConcert.setTag(null);
        this.svContainer.setTag(null);
        this.tvDescription.setTag(null);
        this.vPlaceholder.setTag(null);
        this.wbConcertHall.setTag(null);
        this.wbRecordingStudio.setTag(null);
        this.wbStd.setTag(null);
        this.wbTheater.setTag(null);
        this.wbVocalConcert.setTag(null);
        // Marks the root view as owned by this binding, so a later bind on the same root can find
        // it through its tag.
        setRootTag(view);
        // Runs last, after all fields and tags are in place, so the rebind it requests sees a
        // fully set-up binding.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs: every pending state collapses to the single full-rebind
            // bit.
            this.mDirtyFlags = 1L;
        }
        // Asks the base class to schedule executeBindings; the flag is set first so that pass
        // finds work to do.
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the flags; no other code in this
            // class sets them back to nonzero.
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount is 0), so no change is ever
        // reported as handled.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear happen together under the lock, so an invalidateAll arriving
            // during the view updates sets the bit again and is picked up on the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Example: after invalidateAll the flags are 1, so rebindAll is 1 and the layout values
        // are applied. A second executeBindings with no invalidation in between reads 0 and
        // touches no view.
        long rebindAll = dirtyFlags & 1L;
        int dividerVisibility;
        int containerMarginBottom;
        int checkBoxMargin;
        int dividerMargin;
        int descriptionMarginTop;
        int cardSize;
        int containerMarginTop;
        if (rebindAll != 0L) {
            // Layout sizes depend on the device's screen style
            dividerVisibility = ViewUtils.isLargeScreen() ? View.GONE : View.VISIBLE;
            // cardSize is resolved against the application context, not the view's own context,
            // and picks one of two dimensions depending on ViewUtils.isLargeScreen.
            cardSize = ViewUtils.getDimensionPixelSize(AppContextHolder.context.getApplicationContext(), ViewUtils.isLargeScreen() ? 2131167389 : 2131167393);
            descriptionMarginTop = ViewUtils.getDimensionPixelSize(AppContextHolder.context.getApplicationContext(), ViewUtils.isLargeScreen() ? 2131167943 : 2131167476);
            // The divider dimension is always looked up, but it is used only off large screens; on
            // large screens dividerMargin stays 0.
            int dividerMarginDimen = ViewUtils.getDimensionPixelSize(AppContextHolder.context.getApplicationContext(), 2131167543);
            dividerMargin = 0;
            if (!ViewUtils.isLargeScreen()) {
                dividerMargin = dividerMarginDimen;
            }
            containerMarginBottom = ViewUtils.getDimensionPixelSize(AppContextHolder.context.getApplicationContext(), 2131167655);
            containerMarginTop = ViewUtils.getDimensionPixelSize(AppContextHolder.context.getApplicationContext(), ViewUtils.isLargeScreen() ? 2131167454 : 2131167810);
            checkBoxMargin = ViewUtils.getDimensionPixelSize(AppContextHolder.context.getApplicationContext(), 2131167832);
        } else {
            // These zeros only satisfy definite assignment. Every use sits under the same
            // rebindAll test below, so they are never applied to a view.
            dividerVisibility = 0;
            dividerMargin = 0;
            cardSize = 0;
            containerMarginBottom = 0;
            descriptionMarginTop = 0;
            checkBoxMargin = 0;
            containerMarginTop = 0;
        }
        // Same condition as above, so the computed values and the view updates always happen in
        // the same pass.
        if (rebindAll != 0L) {
            // mboundView1 receives both container margins. With isLargeScreen true,
            // containerMarginTop comes from the first of its two dimensions, and
            // containerMarginBottom is the same on both screen styles.
            AppContextHolder.setMarginTop(containerMarginTop, this.mboundView1);
            AppContextHolder.setMarginBottom(containerMarginBottom, this.mboundView1);
            // Both dividers share one visibility: GONE on large screens, VISIBLE otherwise. Only
            // mboundView4 also gets start and end margins.
            this.mboundView2.setVisibility(dividerVisibility);
            this.mboundView4.setVisibility(dividerVisibility);
            AppContextHolder.setMarginStart(dividerMargin, this.mboundView4);
            AppContextHolder.setMarginEnd(dividerMargin, this.mboundView4);
            // Each of the five rl card views receives cardSize for both width and height.
            AppContextHolder.setLayoutWidth(cardSize, this.rlConcertHall);
            AppContextHolder.setLayoutHeight(cardSize, this.rlConcertHall);
            AppContextHolder.setLayoutWidth(cardSize, this.rlRecordingStudio);
            AppContextHolder.setLayoutHeight(cardSize, this.rlRecordingStudio);
            AppContextHolder.setLayoutWidth(cardSize, this.rlStd);
            AppContextHolder.setLayoutHeight(cardSize, this.rlStd);
            AppContextHolder.setLayoutWidth(cardSize, this.rlTheater);
            AppContextHolder.setLayoutHeight(cardSize, this.rlTheater);
            AppContextHolder.setLayoutWidth(cardSize, this.rlVocalConcert);
            AppContextHolder.setLayoutHeight(cardSize, this.rlVocalConcert);
            AppContextHolder.setMarginTop(descriptionMarginTop, this.tvDescription);
            // vPlaceholder receives only the card width, so it keeps the same horizontal size as
            // one card.
            AppContextHolder.setLayoutWidth(cardSize, this.vPlaceholder);
            // Each wb check box receives the same value for its top and end margin. The five check
            // boxes are handled identically.
            AppContextHolder.setMarginTop(checkBoxMargin, this.wbConcertHall);
            AppContextHolder.setMarginEnd(checkBoxMargin, this.wbConcertHall);
            AppContextHolder.setMarginTop(checkBoxMargin, this.wbRecordingStudio);
            AppContextHolder.setMarginEnd(checkBoxMargin, this.wbRecordingStudio);
            AppContextHolder.setMarginTop(checkBoxMargin, this.wbStd);
            AppContextHolder.setMarginEnd(checkBoxMargin, this.wbStd);
            AppContextHolder.setMarginTop(checkBoxMargin, this.wbTheater);
            AppContextHolder.setMarginEnd(checkBoxMargin, this.wbTheater);
            AppContextHolder.setMarginTop(checkBoxMargin, this.wbVocalConcert);
            AppContextHolder.setMarginEnd(checkBoxMargin, this.wbVocalConcert);
        }
    }
}
