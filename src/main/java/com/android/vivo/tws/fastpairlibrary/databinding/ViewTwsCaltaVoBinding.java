/*
 * Abstract data-binding class for a layout with four named views and two bindable variables, a
 * CaltaVoUI bean and a CaltaVoViewModel. Subclasses implement the two setters, and those setters
 * fill the protected fields that the getters read back. Each static inflate and bind method ends
 * in ViewDataBinding's inflateInternal or bind, and all of them use the same fixed layout id. The
 * shorter overloads fill in DataBindingUtil's default component and delegate to the deprecated
 * forms that take a component explicitly.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import app.msg.CaltaVoViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.widgets.RadiusRelativeLayout;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView;

public abstract class ViewTwsCaltaVoBinding extends ViewDataBinding {
  @NonNull
  public final RadiusRelativeLayout llBg;

  @NonNull
  public final RelativeLayout llWindow;

  @NonNull
  public final TwsCaltaVoStableTextView pairStableTextView;

  @NonNull
  public final TwsCaltaVoPicOrWebpOrVideoView picWebpVideoView;

  /**
   * Written by the subclass's setViewBean and read by getViewBean. It is null until a bean is set.
   */
  @Bindable
  protected CaltaVoUI mViewBean;

  /**
   * Written by the subclass's setViewModel and read by getViewModel. Nothing in this class fills
   * it.
   */
  @Bindable
  protected CaltaVoViewModel mViewModel;

  /**
   * Stores the views the subclass has already located. _localFieldCount is handed to
   * ViewDataBinding, which uses it to size its table of observed fields.
   */
  public ViewTwsCaltaVoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadiusRelativeLayout llBg, RelativeLayout llWindow,
      TwsCaltaVoStableTextView pairStableTextView,
      TwsCaltaVoPicOrWebpOrVideoView picWebpVideoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBg = llBg;
    this.llWindow = llWindow;
    this.pairStableTextView = pairStableTextView;
    this.picWebpVideoView = picWebpVideoView;
  }

  public abstract void setViewBean(@Nullable CaltaVoUI viewBean);

  @Nullable
  public CaltaVoUI getViewBean() {
    return mViewBean;
  }

  public abstract void setViewModel(@Nullable CaltaVoViewModel viewModel);

  @Nullable
  public CaltaVoViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ViewTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so that any binding adapters registered on DataBindingUtil's
    // global component apply to this inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. LayoutInflater therefore does not resolve the root element's layout
    // params against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewTwsCaltaVoBinding bind(@NonNull View view) {
    // Binds an existing view hierarchy instead of inflating a new one, again with the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater's rules: when attachToRoot is true the inflated
    // view is added to root, and root may be null.
    return ViewDataBinding.<ViewTwsCaltaVoBinding>inflateInternal(inflater, 2131558870, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ViewTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewTwsCaltaVoBinding>inflateInternal(inflater, 2131558870, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ViewTwsCaltaVoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binder mapped to this layout id produces this class.
    return (ViewTwsCaltaVoBinding)bind(component, view, 2131558870);
  }
}
