/*
 * Holds typed references to every view of the log-capture screen layout, plus a bindable
 * CatchLogViewModel, so callers reach views directly instead of looking them up by id. Instances
 * come from the static inflate or bind factories. Each factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_catch_log and
 * returns the concrete subclass the data binding runtime maps to that layout. The view model is
 * read through getViewModel but stored only through the abstract setViewModel, which a concrete
 * subclass implements.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout3;
import com.vivo.tws.settings.log.view.TimerTextView;
import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel;
import com.vivo.tws.ui.R;
import com.vivo.ui.base.widget.CustomSettingPreference;

/**
 * Abstract: the view references are final and fixed once in the constructor, while storing and
 * applying the view model is left to the concrete subclass.
 */
public abstract class ActivityCatchLogBinding extends ViewDataBinding {
  @NonNull
  public final CustomSettingPreference appLog;

  @NonNull
  public final VButton btnCatchLog;

  @NonNull
  public final VButton btnFeedbackQuit;

  @NonNull
  public final VButton btnStopQuit;

  @NonNull
  public final LinearLayout catchingLogBtnContainer;

  @NonNull
  public final CustomSettingPreference earphoneLog;

  @NonNull
  public final ImageView iconLogTip;

  @NonNull
  public final RelativeLayout llCatchLogContainer;

  @NonNull
  public final LinearLayout llCatchLogSwitchContainer;

  @NonNull
  public final LinearLayout llCatchingLogContainer;

  @NonNull
  public final LinearLayout llLogContent;

  @NonNull
  public final NestedScrollLayout3 nsLayout;

  @NonNull
  public final NestedScrollView nsView;

  @NonNull
  public final CustomSettingPreference screenRecord;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TimerTextView ttvCatchingLogTimer;

  @NonNull
  public final TextView tvCatchLogTip1;

  @NonNull
  public final TextView tvCatchLogTip2;

  @NonNull
  public final TextView tvCatchLogTip3;

  @NonNull
  public final TextView tvCatchLogTip4;

  @NonNull
  public final LinearLayout viewBottomContainer;

  @NonNull
  public final VDivider viewBottomLine;

  @Bindable
  protected CatchLogViewModel mViewModel;

  /**
   * _localFieldCount tells the ViewDataBinding base how many observable local fields it must
   * track. Each view argument is stored exactly as passed, so arguments must keep this parameter
   * order. Three CustomSettingPreference, three VButton, five LinearLayout and four TextView
   * parameters share types, so a swapped pair would still compile but wire the wrong view.
   */
  public ActivityCatchLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomSettingPreference appLog, VButton btnCatchLog, VButton btnFeedbackQuit,
      VButton btnStopQuit, LinearLayout catchingLogBtnContainer,
      CustomSettingPreference earphoneLog, ImageView iconLogTip, RelativeLayout llCatchLogContainer,
      LinearLayout llCatchLogSwitchContainer, LinearLayout llCatchingLogContainer,
      LinearLayout llLogContent, NestedScrollLayout3 nsLayout, NestedScrollView nsView,
      CustomSettingPreference screenRecord, View toolbar, TimerTextView ttvCatchingLogTimer,
      TextView tvCatchLogTip1, TextView tvCatchLogTip2, TextView tvCatchLogTip3,
      TextView tvCatchLogTip4, LinearLayout viewBottomContainer, VDivider viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appLog = appLog;
    this.btnCatchLog = btnCatchLog;
    this.btnFeedbackQuit = btnFeedbackQuit;
    this.btnStopQuit = btnStopQuit;
    this.catchingLogBtnContainer = catchingLogBtnContainer;
    this.earphoneLog = earphoneLog;
    this.iconLogTip = iconLogTip;
    this.llCatchLogContainer = llCatchLogContainer;
    this.llCatchLogSwitchContainer = llCatchLogSwitchContainer;
    this.llCatchingLogContainer = llCatchingLogContainer;
    this.llLogContent = llLogContent;
    this.nsLayout = nsLayout;
    this.nsView = nsView;
    this.screenRecord = screenRecord;
    this.toolbar = toolbar;
    this.ttvCatchingLogTimer = ttvCatchingLogTimer;
    this.tvCatchLogTip1 = tvCatchLogTip1;
    this.tvCatchLogTip2 = tvCatchLogTip2;
    this.tvCatchLogTip3 = tvCatchLogTip3;
    this.tvCatchLogTip4 = tvCatchLogTip4;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
  }

  public abstract void setViewModel(@Nullable CatchLogViewModel viewModel);

  @Nullable
  public CatchLogViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses DataBindingUtil's process-wide default component. With attachToRoot true the inflated
   * layout is added to root; otherwise root only supplies layout parameters and may be null.
   */
  @NonNull
  public static ActivityCatchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root view gets layout parameters only once something attaches
   * it.
   */
  @NonNull
  public static ActivityCatchLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the next method; inflateInternal inflates
   * R.layout.activity_catch_log through the data binding runtime and casts the result to this
   * type.
   */
  @NonNull
  @Deprecated
  public static ActivityCatchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCatchLogBinding>inflateInternal(inflater, R.layout.activity_catch_log, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCatchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCatchLogBinding>inflateInternal(inflater, R.layout.activity_catch_log, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  public static ActivityCatchLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCatchLogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from R.layout.activity_catch_log; the layout id
    // lets the runtime choose the matching binding class.
    return (ActivityCatchLogBinding)bind(component, view, R.layout.activity_catch_log);
  }
}
