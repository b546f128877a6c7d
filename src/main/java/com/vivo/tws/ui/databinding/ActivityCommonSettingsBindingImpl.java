/*
 * Concrete binding for the common settings layout. The constructor maps the layout's tagged views
 * into an array, keeps the root RelativeLayout and the FrameLayout container, and marks itself
 * dirty. Because there are no variables and no observed fields, executeBindings only clears the
 * dirty flags.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;

public class ActivityCommonSettingsBindingImpl extends ActivityCommonSettingsBinding {
  /**
   * Null because no included layouts need mapping.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps the container's view id to slot 1 of the bindings array; slot 0 holds the root.
   */
  private static final SparseIntArray sViewsWithIds;

  private final RelativeLayout mboundView0;

  /**
   * Bit set of pending work. It starts at -1, meaning everything is dirty, until the constructor's
   * invalidateAll narrows it to 0x1.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.settings_container, 1);
  }

  public ActivityCommonSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings walks root and fills an array of 2 entries: index 0 is the root layout and index
    // 1 the settings container.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ActivityCommonSettingsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (FrameLayout) bindings[1]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the tag the runtime used to locate this view while mapping.
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so DataBindingUtil can later find it from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag this binding sets; any nonzero value makes hasPendingBindings return
      // true.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed to the base is 0, so no observed field exists whose change
    // could need a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // With nothing to push to views, resetting to 0 leaves hasPendingBindings false until
      // invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
}
