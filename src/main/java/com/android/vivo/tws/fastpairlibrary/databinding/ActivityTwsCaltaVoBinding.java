/*
 * Abstract binding for the activity_tws_fast_pair layout. It holds the single TwsCaltaVoView and
 * the three bindable inputs, while the Impl subclass supplies the setters and the dirty-bit logic.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with this layout's id. Every bind
 * overload passes the same id to the inherited bind, so the mapper's tag check decides whether a
 * binding is built.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import caltavo.dimension.CaltaVoViewDelegate;
import app.msg.CaltaVoViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoView;
import com.android.vivo.tws.fastpairlibrary.R;

/**
 * Binding for activity_tws_fast_pair. It exposes a single TwsCaltaVoView as pairView, fed by the
 * bindable variables viewBean, viewDimension and viewModel.
 */
public abstract class ActivityTwsCaltaVoBinding extends ViewDataBinding {
  /**
   * Set once at construction from the mapped views. Rebinding never replaces it and only feeds it
   * new inputs.
   */
  @NonNull
  public final TwsCaltaVoView pairView;

  /**
   * The three inputs are written only by the subclass setters, and the getters return the last
   * value set, which may be null.
   */
  @Bindable
  protected CaltaVoUI mViewBean;

  @Bindable
  protected CaltaVoViewDelegate mViewDimension;

  @Bindable
  protected CaltaVoViewModel mViewModel;

  /**
   * _localFieldCount is how many observable inputs the subclass tracks. The Impl passes 2, one for
   * viewBean and one for viewModel.
   */
  public ActivityTwsCaltaVoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TwsCaltaVoView pairView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pairView = pairView;
  }

  public abstract void setViewBean(@Nullable CaltaVoUI viewBean);

  @Nullable
  public CaltaVoUI getViewBean() {
    return mViewBean;
  }

  public abstract void setViewDimension(@Nullable CaltaVoViewDelegate viewDimension);

  @Nullable
  public CaltaVoViewDelegate getViewDimension() {
    return mViewDimension;
  }

  public abstract void setViewModel(@Nullable CaltaVoViewModel viewModel);

  @Nullable
  public CaltaVoViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTwsCaltaVoBinding>inflateInternal(inflater, R.layout.activity_tws_fast_pair, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the returned root belongs to no ViewGroup yet.
    return ViewDataBinding.<ActivityTwsCaltaVoBinding>inflateInternal(inflater, R.layout.activity_tws_fast_pair, null, false, component);
  }

  public static ActivityTwsCaltaVoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTwsCaltaVoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds when the view's tag is layout/activity_tws_fast_pair_0. Any other tag
    // makes the mapper throw IllegalArgumentException, and a missing tag throws RuntimeException.
    return (ActivityTwsCaltaVoBinding)bind(component, view, R.layout.activity_tws_fast_pair);
  }
}
