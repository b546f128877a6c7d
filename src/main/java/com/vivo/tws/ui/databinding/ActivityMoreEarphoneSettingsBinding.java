/*
 * Holds typed references to two views of the more-earphone-settings layout, demoDeviceTip and
 * settingsContainer, and offers static factories that inflate the layout or wrap an existing view
 * under one layout resource id. When no component is given, DataBindingUtil's default component is
 * used. Two bindable variables, the hosting ProfileSettingsActivity and a
 * ProfileSettingsViewModel, are stored in protected fields. A subclass writes those fields through
 * the abstract setters, and the getters read them back.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.widget.TWSGridRelativeLayout;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;
import profile.settings.ProfileSettingsViewModel;

public abstract class ActivityMoreEarphoneSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TWSGridRelativeLayout demoDeviceTip;

  @NonNull
  public final FrameLayout settingsContainer;

  /**
   * Null until setActivity stores an activity, so getActivity can return null.
   */
  @Bindable
  protected ProfileSettingsActivity mActivity;

  /**
   * Null until setModel runs; it is set separately from mActivity.
   */
  @Bindable
  protected ProfileSettingsViewModel mModel;

  /**
   * Stores both views as passed, while the root itself is handed to the base class through _root.
   */
  public ActivityMoreEarphoneSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TWSGridRelativeLayout demoDeviceTip,
      FrameLayout settingsContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.demoDeviceTip = demoDeviceTip;
    this.settingsContainer = settingsContainer;
  }

  @NonNull
  public static ActivityMoreEarphoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates, so attachToRoot decides whether the root is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMoreEarphoneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add the returned root view to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMoreEarphoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMoreEarphoneSettingsBinding>inflateInternal(inflater, 2131558454, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityMoreEarphoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate overloads and bind use this one layout id, so every path yields the same view
    // fields.
    return ViewDataBinding.<ActivityMoreEarphoneSettingsBinding>inflateInternal(inflater, 2131558454, root, attachToRoot, component);
  }

  public static ActivityMoreEarphoneSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMoreEarphoneSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed by the layout id, and the cast relies on that id mapping to this binding
    // type.
    return (ActivityMoreEarphoneSettingsBinding)bind(component, view, 2131558454);
  }

  /**
   * The subclass decides whether storing the activity requests a rebind.
   */
  public abstract void setActivity(@Nullable ProfileSettingsActivity activity);

  @Nullable
  public ProfileSettingsActivity getActivity() {
    return mActivity;
  }

  /**
   * Implemented by the subclass; getModel returns whatever value it stored in mModel.
   */
  public abstract void setModel(@Nullable ProfileSettingsViewModel model);

  @Nullable
  public ProfileSettingsViewModel getModel() {
    return mModel;
  }
}
