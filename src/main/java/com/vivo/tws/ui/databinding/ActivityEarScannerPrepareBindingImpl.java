/*
 * Fills the screen's view references from the inflated tree and applies resource-based
 * measurements in a single binding pass. The constructor maps views into an eleven-slot array,
 * clears their binding tags and marks everything dirty. executeBindings then reads dimension
 * values through the application context and sets paddings, margins, button width and stroke
 * offset. The bottom inset from CommonUtils is used both as scroll padding and as the bottom
 * container's margin. No observable data or variables are involved, so the only dirty bit is the
 * one invalidateAll sets.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;

import app.AppContextHolder;

import app.compat.ViewUtils;
import app.theme2.ViewDisplayUtils;
import app.util2.CommonUtils;

public class ActivityEarScannerPrepareBindingImpl extends ActivityEarScannerPrepareBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Maps a view id to its slot in the bindings array for views found by id rather than by binding
   * tag; for example the first entry puts the toolbar in slot 7 and the second puts tvTitle in
   * slot 8.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  /**
   * Starts at -1 (all bits set), but the constructor's invalidateAll narrows it to bit 0x1, the
   * only bit executeBindings tests.
   */
  private long mDirtyFlags = -1L;
  
  private final RelativeLayout mboundView0;
  
  static {
    sViewsWithIds.put(2131363415, 7);
    sViewsWithIds.put(2131363629, 8);
    sViewsWithIds.put(2131363726, 9);
    sViewsWithIds.put(2131363715, 10);
  }
  
  public ActivityEarScannerPrepareBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Walks root once and fills 11 slots: slots 0 to 6 come from tagged views and slots 7 to 10
    // come from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  
  private ActivityEarScannerPrepareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (VButton)bindings[6], (ScrollView)bindings[1], (View)bindings[7], (TextView)bindings[2], (TextView)bindings[3], (TextView)bindings[8], (RelativeLayout)bindings[5], (VDivider)bindings[10], (VListContent)bindings[4], (VListContent)bindings[9]);
    // The tags on bound views carried the markers mapBindings read; they are cleared now that the
    // views are held in fields.
    this.buttonContinue.setTag(null);
    this.mboundView0 = (RelativeLayout)bindings[0];
    this.mboundView0.setTag(null);
    this.scrollView.setTag(null);
    this.tvDesc.setTag(null);
    this.tvTestingContent.setTag(null);
    this.viewBottomContainer.setTag(null);
    this.viewScanner.setTag(null);
    // setRootTag ties this binding to root so it can be found again from the view; invalidateAll
    // then schedules the first pass.
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Flags are copied and cleared under the lock, so a rebind requested during this pass sets
      // fresh bits instead of being lost.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    int scannerMarginTop = 0;
    int scrollPaddingTop = 0;
    int contentPadding = 0;
    int testingContentMarginTop = 0;
    if ((dirtyFlags & 0x1L) != 0L) {
      scannerMarginTop = ViewUtils.getDimensionPixelSize(AppContextHolder.appContext.getApplicationContext(), 2131167388);
      scrollPaddingTop = ViewUtils.getDimensionPixelSize(AppContextHolder.appContext.getApplicationContext(), 2131167565);
      contentPadding = ViewUtils.getDimensionPixelSize(AppContextHolder.appContext.getApplicationContext(), 2131167543);
      testingContentMarginTop = ViewUtils.getDimensionPixelSize(AppContextHolder.appContext.getApplicationContext(), 2131167766);
    } 
    if ((dirtyFlags & 0x1L) != 0L) {
      AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.buttonContinue);
      AppContextHolder.setButtonStrokeOffset(ViewDisplayUtils.getStrokeOffset(getRoot().getContext(), this.buttonContinue), this.buttonContinue);
      ViewBindingAdapter.setPaddingTop((View)this.scrollView, scrollPaddingTop);
      ViewBindingAdapter.setPaddingBottom((View)this.scrollView, CommonUtils.getBottomInset(getRoot().getContext()));
      AppContextHolder.setViewPaddingStart(contentPadding, this.tvDesc);
      AppContextHolder.setViewPaddingEnd(contentPadding, this.tvDesc);
      AppContextHolder.setViewPaddingStart(contentPadding, this.tvTestingContent);
      AppContextHolder.setViewMarginTop(testingContentMarginTop, this.tvTestingContent);
      AppContextHolder.setViewPaddingEnd(contentPadding, this.tvTestingContent);
      AppContextHolder.setViewMarginBottom(CommonUtils.getBottomInset(getRoot().getContext()), this.viewBottomContainer);
      AppContextHolder.setViewMarginTop(scannerMarginTop, this.viewScanner);
    } 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0L)
        return true; 
      return false;
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 1L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed (localFieldCount is 0), so no change callback ever marks this binding
    // dirty.
    return false;
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }
}
