/*
 * Concrete binding for the seven-view layout above. A static id-to-slot table drives mapBindings,
 * and the constructor casts the resulting slots into the parent's fields. With no variables or
 * observed fields, the dirty-flag cycle only sets and clears one bit.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityHelpBindingImpl extends ActivityHelpBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots 1 through 7. Slot 0 is the root, so the array size passed to
   * mapBindings is 8.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(2131362848, 1);
    sViewsWithIds.put(2131363514, 2);
    sViewsWithIds.put(2131363559, 3);
    sViewsWithIds.put(2131362656, 4);
    sViewsWithIds.put(2131363558, 5);
    sViewsWithIds.put(2131362383, 6);
    sViewsWithIds.put(2131363552, 7);
  }

  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  private  long mDirtyFlags = -1L;
  public ActivityHelpBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Computes the slot array before delegating, because super must receive the views already
    // resolved.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityHelpBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts follow the table. For example, slot 1 becomes nsvContainer and slot 6 becomes
    // helpResetDesc.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[6]
        , (com.vivo.commonbase.round.RoundLinearLayout) bindings[4]
        , (androidx.core.widget.NestedScrollView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        );
    // The root RelativeLayout sits in slot 0. Its tag is cleared after mapping, then setRootTag
    // records this binding on root.
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit marks a pending rebind; there is nothing else to track.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reports pending work from construction until executeBindings runs.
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
        // Only resets the flags, since no view depends on binding data.
        mDirtyFlags = 0;
    }
  }
}
