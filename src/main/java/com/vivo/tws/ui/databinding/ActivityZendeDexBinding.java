/*
 * Declares a binding for the activity_spatial_audio layout that exposes its fragment container and
 * toolbar views and has no bindable variables. The inflate and bind overloads without a component
 * pass DataBindingUtil's default component to the deprecated forms, which call inflateInternal or
 * bind with that layout.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vivo.tws.ui.R;

public abstract class ActivityZendeDexBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * Typed as a plain View, so callers must cast it to use anything beyond View methods.
   */
  @NonNull
  public final View toolbar;

  public ActivityZendeDexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView fragmentContainerView, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainerView = fragmentContainerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityZendeDexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityZendeDexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityZendeDexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root is added to root or only takes root's layout
    // params.
    return ViewDataBinding.<ActivityZendeDexBinding>inflateInternal(inflater, R.layout.activity_spatial_audio, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityZendeDexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Has no parent, so the returned root gets no layout params from a container.
    return ViewDataBinding.<ActivityZendeDexBinding>inflateInternal(inflater, R.layout.activity_spatial_audio, null, false, component);
  }

  public static ActivityZendeDexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityZendeDexBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityZendeDexBinding)bind(component, view, R.layout.activity_spatial_audio);
  }
}
