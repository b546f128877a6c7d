/*
 * Declares typed handles to a ComposeView and a VToolbar, plus a bindable DeepXViewModel slot
 * whose setter the concrete subclass supplies. Every inflate and bind overload ends in
 * inflateInternal or bind with one fixed layout id. The overloads without a component argument
 * fill in DataBindingUtil's default component.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.deepx.viewmodel.DeepXViewModel;

public abstract class ActivityDeepXBinding extends ViewDataBinding {
  public final ComposeView composeView;

  public final VToolbar toolbar;

  /**
   * Protected so the subclass's setViewModel can write it. getViewModel returns whatever was last
   * stored, or null before any call.
   */
  @Bindable
  protected DeepXViewModel mViewModel;

  public ActivityDeepXBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView, VToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(DeepXViewModel viewModel);

  public DeepXViewModel getViewModel() {
    return mViewModel;
  }

  public static ActivityDeepXBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityDeepXBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeepXBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ActivityDeepXBinding>inflateInternal(inflater, 2131558436, root, attachToRoot, component);
  }

  @Deprecated
  public static ActivityDeepXBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // view tree.
    return ViewDataBinding.<ActivityDeepXBinding>inflateInternal(inflater, 2131558436, null, false, component);
  }

  public static ActivityDeepXBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeepXBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from this class's layout id.
    return (ActivityDeepXBinding)bind(component, view, 2131558436);
  }
}
