/*
 * Drives the activity layout's TwsCaltaVoView from three inputs using a dirty-bit scheme. Each
 * setter stores its value, sets one bit in mDirtyFlags and requests a rebind. The observable
 * viewBean and viewModel also set their bit when they report a change through onFieldChange.
 * executeBindings takes and clears the bits under the lock, then pushes only the changed inputs to
 * pairView, in the order dimension, model, bean.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import app.msg.CaltaVoViewModel;
import caltavo.dimension.CaltaVoViewDelegate;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;

public class ActivityTwsCaltaVoBindingImpl extends ActivityTwsCaltaVoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final FrameLayout mboundView0;

  /**
   * Bits: 0x1 is viewBean, 0x2 is viewModel, 0x4 is viewDimension and 0x8 is a full refresh.
   * Starting at -1 sets every bit, so hasPendingBindings is true before the first executeBindings.
   */
  private long mDirtyFlags = -1L;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public ActivityTwsCaltaVoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots: index 0 is the root FrameLayout and index 1 is the pair view. With no id table,
    // both are found through their tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ActivityTwsCaltaVoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 2
        , (com.android.vivo.tws.caltavo.widgets.TwsCaltaVoView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.pairView.setTag(null);
    setRootTag(root);
    // Schedules the first pass so that pairView receives all three inputs even if no setter is
    // ever called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 lies inside all three masks in executeBindings, so a full refresh re-pushes every
        // input to pairView, null ones included.
        mDirtyFlags = 0x8L;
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
    // Any id not listed here returns false, which tells the caller the variable does not belong to
    // this layout.
    if (79 == variableId) {
      setViewBean((CaltaVoUI) variable);
    }
    else if (81 == variableId) {
      setViewModel((CaltaVoViewModel) variable);
    }
    else if (80 == variableId) {
      setViewDimension((CaltaVoViewDelegate) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewBean(@Nullable CaltaVoUI ViewBean) {
    // Slot 0 starts watching the new bean in place of the old one. viewDimension has no slot, so
    // later changes inside it mark nothing dirty.
    updateRegistration(0, ViewBean);
    this.mViewBean = ViewBean;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(79);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable CaltaVoViewModel ViewModel) {
    updateRegistration(1, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(81);
    super.requestRebind();
  }

  @Override
  public void setViewDimension(@Nullable CaltaVoViewDelegate ViewDimension) {
    this.mViewDimension = ViewDimension;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(80);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewBean((CaltaVoUI) object, fieldId);
      case 1 :
        return onChangeViewModel((CaltaVoViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewBean(CaltaVoUI ViewBean, int fieldId) {
    // Only a change reported with field id 0 counts. Any other id returns false and leaves the
    // flags untouched.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModel(CaltaVoViewModel ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing in one locked step means a setter that runs during the pass sets a
      // fresh bit, which gets a pass of its own.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CaltaVoUI viewBean = mViewBean;
    CaltaVoViewModel viewModel = mViewModel;
    CaltaVoViewDelegate viewDimension = mViewDimension;

    // Example: after setViewModel alone the flags are 0x2, so only the 0xa mask is nonzero and
    // only setViewModel reaches pairView. After invalidateAll the flags are 0x8, and all three
    // calls run.
    long dirtyFlagsOrDataBind = dirtyFlags & 0x9L;
    long dirtyFlagsOrViewModel = dirtyFlags & 0xaL;
    long dirtyFlagsOrViewDimension = dirtyFlags & 0xcL;
    if (dirtyFlagsOrViewDimension != 0) {
      this.pairView.setViewDimension(viewDimension);
    }
    if (dirtyFlagsOrViewModel != 0) {
      this.pairView.setViewModel(viewModel);
    }
    if (dirtyFlagsOrDataBind != 0) {
      this.pairView.setViewBean(viewBean);
    }
  }
}
