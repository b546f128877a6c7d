/*
 * Abstract binding for the dialog_tws_fast_pair layout. It has the same shape as the activity
 * binding: one TwsCaltaVoView and three bindable inputs, with the setters left to the Impl
 * subclass. The inflate overloads hand this layout's id to ViewDataBinding.inflateInternal. The
 * bind overloads give it to the inherited bind, where the mapper accepts only the tag
 * layout/dialog_tws_fast_pair_0.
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
 * Binding for dialog_tws_fast_pair. It has the same shape as the activity binding: one
 * TwsCaltaVoView as pairView, driven by viewBean, viewDimension and viewModel.
 */
public abstract class DialogTwsCaltaVoBinding extends ViewDataBinding {
  /**
   * Final and taken from the mapped views at construction. Later passes only change what it is
   * fed.
   */
  @NonNull
  public final TwsCaltaVoView pairView;

  /**
   * Each input holds the last value passed to its setter in the subclass and may be null.
   */
  @Bindable
  protected CaltaVoUI mViewBean;

  @Bindable
  protected CaltaVoViewDelegate mViewDimension;

  @Bindable
  protected CaltaVoViewModel mViewModel;

  /**
   * The Impl passes 2 here, one slot for each observed input, viewBean and viewModel.
   */
  public DialogTwsCaltaVoBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
  public static DialogTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, then goes through the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTwsCaltaVoBinding>inflateInternal(inflater, R.layout.dialog_tws_fast_pair, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogTwsCaltaVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root detached.
    return ViewDataBinding.<DialogTwsCaltaVoBinding>inflateInternal(inflater, R.layout.dialog_tws_fast_pair, null, false, component);
  }

  public static DialogTwsCaltaVoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTwsCaltaVoBinding bind(@NonNull View view, @Nullable Object component) {
    // The result exists only when the view's tag matches this layout. A different tag throws
    // IllegalArgumentException and an untagged view throws RuntimeException in the mapper.
    return (DialogTwsCaltaVoBinding)bind(component, view, R.layout.dialog_tws_fast_pair);
  }
}
