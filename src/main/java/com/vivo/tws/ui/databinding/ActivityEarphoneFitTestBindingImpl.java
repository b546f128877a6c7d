/*
 * Binds a four-step fit-test screen to a model. The model's status picks which of four included
 * sections and their buttons are visible, its title feeds the heading text, and the buttons share
 * a click listener whose target is the model. Five observed sources, the model and the four nested
 * bindings, each own a local field id. Changes set bits in mDirtyFlags, and executeBindings
 * recomputes only the views whose bits are set, then runs each nested binding's own pass.
 * invalidateAll sets bit 0x80, which also applies button widths and bottom spacing that no other
 * change touches.
 */
package com.vivo.tws.ui.databinding;

import androidx.databinding.library.baseAdapters.BR;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;

import app.AppContextHolder;

import app.compat.ViewUtils;
import app.theme2.ViewDisplayUtils;
import app.util2.CommonUtils;

import fittest.viewmodel.FitTestViewModel;

public class ActivityEarphoneFitTestBindingImpl extends ActivityEarphoneFitTestBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  private long mDirtyFlags = -1L;
  
  /**
   * Created on the first pass that has a model and reused afterwards; only its target changes.
   */
  private DelegatingClickListener mStatusOnClickAndroidViewViewOnClickListener;
  
  private final RelativeLayout mboundView0;
  
  private final RelativeLayout mboundView3;
  
  static {
    // Seventeen slots; setIncludes says the view in slot 2 holds four included layouts, matched by
    // name, whose bindings go to slots 9 to 12.
    IncludedLayouts includedLayouts = new IncludedLayouts(17);
    sIncludes = includedLayouts;
    includedLayouts.setIncludes(2, new String[] { "introduce_fit_test_layout", "start_the_test_layout", "testing_layout", "test_result_layout" }, new int[] { 9, 10, 11, 12 }, new int[] { 2131558563, 2131558810, 2131558827, 2131558822 });
    sViewsWithIds.put(2131363415, 8);
    sViewsWithIds.put(2131363294, 13);
    sViewsWithIds.put(2131362932, 14);
    sViewsWithIds.put(2131363714, 15);
    sViewsWithIds.put(2131363715, 16);
  }
  
  public ActivityEarphoneFitTestBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  
  private ActivityEarphoneFitTestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 5 reserves ids 0 to 4 for the model and the four includes, as
    // dispatched in onFieldChange.
    super(bindingComponent, root, 5, (VButton)bindings[4], (RelativeLayout)bindings[2], (TextView)bindings[1], (IntroduceFitTestLayoutBinding)bindings[9], (RelativeLayout)bindings[14], (VButton)bindings[5], (StartTheTestLayoutBinding)bindings[10], (ScrollView)bindings[13], (VButton)bindings[7], (TestResultLayoutBinding)bindings[12], (VButton)bindings[6], (TestingLayoutBinding)bindings[11], (View)bindings[8], (LinearLayout)bindings[15], (VDivider)bindings[16]);
    this.fitTestButton.setTag(null);
    this.fitTestLayout.setTag(null);
    this.fitTestTitle.setTag(null);
    // setContainedBinding links each include to this binding so its change notifications and
    // rebind requests reach the parent.
    setContainedBinding(this.introduceFitTest);
    this.mboundView0 = (RelativeLayout)bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (RelativeLayout)bindings[3];
    this.mboundView3.setTag(null);
    this.startTestButton.setTag(null);
    setContainedBinding(this.startTheTestLayout);
    this.testResultButton.setTag(null);
    setContainedBinding(this.testResultLayout);
    this.testingButton.setTag(null);
    setContainedBinding(this.testingLayout);
    setRootTag(root);
    // The constructor ends with a full invalidation so the first pass sets every view.
    invalidateAll();
  }
  
  /**
   * Field id 0 marks a change to the whole include and sets bit 0x2; the include's own views are
   * refreshed by its pass at the end of executeBindings.
   */
  private boolean onChangeIntroduceFitTest(IntroduceFitTestLayoutBinding binding, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x2L;
        return true;
      } 
    } 
    return false;
  }
  
  private boolean onChangeStartTheTestLayout(StartTheTestLayoutBinding binding, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x10L;
        return true;
      } 
    } 
    return false;
  }
  
  // testTitle feeds the title text, currentStatus the step visibilities
  private boolean onChangeStatus(FitTestViewModel status, int fieldId) {
    // Field id 0 is a change of the whole model and sets bit 0x1, which is part of the title,
    // visibility and listener masks.
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x1L;
        return true;
      } 
    } 
    if (fieldId == BR.testTitle) {
      synchronized (this) {
        this.mDirtyFlags |= 0x20L;
        return true;
      } 
    } 
    if (fieldId == BR.currentStatus) {
      synchronized (this) {
        this.mDirtyFlags |= 0x40L;
        return true;
      } 
    } 
    return false;
  }
  
  private boolean onChangeTestResultLayout(TestResultLayoutBinding binding, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x8L;
        return true;
      } 
    } 
    return false;
  }
  
  private boolean onChangeTestingLayout(TestingLayoutBinding binding, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.mDirtyFlags |= 0x4L;
        return true;
      } 
    } 
    return false;
  }
  
  @Override
  public void executeBindings() {
    // Bit meanings are 0x1 model, 0x2 to 0x10 the includes, 0x20 title, 0x40 status and 0x80 full
    // invalidation. Each mask below combines a property bit with 0x1 and 0x80, so a new model or a
    // full refresh redoes that property too.
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    FitTestViewModel fitTestViewModel = this.mStatus;
    DelegatingClickListener clickListener = null;
    String str = null;
    int introduceVisibility = 0;
    int startTestVisibility = 0;
    int testingVisibility = 0;
    int testResultVisibility = 0;
    // 0xE1 is the union of the title (0xA1), visibility (0xC1) and listener (0x81) masks, so the
    // model reads are skipped when none of them applies.
    if ((0xE1L & dirtyFlags) != 0L) {
      if ((0xA1L & dirtyFlags) != 0L && fitTestViewModel != null)
        str = fitTestViewModel.testTitle; 
      if ((dirtyFlags & 0xC1L) != 0L) {
        int status;
        // A null model counts as status 0, so the introduction section is shown.
        if (fitTestViewModel != null) {
          status = fitTestViewModel.status;
        } else {
          status = 0;
        } 
        // Only the section of the current test step is shown
        boolean isTesting = (status == 2);
        boolean isIntroduce = (status == 0);
        boolean isResult = (status == 3);
        boolean isStart = (status == 1);
        if ((dirtyFlags & 0xC1L) != 0L) {
          if (isTesting) {
            dirtyFlags |= 0x2000L;
          } else {
            dirtyFlags |= 0x1000L;
          } 
        } 
        if ((dirtyFlags & 0xC1L) != 0L) {
          if (isIntroduce) {
            dirtyFlags |= 0x200L;
          } else {
            dirtyFlags |= 0x100L;
          } 
        } 
        if ((dirtyFlags & 0xC1L) != 0L) {
          if (isResult) {
            dirtyFlags |= 0x8000L;
          } else {
            dirtyFlags |= 0x4000L;
          } 
        } 
        if ((dirtyFlags & 0xC1L) != 0L) {
          if (isStart) {
            dirtyFlags |= 0x800L;
          } else {
            dirtyFlags |= 0x400L;
          } 
        } 
        // 0 and 8 are View.VISIBLE and View.GONE. For status 2 only the testing pair is visible,
        // and a status outside 0 to 3 hides all four.
        testingVisibility = isTesting ? 0 : 8;
        introduceVisibility = isIntroduce ? 0 : 8;
        testResultVisibility = isResult ? 0 : 8;
        startTestVisibility = isStart ? 0 : 8;
      } 
      // Without a model, clickListener stays null and the buttons below get their listener
      // cleared.
      if ((dirtyFlags & 0x81L) != 0L && fitTestViewModel != null) {
        clickListener = this.mStatusOnClickAndroidViewViewOnClickListener;
        if (clickListener == null) {
          clickListener = new DelegatingClickListener();
          this.mStatusOnClickAndroidViewViewOnClickListener = clickListener;
        } 
        clickListener.target = fitTestViewModel;
      } 
    } 
    // Runs only after invalidateAll: the bottom inset becomes mboundView3's bottom margin and the
    // button stroke offset becomes its bottom padding.
    if ((0x80L & dirtyFlags) != 0L) {
      AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.fitTestButton);
      AppContextHolder.setViewMarginBottom(CommonUtils.getBottomInset(getRoot().getContext()), this.mboundView3);
      ViewBindingAdapter.setPaddingBottom(this.mboundView3, ViewDisplayUtils.getStrokeOffset(getRoot().getContext(), this.fitTestButton));
      AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.startTestButton);
      AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.testResultButton);
      AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.testingButton);
    } 
    if ((dirtyFlags & 0x81L) != 0L) {
      // The three buttons share one listener instance.
      this.fitTestButton.setOnClickListener(clickListener);
      this.startTestButton.setOnClickListener(clickListener);
      this.testResultButton.setOnClickListener(clickListener);
    } 
    if ((dirtyFlags & 0xC1L) != 0L) {
      // Each section and its button get the same visibility, so they appear and disappear
      // together.
      this.fitTestButton.setVisibility(introduceVisibility);
      this.introduceFitTest.getRoot().setVisibility(introduceVisibility);
      this.startTestButton.setVisibility(startTestVisibility);
      this.startTheTestLayout.getRoot().setVisibility(startTestVisibility);
      this.testResultButton.setVisibility(testResultVisibility);
      this.testResultLayout.getRoot().setVisibility(testResultVisibility);
      this.testingButton.setVisibility(testingVisibility);
      this.testingLayout.getRoot().setVisibility(testingVisibility);
    } 
    if ((dirtyFlags & 0xA1L) != 0L)
      TextViewBindingAdapter.setText(this.fitTestTitle, str); 
    // Nested bindings run after the parent, so their own dirty bits are processed in the same
    // pass.
    ViewDataBinding.executeBindingsOn((ViewDataBinding)this.introduceFitTest);
    ViewDataBinding.executeBindingsOn((ViewDataBinding)this.startTheTestLayout);
    ViewDataBinding.executeBindingsOn((ViewDataBinding)this.testingLayout);
    ViewDataBinding.executeBindingsOn((ViewDataBinding)this.testResultLayout);
  }
  
  @Override
  public boolean hasPendingBindings() {
    // Pending work in any include also counts, since executeBindings runs those includes too.
    synchronized (this) {
      if (this.mDirtyFlags != 0L)
        return true; 
    } 
    if (this.introduceFitTest.hasPendingBindings())
      return true; 
    if (this.startTheTestLayout.hasPendingBindings())
      return true; 
    if (this.testingLayout.hasPendingBindings())
      return true; 
    if (this.testResultLayout.hasPendingBindings())
      return true; 
    return false;
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 128 is bit 0x80; the includes keep their own flags, so each is invalidated separately.
      this.mDirtyFlags = 128L;
    } 
    this.introduceFitTest.invalidateAll();
    this.startTheTestLayout.invalidateAll();
    this.testingLayout.invalidateAll();
    this.testResultLayout.invalidateAll();
    requestRebind();
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids are 0 model, 1 introduce, 2 testing, 3 result and 4 start; any other id is
    // ignored.
    if (localFieldId != 0) {
      if (localFieldId != 1) {
        if (localFieldId != 2) {
          if (localFieldId != 3) {
            if (localFieldId != 4)
              return false; 
            return onChangeStartTheTestLayout((StartTheTestLayoutBinding)object, fieldId);
          } 
          return onChangeTestResultLayout((TestResultLayoutBinding)object, fieldId);
        } 
        return onChangeTestingLayout((TestingLayoutBinding)object, fieldId);
      } 
      return onChangeIntroduceFitTest((IntroduceFitTestLayoutBinding)object, fieldId);
    } 
    return onChangeStatus((FitTestViewModel)object, fieldId);
  }
  
  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // Passes the owner on to each include so that each observes with the same lifecycle as this
    // binding.
    super.setLifecycleOwner(lifecycleOwner);
    this.introduceFitTest.setLifecycleOwner(lifecycleOwner);
    this.startTheTestLayout.setLifecycleOwner(lifecycleOwner);
    this.testingLayout.setLifecycleOwner(lifecycleOwner);
    this.testResultLayout.setLifecycleOwner(lifecycleOwner);
  }
  
  @Override
  public void setStatus(FitTestViewModel status) {
    // Registers the model at local field 0 and drops any previous registration, so the model's
    // property changes arrive in onFieldChange.
    updateRegistration(0, status);
    this.mStatus = status;
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
    } 
    // 71 is the variable id that setVariable matches for this model; notifying it lets observers
    // of this binding's status property react.
    notifyPropertyChanged(71);
    super.requestRebind();
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the status variable is accepted; any other id returns false so the caller knows nothing
    // was set.
    if (71 == variableId) {
      setStatus((FitTestViewModel)variable);
      return true;
    } 
    return false;
  }
}
