/*
 * Implements the log feedback record binding with no observed fields and no binding expressions:
 * the view model is only stored, and executeBindings just clears the dirty flags. Construction
 * maps the root and four id-tagged views into a five-slot array, passes them to the base
 * constructor, and schedules one rebind through invalidateAll.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.settings.log.viewmodel.LogFeedbackRecordViewModel;

public class ActivityLogFeedbackRecordBindingImpl extends ActivityLogFeedbackRecordBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Keys are view resource ids and values are slots in the bindings array; slot 0 is the root,
    // so the four tagged views take slots 1 to 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362817, 1);
    sViewsWithIds.put(2131363038, 2);
    sViewsWithIds.put(2131362406, 3);
    sViewsWithIds.put(2131363547, 4);
  }

  public ActivityLogFeedbackRecordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityLogFeedbackRecordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count is 0 because no observable is registered, which is why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (com.vivo.sybenix.nestedScroll.NestedScrollLayout) bindings[1]
        , (com.torviria.widget.recyclerview.VRecyclerView) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        );
    // Clears the layout tag that mapBindings read, and then setRootTag attaches this binding to
    // the root; the reverse order would erase the binding's tag.
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the only dirty bit this binding uses; any non-zero value makes hasPendingBindings
        // report true until executeBindings clears it.
        mDirtyFlags = 0x2L;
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
    if (81 == variableId) {
      setViewModel((LogFeedbackRecordViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  /**
   * This only stores the value and requests no rebind, so changing the view model updates no view
   * here.
   */
  public void setViewModel(@Nullable LogFeedbackRecordViewModel ViewModel) {
    this.mViewModel = ViewModel;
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
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
