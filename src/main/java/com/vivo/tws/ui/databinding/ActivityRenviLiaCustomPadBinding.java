/*
 * Declares final, typed references to the views of the activity_human_ear_custom_pad layout, plus
 * static factories that either inflate that layout or attach to a tree that is already inflated.
 * The short inflate and bind overloads add DataBindingUtil's default component and forward to the
 * deprecated overloads. Those pass the layout id to ViewDataBinding and cast the binding it
 * creates. A subclass looks the views up, then fills every field exactly once through the
 * protected constructor.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.vivo.commonbase.view.VProgressBar;
import com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView;
import com.vivo.tws.ui.R;

/**
 * Binding class for R.layout.activity_human_ear_custom_pad.
 */
public abstract class ActivityRenviLiaCustomPadBinding extends ViewDataBinding {

  /**
   * The argument order is fixed and must match the casts in the subclasses. super runs first, so
   * the root and component are registered before any field is set. No argument is checked for
   * null.
   */
  protected ActivityRenviLiaCustomPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VButton canHearBtn, RelativeLayout leftCurve, RenviLiaChartView leftCurveLayout,
      VButton noHearBtn, RelativeLayout relativeContent, RelativeLayout rightCurve,
      RenviLiaChartView rightCurveLayout, ScrollView scrollView, TextView testHint,
      VProgressBar testProgress, TextView testProgressText, View toolbar, TextView tvPercent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.canHearBtn = canHearBtn;
    this.leftCurve = leftCurve;
    this.leftCurveLayout = leftCurveLayout;
    this.noHearBtn = noHearBtn;
    this.relativeContent = relativeContent;
    this.rightCurve = rightCurve;
    this.rightCurveLayout = rightCurveLayout;
    this.scrollView = scrollView;
    this.testHint = testHint;
    this.testProgress = testProgress;
    this.testProgressText = testProgressText;
    this.toolbar = toolbar;
    this.tvPercent = tvPercent;
  }

  /**
   * Besides storing this button, the shown subclasses clear its tag and restyle it on every
   * binding pass that finds the dirty bit set.
   */
  public final VButton canHearBtn;

  public final RelativeLayout leftCurve;

  public final RenviLiaChartView leftCurveLayout;

  public final VButton noHearBtn;

  public final RelativeLayout relativeContent;

  public final RelativeLayout rightCurve;

  public final RenviLiaChartView rightCurveLayout;

  public final ScrollView scrollView;

  public final TextView testHint;

  public final VProgressBar testProgress;

  public final TextView testProgressText;

  public final View toolbar;

  public final TextView tvPercent;

  /**
   * Same as bind(view, defaultComponent). The view has to come from this layout for the cast in
   * the overload below to hold.
   */
  public static ActivityRenviLiaCustomPadBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityRenviLiaCustomPadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityRenviLiaCustomPadBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
   public static ActivityRenviLiaCustomPadBinding bind(View view, Object bindingComponent) {
    return (ActivityRenviLiaCustomPadBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_human_ear_custom_pad);
  }

  @NonNull
  @Deprecated
   public static ActivityRenviLiaCustomPadBinding inflate(@NonNull LayoutInflater inflater,
      Object bindingComponent) {
    // A null parent with attachToRoot false returns the new tree unattached, so no parent supplies
    // its root's layout params.
    return (ActivityRenviLiaCustomPadBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_human_ear_custom_pad, null, false, bindingComponent);
  }

  @NonNull
  @Deprecated
   public static ActivityRenviLiaCustomPadBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (ActivityRenviLiaCustomPadBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_human_ear_custom_pad, root, attachToRoot, bindingComponent);
  }
}
