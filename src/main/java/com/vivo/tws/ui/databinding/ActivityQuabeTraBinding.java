/*
 * Exposes the FragmentContainerView and the toolbar view of its layout, together with the standard
 * inflate and bind factories. All the factories resolve to one fixed layout id, and no bindable
 * variables are declared.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class ActivityQuabeTraBinding extends ViewDataBinding {
  public final FragmentContainerView fragmentContainerView;

  public final View toolbar;

  /**
   * The subclass passes slot 2 as fragmentContainerView and slot 1 as toolbar, so this parameter
   * order must match its super call.
   */
  public ActivityQuabeTraBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView fragmentContainerView, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainerView = fragmentContainerView;
    this.toolbar = toolbar;
  }

  public static ActivityQuabeTraBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityQuabeTraBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQuabeTraBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ActivityQuabeTraBinding>inflateInternal(inflater, 2131558438, root, attachToRoot, component);
  }

  @Deprecated
  public static ActivityQuabeTraBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // itself.
    return ViewDataBinding.<ActivityQuabeTraBinding>inflateInternal(inflater, 2131558438, null, false, component);
  }

  public static ActivityQuabeTraBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQuabeTraBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from this layout id.
    return (ActivityQuabeTraBinding)bind(component, view, 2131558438);
  }
}
