/*
 * Binding for include_view_flip_out_battery. It exposes three views: the LinearLayout root
 * batterylay, the ImageView ivEarLogo and the TextView tvProcess. It has no bindable variables, so
 * callers set these views directly. The inflate overloads pass this layout's id to
 * ViewDataBinding.inflateInternal, and the bind overloads pass it to the inherited bind, where the
 * mapper requires the root tag layout/include_view_flip_out_battery_0.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.vivo.tws.fastpairlibrary.R;

public abstract class IncludeViewFlipOutBatteryBinding extends ViewDataBinding {
  /**
   * The root of the layout. The other two views are found by id beneath it.
   */
  @NonNull
  public final LinearLayout batterylay;

  @NonNull
  public final ImageView ivEarLogo;

  @NonNull
  public final TextView tvProcess;

  /**
   * The Impl passes 0 for _localFieldCount because nothing here is observed.
   */
  public IncludeViewFlipOutBatteryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout batterylay, ImageView ivEarLogo, TextView tvProcess) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batterylay = batterylay;
    this.ivEarLogo = ivEarLogo;
    this.tvProcess = tvProcess;
  }

  @NonNull
  public static IncludeViewFlipOutBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeViewFlipOutBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes the two-argument path, which means no parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeViewFlipOutBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeViewFlipOutBatteryBinding>inflateInternal(inflater, R.layout.include_view_flip_out_battery, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static IncludeViewFlipOutBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncludeViewFlipOutBatteryBinding>inflateInternal(inflater, R.layout.include_view_flip_out_battery, null, false, component);
  }

  public static IncludeViewFlipOutBatteryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeViewFlipOutBatteryBinding bind(@NonNull View view, @Nullable Object component) {
    // A view whose tag names another layout makes the mapper throw IllegalArgumentException, and
    // an untagged view throws RuntimeException.
    return (IncludeViewFlipOutBatteryBinding)bind(component, view, R.layout.include_view_flip_out_battery);
  }
}
