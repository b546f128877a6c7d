/*
 * Exposes the two typed views of one list-item layout and has no bindable variables. Every inflate
 * and bind overload reaches ViewDataBinding's inflateInternal or bind with the same fixed layout
 * resource id. When none is passed, DataBindingUtil's default component is used, and the result is
 * cast to this type.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.listitem.VListContent;
import com.vivo.tws.settings.home.widget.noice.SceneGroupView;

public abstract class ViewNoiseListItemBinding extends ViewDataBinding {
  @NonNull
  public final SceneGroupView isgvStatus;

  @NonNull
  public final VListContent vListContent;

  /**
   * Stores the two views the subclass resolved. They are final, so the binding never points them
   * at other views.
   */
  public ViewNoiseListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SceneGroupView isgvStatus, VListContent vListContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.isgvStatus = isgvStatus;
    this.vListContent = vListContent;
  }

  @NonNull
  public static ViewNoiseListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewNoiseListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewNoiseListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here with the same layout id, so the cast matches the class data
    // binding creates for that layout.
    return (ViewNoiseListItemBinding)ViewDataBinding.<ViewNoiseListItemBinding>inflateInternal(inflater, 2131558860, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ViewNoiseListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewNoiseListItemBinding)ViewDataBinding.<ViewNoiseListItemBinding>inflateInternal(inflater, 2131558860, null, false, component);
  }

  @NonNull
  public static ViewNoiseListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewNoiseListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view from this layout instead of inflating a new one.
    return (ViewNoiseListItemBinding)bind(component, view, 2131558860);
  }
}
