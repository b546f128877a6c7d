/*
 * Declares final, typed references to the 26 views of the activity_human_ear_detail_pad layout, a
 * bindable view-model property, and static factories that inflate the layout or bind an existing
 * tree. The short overloads add DataBindingUtil's default component. The deprecated overloads pass
 * the layout id to ViewDataBinding and cast its result. The view model is read through
 * getViewModel. It is written only by a subclass, through the abstract setViewModel, and the field
 * is protected so the subclass can assign it.
 */
package com.vivo.tws.ui.databinding;

import W4.RenviLiaDetailViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView;
import com.vivo.tws.ui.R;

/**
 * Binding class for R.layout.activity_human_ear_detail_pad.
 */
public abstract class ActivityRenviLiaDetailPadBinding extends ViewDataBinding {

  /**
   * Takes the 26 views in the same order as the fields below. A subclass must cast each slot of
   * its bindings array to the matching type in this order, since adjacent parameters of the same
   * type would swap without any compile error.
   */
  protected ActivityRenviLiaDetailPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout centerTab, TextView centerTabTitle, VButton customSoundPlay,
      TextView customSoundText, LinearLayout detailTab, VDivider earTitleLayoutLine,
      VButton initSoundPlay, RelativeLayout leftCurve,
      RenviLiaChartView leftCurveLayout, RelativeLayout leftTab, TextView leftTabTitle,
      TextView originSoundText, View os2IndicatorCenter, View os2IndicatorLeft,
      View os2IndicatorRight, RelativeLayout rightCurve, RenviLiaChartView rightCurveLayout,
      RelativeLayout rightTab, TextView rightTabTitle, RelativeLayout rlContainer,
      ScrollView scrollView, TextView soundPlayHint, VTabLayout tabLayout,
      RelativeLayout tabLayoutContainer, LinearLayout textResultLayout, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerTab = centerTab;
    this.centerTabTitle = centerTabTitle;
    this.customSoundPlay = customSoundPlay;
    this.customSoundText = customSoundText;
    this.detailTab = detailTab;
    this.earTitleLayoutLine = earTitleLayoutLine;
    this.initSoundPlay = initSoundPlay;
    this.leftCurve = leftCurve;
    this.leftCurveLayout = leftCurveLayout;
    this.leftTab = leftTab;
    this.leftTabTitle = leftTabTitle;
    this.originSoundText = originSoundText;
    this.os2IndicatorCenter = os2IndicatorCenter;
    this.os2IndicatorLeft = os2IndicatorLeft;
    this.os2IndicatorRight = os2IndicatorRight;
    this.rightCurve = rightCurve;
    this.rightCurveLayout = rightCurveLayout;
    this.rightTab = rightTab;
    this.rightTabTitle = rightTabTitle;
    this.rlContainer = rlContainer;
    this.scrollView = scrollView;
    this.soundPlayHint = soundPlayHint;
    this.tabLayout = tabLayout;
    this.tabLayoutContainer = tabLayoutContainer;
    this.textResultLayout = textResultLayout;
    this.toolbar = toolbar;
  }

  public final RelativeLayout centerTab;

  public final TextView centerTabTitle;

  public final VButton customSoundPlay;

  public final TextView customSoundText;

  public final LinearLayout detailTab;

  public final VDivider earTitleLayoutLine;

  public final VButton initSoundPlay;

  public final RelativeLayout leftCurve;

  public final RenviLiaChartView leftCurveLayout;

  public final RelativeLayout leftTab;

  public final TextView leftTabTitle;

  public final TextView originSoundText;

  /**
   * The three indicator views are declared as plain View, so callers that need a narrower type
   * must cast.
   */
  public final View os2IndicatorCenter;

  public final View os2IndicatorLeft;

  public final View os2IndicatorRight;

  public final RelativeLayout rightCurve;

  public final RenviLiaChartView rightCurveLayout;

  public final RelativeLayout rightTab;

  public final TextView rightTabTitle;

  public final RelativeLayout rlContainer;

  public final ScrollView scrollView;

  public final TextView soundPlayHint;

  public final VTabLayout tabLayout;

  public final RelativeLayout tabLayoutContainer;

  public final LinearLayout textResultLayout;

  public final View toolbar;

  @Bindable
  protected RenviLiaDetailViewModel mViewModel;

  /**
   * Uses the default component. The view must be the root of this layout for the cast in the
   * overload below to hold.
   */
  public static ActivityRenviLiaDetailPadBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityRenviLiaDetailPadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityRenviLiaDetailPadBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
   public static ActivityRenviLiaDetailPadBinding bind(View view, Object bindingComponent) {
    return (ActivityRenviLiaDetailPadBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_human_ear_detail_pad);
  }

  @NonNull
  @Deprecated
   public static ActivityRenviLiaDetailPadBinding inflate(@NonNull LayoutInflater inflater,
      Object bindingComponent) {
    // A null parent with attachToRoot false returns the tree unattached, with no parent to supply
    // layout params.
    return (ActivityRenviLiaDetailPadBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_human_ear_detail_pad, null, false, bindingComponent);
  }

  @NonNull
  @Deprecated
   public static ActivityRenviLiaDetailPadBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // With attachToRoot true the tree is added to root during inflation. The binding still refers
    // to the inflated layout's own root view, not to root.
    return (ActivityRenviLiaDetailPadBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_human_ear_detail_pad, root, attachToRoot, bindingComponent);
  }

  /**
   * Returns the field as is, so the result is null before setViewModel has been called.
   */
  public RenviLiaDetailViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable RenviLiaDetailViewModel viewModel);
}
