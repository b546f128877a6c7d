/*
 * Wraps the common settings screen layout and exposes its single FrameLayout container, into which
 * callers can place content. Instances are built through inflate or bind, which resolve
 * R.layout.activity_common_settings through ViewDataBinding and cast the result to this type.
 * There is no bindable variable here, only the one view reference and the root view that the base
 * class keeps.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;

public abstract class ActivityCommonSettingsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout settingsContainer;

  /**
   * settingsContainer is the only view the constructor keeps itself; the root view and the local
   * field count go to the ViewDataBinding base.
   */
  public ActivityCommonSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout settingsContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsContainer = settingsContainer;
  }

  @NonNull
  public static ActivityCommonSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component on to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCommonSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCommonSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both component-taking overloads do the actual inflation with
    // R.layout.activity_common_settings, and the others pass the default component into them.
    return ViewDataBinding.<ActivityCommonSettingsBinding>inflateInternal(inflater, R.layout.activity_common_settings, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCommonSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCommonSettingsBinding>inflateInternal(inflater, R.layout.activity_common_settings, null, false, component);
  }

  public static ActivityCommonSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCommonSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast, so the view must have come from the activity_common_settings layout.
    return (ActivityCommonSettingsBinding)bind(component, view, R.layout.activity_common_settings);
  }
}
