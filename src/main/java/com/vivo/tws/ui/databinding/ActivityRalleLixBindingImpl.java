/*
 * Concrete binding for the nineteen-view layout above. mapBindings fills a 19-slot array, taking
 * slots 0 to 7 from binding tags in the layout and slots 8 to 18 from the static id table, and the
 * constructor casts them into the parent's fields. Unlike the other bindings, executeBindings does
 * real work. On a full rebind it sets widths, heights, margins and paddings on the eight tagged
 * views from values computed from the root's context.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.compat.ViewUtils;

import app.AppContextHolder;

import app.theme2.ViewDisplayUtils;

public class ActivityRalleLixBindingImpl extends ActivityRalleLixBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Indices start at 8 because slots 0 to 7 belong to views found through binding tags rather than
   * through ids.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(2131363415, 8);
    sViewsWithIds.put(2131363295, 9);
    sViewsWithIds.put(2131362930, 10);
    sViewsWithIds.put(2131361939, 11);
    sViewsWithIds.put(2131362716, 12);
    sViewsWithIds.put(2131362222, 13);
    sViewsWithIds.put(2131362717, 14);
    sViewsWithIds.put(2131363587, 15);
    sViewsWithIds.put(2131363714, 16);
    sViewsWithIds.put(2131363715, 17);
    sViewsWithIds.put(2131362371, 18);
  }

  private  long mDirtyFlags = -1L;
  public ActivityRalleLixBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 19 slots, one more than the highest table index of 18.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private ActivityRalleLixBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts are positional. For example, slot 0 becomes rlContainer, slot 7 becomes btnExit and
    // slot 18 becomes groupComplete.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Barrier) bindings[11]
        , (com.torviria.widget.button.VButton) bindings[7]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.FrameLayout) bindings[3]
        , (androidx.constraintlayout.widget.Group) bindings[18]
        , (android.widget.ImageView) bindings[1]
        , (com.airbnb.lottie.LottieAnimationView) bindings[12]
        , (com.airbnb.lottie.LottieAnimationView) bindings[14]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.ScrollView) bindings[9]
        , (android.view.View) bindings[8]
        , (com.vivo.commonbase.wrapper.WrapperTextView) bindings[15]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[16]
        , (com.torviria.widget.components.divider.VDivider) bindings[17]
        );
    // These eight views fill slots 0 to 7, and they are the same views executeBindings sizes.
    // Their binding tags are cleared once mapping has read them, and rlContainer's line handles
    // the root.
    this.btnExit.setTag(null);
    this.flLottieContainer.setTag(null);
    this.ivComplete.setTag(null);
    this.rlContainer.setTag(null);
    this.rlVideo.setTag(null);
    this.tvStep.setTag(null);
    this.tvTips.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so the sizing in executeBindings runs on the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag, and executeBindings treats it as a request to apply every size
        // again.
        mDirtyFlags = 0x1L;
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
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Copies and clears the flags under the lock, so an invalidateAll arriving during the work
    // below sets a fresh bit for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Device-dependent sizes and spacing are applied only on a full rebind.
    if ((dirtyFlags & 0x1L) != 0) {
        // The button width comes from ViewUtils and is read from the root's context on each full
        // rebind.
        AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(this.getRoot().getContext()), this.btnExit);
        // In tablet mode the height is 46 dp converted by dpToPixel. Otherwise it is -2, the value
        // of ViewGroup.LayoutParams.WRAP_CONTENT.
        AppContextHolder.setLayoutHeight(ViewUtils.isTabletMode() ? ViewUtils.dpToPixel(this.getRoot().getContext(), 46.0F) : -2, this.btnExit);
        // The start margin is computed from the button itself as well as the context.
        AppContextHolder.setMarginStart(ViewDisplayUtils.getStrokeOffset(this.getRoot().getContext(), this.btnExit), this.btnExit);
        // flLottieContainer and rlVideo receive the same computed width, since rlVideo is set from
        // the same call further down.
        AppContextHolder.setLayoutWidth(com.bumptech.glide.CommonUtilsAliases.G(this.getRoot().getContext()), this.flLottieContainer);
        // The width is a fixed dimension resource resolved to pixels, so it follows the current
        // configuration.
        AppContextHolder.setLayoutWidth(this.getRoot().getContext().getResources().getDimensionPixelSize(2131167451), this.ivComplete);
        AppContextHolder.setLayoutWidth(com.bumptech.glide.CommonUtilsAliases.G(this.getRoot().getContext()), this.rlVideo);
        // The start inset for tvStep comes from ViewDisplayUtils and depends only on the context.
        AppContextHolder.setMarginStart(ViewDisplayUtils.getButtonInset(this.getRoot().getContext()), this.tvStep);
        // tvTips and tvTitle each get the same value as both end margin and end padding. The value
        // is recomputed for each of the four calls.
        AppContextHolder.setMarginEnd(com.bumptech.glide.CommonUtilsAliases.M(this.getRoot().getContext()), this.tvTips);
        AppContextHolder.setViewPaddingEnd(com.bumptech.glide.CommonUtilsAliases.M(this.getRoot().getContext()), this.tvTips);
        AppContextHolder.setMarginEnd(com.bumptech.glide.CommonUtilsAliases.M(this.getRoot().getContext()), this.tvTitle);
        AppContextHolder.setViewPaddingEnd(com.bumptech.glide.CommonUtilsAliases.M(this.getRoot().getContext()), this.tvTitle);
    }
  }
}
