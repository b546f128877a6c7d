/*
 * Keeps the dialog layout's TwsCaltaVoView in step with three inputs through bits in mDirtyFlags.
 * Setters and observed changes set bits and request a rebind. executeBindings consumes the bits
 * atomically and calls only the pairView setters whose input changed or that a full refresh
 * covers.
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

public class DialogTwsCaltaVoBindingImpl extends DialogTwsCaltaVoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final FrameLayout mboundView0;

  /**
   * 0x1 is viewBean, 0x2 is viewModel, 0x4 is viewDimension and 0x8 is refresh all. The initial -1
   * has every bit set, so a pass is pending from the start.
   */
  private long mDirtyFlags = -1L;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public DialogTwsCaltaVoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Index 0 receives the root FrameLayout and index 1 the pair view, both located by tag because
    // sViewsWithIds is null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private DialogTwsCaltaVoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 2
        , (com.android.vivo.tws.caltavo.widgets.TwsCaltaVoView) bindings[1]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.pairView.setTag(null);
    setRootTag(root);
    // Guarantees one pass that hands all three inputs to pairView, even when they are still null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The refresh bit falls inside the 0x9, 0xa and 0xc masks, so every input is pushed again.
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
    // 79, 81 and 80 are the same ids each setter passes to notifyPropertyChanged. Any other id
    // returns false.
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
    // Slot 1 observes the new model in place of the previous one. setViewDimension registers
    // nothing, so only a new dimension object triggers a push.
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
    // A report with field id 0 marks the bean dirty and returns true. Other ids return false and
    // change nothing.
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
      // The flags are copied and zeroed under the lock, so any setter that runs while views update
      // sets a new bit for a later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CaltaVoUI viewBean = mViewBean;
    CaltaVoViewModel viewModel = mViewModel;
    CaltaVoViewDelegate viewDimension = mViewDimension;

    // Example: setViewDimension then setViewBean give 0x5. The 0xc and 0x9 masks are then nonzero
    // and 0xa is zero, so the dimension and bean reach pairView but the model does not.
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
