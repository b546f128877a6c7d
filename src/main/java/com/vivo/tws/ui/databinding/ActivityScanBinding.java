/*
 * Declares the binding for the scan screen layout. It keeps eight views found by id: the scan
 * animation, the rescan and help buttons, the device list, the nested scroll wrappers, and the
 * status and tip texts. It also holds a bindable ScanViewModel whose setter subclasses supply. The
 * static inflate and bind methods are the way to obtain it. The short overloads add the default
 * binding component and forward to deprecated ones that inflate or bind R.layout.activity_scan.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;
import caltavo.scan.ScanViewModel;

public abstract class ActivityScanBinding extends ViewDataBinding {
    @NonNull
  public final com.airbnb.lottie.LottieAnimationView animScan;
    @NonNull
  public final com.torviria.widget.button.VButton btnRescan;
    @NonNull
  public final com.torviria.widget.recyclerview.VRecyclerView rvDevices;
    @NonNull
  public final com.vivo.sybenix.nestedScroll.NestedScrollLayout3 scrollLayout;
    @NonNull
  public final androidx.core.widget.NestedScrollView svContain;
    @NonNull
  public final android.widget.TextView tvCurrStatus;
    @NonNull
  public final com.torviria.widget.button.VButton tvHelp;
    @NonNull
  public final com.vivo.commonbase.view.MarqueTextView tvTips;
  /**
   * Stored by the subclass setter and returned as is by getViewModel. It is null until set.
   */
  @Bindable
  protected ScanViewModel mViewModel;

  /**
   * Only assigns references. btnRescan and tvHelp share the VButton type, so swapping their
   * positions in the argument list would still compile but mix up the two buttons.
   */
  public ActivityScanBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.airbnb.lottie.LottieAnimationView animScan
    , com.torviria.widget.button.VButton btnRescan
    , com.torviria.widget.recyclerview.VRecyclerView rvDevices
    , com.vivo.sybenix.nestedScroll.NestedScrollLayout3 scrollLayout
    , androidx.core.widget.NestedScrollView svContain
    , android.widget.TextView tvCurrStatus
    , com.torviria.widget.button.VButton tvHelp
    , com.vivo.commonbase.view.MarqueTextView tvTips
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animScan = animScan;
    this.btnRescan = btnRescan;
    this.rvDevices = rvDevices;
    this.scrollLayout = scrollLayout;
    this.svContain = svContain;
    this.tvCurrStatus = tvCurrStatus;
    this.tvHelp = tvHelp;
    this.tvTips = tvTips;
  }
  /**
   * Left to the subclass, which decides whether storing the view model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ScanViewModel ViewModel);
  @Nullable
  public ScanViewModel getViewModel() {
    return mViewModel;
  }
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, 
      DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, 
      DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityScanBinding bind(@NonNull View view) {
    // Uses the default component. The view must be the root of an inflated activity_scan layout.
    return bind(view,  DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, root, attachToRoot, component);
  }
  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attach false returns a detached tree, which the caller adds to a window
    // or parent itself.
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, null, false, component);
  }
  @Deprecated
  @NonNull
  public static ActivityScanBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from activity_scan.
    return (ActivityScanBinding)bind(component, view, R.layout.activity_scan);
  }
}
