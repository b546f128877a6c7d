/*
 * Holds typed references to the views of one list-item layout and has no bindable variables. Each
 * static inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with the same
 * fixed layout resource id. When the caller gives no component, DataBindingUtil's default
 * component is supplied, and the result is cast to this type.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.vivo.tws.theme.widget.RoundRectImageView;
import com.vivo.tws.theme.widget.StateVectorImageView;

public abstract class ThemeListItemBinding extends ViewDataBinding {
  @NonNull
  public final VButton downloadBtn;

  @NonNull
  public final RoundRectImageView ivThemeList;

  @NonNull
  public final LinearLayout llThemeListItem;

  @NonNull
  public final ConstraintLayout rlThemeList;

  @NonNull
  public final StateVectorImageView tagPopup;

  @NonNull
  public final StateVectorImageView tagTone;

  @NonNull
  public final TextView tvThemeTitleList;

  /**
   * The views arrive already resolved from the subclass's bindings array. The constructor only
   * stores them in final fields, so none can be swapped later.
   */
  public ThemeListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VButton downloadBtn, RoundRectImageView ivThemeList, LinearLayout llThemeListItem,
      ConstraintLayout rlThemeList, StateVectorImageView tagPopup, StateVectorImageView tagTone,
      TextView tvThemeTitleList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadBtn = downloadBtn;
    this.ivThemeList = ivThemeList;
    this.llThemeListItem = llThemeListItem;
    this.rlThemeList = rlThemeList;
    this.tagPopup = tagPopup;
    this.tagTone = tagTone;
    this.tvThemeTitleList = tvThemeTitleList;
  }

  @NonNull
  public static ThemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent and attach flag are passed through unchanged, together with the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ThemeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the item's root is returned detached, and the caller
    // must add it to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ThemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Shared end point for the inflate overloads, which creates the generated binding class data
    // binding uses for this layout.
    return (ThemeListItemBinding)ViewDataBinding.<ThemeListItemBinding>inflateInternal(inflater, 2131558833, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ThemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ThemeListItemBinding)ViewDataBinding.<ThemeListItemBinding>inflateInternal(inflater, 2131558833, null, false, component);
  }

  @NonNull
  public static ThemeListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ThemeListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from the same layout, this returns the binding for that view
    // instead of inflating a new one.
    return (ThemeListItemBinding)bind(component, view, 2131558833);
  }
}
