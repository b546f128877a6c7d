/*
 * Concrete binding for the layout. One pass over the inflated tree fills a 14-slot array: thirteen
 * slots go to the base-class fields, and slot 0, the root, is kept privately. Rebinding hangs on a
 * single dirty bit that invalidateAll sets and executeBindings consumes. The only work done when
 * the bit is set is styling canHearBtn. No observable fields or variables are tracked, so after
 * construction only invalidateAll can mark the binding dirty again.
 */
package com.vivo.tws.ui.databinding;

import J4.ThemeColorHelper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import b6.ButtonStyleHelper;

import com.vivo.tws.ui.R;

public class ActivityRenviLiaCustomPadBindingImpl extends ActivityRenviLiaCustomPadBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Slots 2 to 13 are found by view id. Slots 0 and 1 are absent because mapBindings finds the
    // root and canHearBtn by their binding tags.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.scrollView, 3);
    sViewsWithIds.put(R.id.relative_content, 4);
    sViewsWithIds.put(R.id.test_hint, 5);
    sViewsWithIds.put(R.id.left_curve, 6);
    sViewsWithIds.put(R.id.left_curve_layout, 7);
    sViewsWithIds.put(R.id.right_curve, 8);
    sViewsWithIds.put(R.id.right_curve_layout, 9);
    sViewsWithIds.put(R.id.test_progress_text, 10);
    sViewsWithIds.put(R.id.tv_percent, 11);
    sViewsWithIds.put(R.id.test_progress, 12);
    sViewsWithIds.put(R.id.no_hear_btn, 13);
  }
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public ActivityRenviLiaCustomPadBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 is the array size, covering slots 0 through 13, and the constructor below casts each slot
    // to its field type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ActivityRenviLiaCustomPadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (com.torviria.widget.button.VButton) bindings[1]
      , (android.widget.RelativeLayout) bindings[6]
      , (com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView) bindings[7]
      , (com.torviria.widget.button.VButton) bindings[13]
      , (android.widget.RelativeLayout) bindings[4]
      , (android.widget.RelativeLayout) bindings[8]
      , (com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView) bindings[9]
      , (android.widget.ScrollView) bindings[3]
      , (android.widget.TextView) bindings[5]
      , (com.vivo.commonbase.view.VProgressBar) bindings[12]
      , (android.widget.TextView) bindings[10]
      , (android.view.View) bindings[2]
      , (android.widget.TextView) bindings[11]
      );
    // Both this button and the root were located by tag, so their tags are cleared once lookup is
    // done. setRootTag then ties this binding to the root view.
    this.canHearBtn.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning 1 instead of OR-ing is enough, because bit 0 is the only flag executeBindings
        // reads.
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are read and reset under the same lock invalidateAll uses, so an invalidation
      // during the styling below sets the bit again for the next pass. Example: after construction
      // the snapshot is 1, the branch runs, mDirtyFlags is 0, and hasPendingBindings returns
      // false.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // tint the "can hear" button with the current theme colour
      ButtonStyleHelper.applyThemeColor(this.canHearBtn, ThemeColorHelper.getThemeColor(getRoot().getContext()));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
