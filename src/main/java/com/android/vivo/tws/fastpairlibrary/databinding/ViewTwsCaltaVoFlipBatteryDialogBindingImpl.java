/*
 * Concrete binding for the flip battery dialog. mapBindings walks the inflated tree once into a
 * seven-slot array; the constructor passes five slots to the base class and keeps two for the
 * unnamed outer containers. The three included ear bindings are registered as contained bindings,
 * and lifecycle, invalidation and pending checks are all forwarded to them. mDirtyFlags holds one
 * bit per included binding plus a full-rebind bit. onFieldChange sets a bit when an included
 * binding reports a change, and executeBindings clears the flags and runs the included bindings.
 * The binding has no variables, so nothing else is bound.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.vivo.commonbase.view.MarqueTextView;

public class ViewTwsCaltaVoFlipBatteryDialogBindingImpl extends ViewTwsCaltaVoFlipBatteryDialogBinding {
  /**
   * Describes the layout's include tags. Under the view in slot 1, three includes of one layout go
   * to slots 2, 3 and 4.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(1, new String[] {"include_view_flip_out_battery", "include_view_flip_out_battery", "include_view_flip_out_battery"}, new int[] {2, 3, 4}, new int[] {2131558562, 2131558562, 2131558562});
    // Lists ids of views that have no binding expressions. The two ids map to slots 5 and 6, which
    // the constructor passes on as layDialog and titleText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362559, 5);
    sViewsWithIds.put(2131363408, 6);
  }

  private final LinearLayout mboundView0;

  private final ConstraintLayout mboundView1;

  /**
   * Starts at -1, with every bit set, so the binding reads as dirty until the constructor's
   * invalidateAll narrows the flags to 0x8.
   */
  private long mDirtyFlags = -1L;

  public ViewTwsCaltaVoFlipBatteryDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 is the size of the binding array, matching the count given to sIncludes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ViewTwsCaltaVoFlipBatteryDialogBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The 3 local fields are one per included binding, matching ids 0 to 2 in onFieldChange. Slot
    // 4 is the case ear, slot 2 the left ear and slot 3 the right ear.
    super(bindingComponent, root, 3
        , (IncludeViewFlipOutBatteryBinding) bindings[4]
        , (IncludeViewFlipOutBatteryBinding) bindings[2]
        , (IncludeViewFlipOutBatteryBinding) bindings[3]
        , (android.widget.LinearLayout) bindings[5]
        , (com.vivo.commonbase.view.MarqueTextView) bindings[6]
        );
    // Registering each included binding as contained routes any rebind it requests through this
    // parent binding.
    setContainedBinding(this.includeLayoutCaseEar);
    setContainedBinding(this.includeLayoutLeftEar);
    setContainedBinding(this.includeLayoutRightEar);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tags that were set on these two containers in the layout, since mapping is now
    // done.
    this.mboundView0.setTag(null);
    this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Tags the root so that a later bind or lookup on this view finds this binding.
    setRootTag(root);
    // Marks everything dirty so the first frame binds the whole tree.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 3 (0x8), the full-rebind bit. No per-include bit is set because each
        // included binding invalidates itself just below.
        mDirtyFlags = 0x8L;
    }
    includeLayoutLeftEar.invalidateAll();
    includeLayoutRightEar.invalidateAll();
    includeLayoutCaseEar.invalidateAll();
    // Schedules executeBindings for a later pass instead of running it immediately.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Checks this binding's own flags first and then each included binding in turn. Any single
        // pending binding is enough to return true.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (includeLayoutLeftEar.hasPendingBindings()) {
        return true;
    }
    if (includeLayoutRightEar.hasPendingBindings()) {
        return true;
    }
    if (includeLayoutCaseEar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared, so every id is accepted and the method returns true without
    // storing anything.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Forwarded so that the included bindings observe the same lifecycle owner as this binding.
    super.setLifecycleOwner(lifecycleOwner);
    includeLayoutLeftEar.setLifecycleOwner(lifecycleOwner);
    includeLayoutRightEar.setLifecycleOwner(lifecycleOwner);
    includeLayoutCaseEar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids follow the registration order: 0 is the right ear, 1 the left ear and 2 the
    // case ear. Any other id returns false and marks nothing.
    switch (localFieldId) {
      case 0 :
        return onChangeIncludeLayoutRightEar((IncludeViewFlipOutBatteryBinding) object, fieldId);
      case 1 :
        return onChangeIncludeLayoutLeftEar((IncludeViewFlipOutBatteryBinding) object, fieldId);
      case 2 :
        return onChangeIncludeLayoutCaseEar((IncludeViewFlipOutBatteryBinding) object, fieldId);
    }
    return false;
  }

  // field id 0 means any property of the included binding changed
  private boolean onChangeIncludeLayoutRightEar(IncludeViewFlipOutBatteryBinding includeLayoutRightEar,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // Sets bit 0. Returning true tells the base class to request a rebind.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // Any other field id returns false, so no rebind follows from it.
    return false;
  }

  private boolean onChangeIncludeLayoutLeftEar(IncludeViewFlipOutBatteryBinding includeLayoutLeftEar,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // Sets bit 1 for the left ear.
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIncludeLayoutCaseEar(IncludeViewFlipOutBatteryBinding includeLayoutCaseEar,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // Sets bit 2 for the case ear.
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // The individual bits are never read here: every pass runs all three included bindings. The
      // flags are cleared first, so a change that arrives during the pass marks the binding dirty
      // again.
      mDirtyFlags = 0;
    }
    // executeBindingsOn runs each included binding's pending work now instead of waiting for its
    // own scheduled pass.
    executeBindingsOn(includeLayoutLeftEar);
    executeBindingsOn(includeLayoutRightEar);
    executeBindingsOn(includeLayoutCaseEar);
  }
  /* flag mapping
        flag 0 (0x1L): includeLayoutRightEar
        flag 1 (0x2L): includeLayoutLeftEar
        flag 2 (0x4L): includeLayoutCaseEar
        flag 3 (0x8L): null
      flag mapping end*/
}
