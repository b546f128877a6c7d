/*
 * Concrete binding for the twenty-view layout above. A static table maps view ids to slots in an
 * array that mapBindings fills from the root, and the private constructor casts those slots into
 * the parent's fields. The layout declares no variables and observes no fields. Its dirty-flag
 * cycle of invalidateAll, requestRebind and executeBindings therefore only sets and clears one
 * bit, and no view is ever touched.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityFindearphoneLayoutBindingImpl extends ActivityFindearphoneLayoutBinding {

  /**
   * Null because this layout pulls in no included sub-layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Keys are view ids and values are slot indices 1 through 20. Slot 0 is reserved for the root,
   * so the array size of 21 given to mapBindings must stay one more than the highest index.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(2131362849, 1);
    sViewsWithIds.put(2131363293, 2);
    sViewsWithIds.put(2131362376, 3);
    sViewsWithIds.put(2131362713, 4);
    sViewsWithIds.put(2131362714, 5);
    sViewsWithIds.put(2131362428, 6);
    sViewsWithIds.put(2131362430, 7);
    sViewsWithIds.put(2131362715, 8);
    sViewsWithIds.put(2131362431, 9);
    sViewsWithIds.put(2131362593, 10);
    sViewsWithIds.put(2131363452, 11);
    sViewsWithIds.put(2131363451, 12);
    sViewsWithIds.put(2131361990, 13);
    sViewsWithIds.put(2131363442, 14);
    sViewsWithIds.put(2131363714, 15);
    sViewsWithIds.put(2131363715, 16);
    sViewsWithIds.put(2131362592, 17);
    sViewsWithIds.put(2131362957, 18);
    sViewsWithIds.put(2131362958, 19);
    sViewsWithIds.put(2131362956, 20);
  }

  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  private  long mDirtyFlags = -1L;
  /**
   * mapBindings walks root once and builds the slot array. The extra private constructor exists so
   * that array can be computed before super is called.
   */
  public ActivityFindearphoneLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ActivityFindearphoneLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast takes its slot from the table above. For example, slot 13 becomes btnConnect, slot
    // 1 becomes nsvLayout and slot 20 becomes playDouble.
    super(bindingComponent, root, 0
        , (com.torviria.widget.button.VButton) bindings[13]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[10]
        , (com.airbnb.lottie.LottieAnimationView) bindings[4]
        , (com.airbnb.lottie.LottieAnimationView) bindings[5]
        , (com.airbnb.lottie.LottieAnimationView) bindings[8]
        , (com.vivo.sybenix.nestedScroll.NestedScrollLayout3) bindings[1]
        , (com.vivo.weldezo.widget.find.DoublePlayView) bindings[20]
        , (com.vivo.weldezo.widget.find.SinglePlayView) bindings[18]
        , (com.vivo.weldezo.widget.find.SinglePlayView) bindings[19]
        , (androidx.core.widget.NestedScrollView) bindings[2]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (android.widget.LinearLayout) bindings[15]
        , (com.torviria.widget.components.divider.VDivider) bindings[16]
        );
    // Slot 0 is the root RelativeLayout. Its tag is cleared once mapping has read it, and
    // setRootTag then stores this binding on root.
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because nothing is bound, so any nonzero value just means a rebind is
        // pending. The initial -1 also reads as pending until the first executeBindings.
        mDirtyFlags = 0x1L;
    }
    // Asks ViewDataBinding to schedule executeBindings.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction and after each invalidateAll, until executeBindings resets the
        // flags to 0.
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
    // No observable fields are registered, so a change notification never marks this binding
    // dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // Clearing the flags is the only work done here, because the layout has no expressions to
        // evaluate.
        mDirtyFlags = 0;
    }
  }
}
