/*
 * Gives typed access to the LinearLayout row and TitleView-less TextView of the custom_title_item
 * layout, and offers static inflate and bind entry points for it. The short overloads fill in
 * DataBindingUtil's default component and pass it to the deprecated overloads, which end in
 * inflateInternal or bind with R.layout.custom_title_item; a subclass supplies the two views
 * through the constructor.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;

public abstract class CustomTitleItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llThemeListItem;

  @NonNull
  public final TextView tvThemeTitleList;

  /**
   * _localFieldCount tells the base class how many observed objects it tracks; the two view
   * references are stored once here and, being final, never change.
   */
  public CustomTitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llThemeListItem, TextView tvThemeTitleList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llThemeListItem = llThemeListItem;
    this.tvThemeTitleList = tvThemeTitleList;
  }

  @NonNull
  public static CustomTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so every inflate path ends in the four-argument overload and
    // inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CustomTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CustomTitleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Even when attachToRoot is false, a non-null root is used by LayoutInflater to build the
    // row's layout params.
    return ViewDataBinding.<CustomTitleItemBinding>inflateInternal(inflater, R.layout.custom_title_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CustomTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a container itself.
    return ViewDataBinding.<CustomTitleItemBinding>inflateInternal(inflater, R.layout.custom_title_item, null, false, component);
  }

  @Deprecated
  public static CustomTitleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated from custom_title_item; the cast assumes the base bind
    // returns a binding for that layout.
    return (CustomTitleItemBinding)bind(component, view, R.layout.custom_title_item);
  }
}
