/*
 * Declares the views of a fit-test screen, including four nested bindings for included
 * sub-layouts, and the status model the screen is bound to. The subclass constructor hands in the
 * views. Callers attach or inflate through the static entry points, which all use one layout id,
 * and then supply the model through setStatus. The implementation of setStatus records the change
 * and schedules a rebind.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;

import fittest.viewmodel.FitTestViewModel;

public abstract class ActivityEarphoneFitTestBinding extends ViewDataBinding {
  public final VButton fitTestButton;
  
  public final RelativeLayout fitTestLayout;
  
  public final TextView fitTestTitle;
  
  /**
   * Each nested binding owns its included layout's views; the outer binding runs and invalidates
   * them along with itself.
   */
  public final IntroduceFitTestLayoutBinding introduceFitTest;
  
  public final RelativeLayout paddingHeadRl;
  
  public final VButton startTestButton;
  
  public final StartTheTestLayoutBinding startTheTestLayout;
  
  public final ScrollView svContain;
  
  public final VButton testResultButton;
  
  public final TestResultLayoutBinding testResultLayout;
  
  public final VButton testingButton;
  
  public final TestingLayoutBinding testingLayout;
  
  public final View toolbar;
  
  public final LinearLayout viewBottomContainer;
  
  public final VDivider viewBottomLine;
  
  @Bindable
  protected FitTestViewModel mStatus;
  
  /**
   * localFieldCount is the number of observable sources the subclass tracks; the implementation
   * passes 5, for the model and the four includes.
   */
  public ActivityEarphoneFitTestBinding(Object bindingComponent, View root, int localFieldCount, VButton fitTestButton, RelativeLayout fitTestLayout, TextView fitTestTitle, IntroduceFitTestLayoutBinding introduceFitTest, RelativeLayout paddingHeadRl, VButton startTestButton, StartTheTestLayoutBinding startTheTestLayout, ScrollView svContain, VButton testResultButton, TestResultLayoutBinding testResultLayout, VButton testingButton, TestingLayoutBinding testingLayout, View toolbar, LinearLayout viewBottomContainer, VDivider viewBottomLine) {
    super(bindingComponent, root, localFieldCount);
    this.fitTestButton = fitTestButton;
    this.fitTestLayout = fitTestLayout;
    this.fitTestTitle = fitTestTitle;
    this.introduceFitTest = introduceFitTest;
    this.paddingHeadRl = paddingHeadRl;
    this.startTestButton = startTestButton;
    this.startTheTestLayout = startTheTestLayout;
    this.svContain = svContain;
    this.testResultButton = testResultButton;
    this.testResultLayout = testResultLayout;
    this.testingButton = testingButton;
    this.testingLayout = testingLayout;
    this.toolbar = toolbar;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
  }
  
  public static ActivityEarphoneFitTestBinding bind(View root) {
    return bind(root, DataBindingUtil.getDefaultComponent());
  }
  
  public static ActivityEarphoneFitTestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  
  /**
   * Returns whatever setStatus last stored, or null before any call.
   */
  public FitTestViewModel getStatus() {
    return this.mStatus;
  }
  
  @Deprecated
  public static ActivityEarphoneFitTestBinding bind(View root, Object component) {
    // Root must be inflated from this same layout id for the cast to hold.
    return (ActivityEarphoneFitTestBinding)bind(component, root, 2131558441);
  }
  
  @Deprecated
  public static ActivityEarphoneFitTestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
    return inflateInternal(inflater, 2131558441, parent, attachToParent, component);
  }
  
  public static ActivityEarphoneFitTestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static ActivityEarphoneFitTestBinding inflate(LayoutInflater inflater, Object component) {
    // Passing no parent leaves the inflated root detached.
    return inflateInternal(inflater, 2131558441, null, false, component);
  }
  
  /**
   * Implementations register the model for change callbacks and schedule a rebind, so replacing it
   * refreshes the title, the step visibility and the click handling.
   */
  public abstract void setStatus(FitTestViewModel status);
}
