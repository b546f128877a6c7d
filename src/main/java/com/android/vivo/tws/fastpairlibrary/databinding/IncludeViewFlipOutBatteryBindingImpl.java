/*
 * Builds the battery include binding by mapping its three views and tracks a single refresh bit,
 * because the layout has no variables or expressions. executeBindings therefore only clears that
 * bit, and the views keep whatever their holder sets on them.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.vivo.tws.fastpairlibrary.R;

public class IncludeViewFlipOutBatteryBindingImpl extends IncludeViewFlipOutBatteryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The ids take slots 1 and 2, and slot 0 is left for the root, which is found by its tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_ear_logo, 1);
    sViewsWithIds.put(R.id.tv_process, 2);
  }

  private long mDirtyFlags = -1L;

  public IncludeViewFlipOutBatteryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots, one per view, matching the three casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private IncludeViewFlipOutBatteryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Only the root's tag is cleared, because the other two views were found by id.
    this.batterylay.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit covers everything, and hasPendingBindings stays true until executeBindings
        // zeroes it.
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
