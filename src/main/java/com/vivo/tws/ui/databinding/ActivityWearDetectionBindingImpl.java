/*
 * Binds a screen layout's views to typed fields and, on its one rebind pass, sets their sizes and
 * spacing from values worked out for the current context. The constructor maps the inflated tree
 * into 24 slots and passes them to the superclass. It then resets view tags and calls
 * invalidateAll, which sets dirty bit 0x1 and requests a rebind. executeBindings takes and clears
 * mDirtyFlags under the lock. When bit 0x1 was set, it applies heights, widths, margins and
 * padding through AppContextHolder and ViewBindingAdapter. No variable or observed field sets that
 * bit, so only invalidateAll starts a pass.
 */
package com.vivo.tws.ui.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.AppContextHolder;
import app.compat.ViewUtils;
import app.theme2.ViewDisplayUtils;
import app.util2.CommonUtils;
import com.bumptech.glide.MarginUtils;

public class ActivityWearDetectionBindingImpl extends ActivityWearDetectionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource IDs to slots 9 to 23 of the bindings array. Slots 0 to 8 have no entry
     * here, so mapBindings must place those views some other way.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131363415, 9);
        sViewsWithIds.put(2131362930, 10);
        sViewsWithIds.put(2131363104, 11);
        sViewsWithIds.put(2131362999, 12);
        sViewsWithIds.put(2131362663, 13);
        sViewsWithIds.put(2131362514, 14);
        sViewsWithIds.put(2131362516, 15);
        sViewsWithIds.put(2131363522, 16);
        sViewsWithIds.put(2131362681, 17);
        sViewsWithIds.put(2131362530, 18);
        sViewsWithIds.put(2131362532, 19);
        sViewsWithIds.put(2131363588, 20);
        sViewsWithIds.put(2131362685, 21);
        sViewsWithIds.put(2131362512, 22);
        sViewsWithIds.put(2131363715, 23);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView3;
    @NonNull
    private final LinearLayout mboundView4;

    public ActivityWearDetectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the size of the bindings array, one more than the highest slot used, 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityWearDetectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torviria.widget.button.VButton) bindings[8]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.vivo.commonbase.view.VProgressBar) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ScrollView) bindings[1]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (com.vivo.commonbase.wrapper.WrapperTextView) bindings[16]
            , (com.vivo.commonbase.wrapper.WrapperTextView) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.torviria.widget.components.divider.VDivider) bindings[23]
            );
        // Tags are reset to null once mapBindings has used them to place these views, so none of
        // them keeps a leftover binding marker.
        this.btnStartLearning.setTag(null);
        this.llEarbudContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.svContainer.setTag(null);
        this.tvContent.setTag(null);
        this.tvTitle.setTag(null);
        this.viewBottomContainer.setTag(null);
        // Links the root to this binding, so a later bind or lookup on the same root returns this
        // instance.
        setRootTag(root);
        // Without this first invalidation, mDirtyFlags would keep its all-ones start value and no
        // rebind would ever be requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // executeBindings tests only bit 0x1, so this one bit stands for every size and
                // margin it applies.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it now, so several
        // invalidations before the next pass give a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed, including the all-ones start value before
            // the constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, then used outside it. An invalidateAll
        // that arrives during the pass sets the bit again and gets its own pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: right after construction mDirtyFlags is 0x1, so 0x1 & 0x1 is nonzero and every
        // value below is applied. A second call with no new invalidateAll sees 0 and changes
        // nothing.
        if ((dirtyFlags & 0x1L) != 0) {
                // The button's stroke offset is set before its height and width, each one computed
                // from the root view's context.
                AppContextHolder.setButtonStrokeOffset(ViewDisplayUtils.getStrokeOffset(getRoot().getContext(), this.btnStartLearning), this.btnStartLearning);
                Context context = getRoot().getContext();
                // fixed 46dp height in tablet mode, otherwise wrap content (-2)
                AppContextHolder.setLayoutHeight(ViewUtils.isTabletMode() ? ViewUtils.dpToPixel(context, 46.0F) : -2, this.btnStartLearning);
                AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.btnStartLearning);
                // getDimensionPixelSize rounds to whole pixels, while the two getDimension results
                // below are cut down by the int cast, so 12.7 becomes 12.
                AppContextHolder.setLayoutHeight(getRoot().getContext().getResources().getDimensionPixelSize(2131167389), this.llEarbudContainer);
                AppContextHolder.setLayoutHeight((int) getRoot().getContext().getResources().getDimension(2131167666), this.mboundView3);
                AppContextHolder.setLayoutHeight((int) getRoot().getContext().getResources().getDimension(2131167666), this.mboundView4);
                // This padding and the height given to viewBottomContainer at the end both come
                // from getBottomBarHeight, so the two match on every pass.
                ViewBindingAdapter.setPaddingBottom(this.svContainer, CommonUtils.getBottomBarHeight(getRoot().getContext()));
                // Title and content get the same horizontal margin, from one helper, on both their
                // start and end sides.
                AppContextHolder.setMarginStart(MarginUtils.getHorizontalMargin(getRoot().getContext()), this.tvContent);
                AppContextHolder.setMarginEnd(MarginUtils.getHorizontalMargin(getRoot().getContext()), this.tvContent);
                AppContextHolder.setMarginStart(MarginUtils.getHorizontalMargin(getRoot().getContext()), this.tvTitle);
                AppContextHolder.setMarginEnd(MarginUtils.getHorizontalMargin(getRoot().getContext()), this.tvTitle);
                AppContextHolder.setLayoutHeight(CommonUtils.getBottomBarHeight(getRoot().getContext()), this.viewBottomContainer);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
