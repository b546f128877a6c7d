/*
 * Abstract data binding for the item_deep_x layout. It exposes the layout's views as public final
 * fields and offers inflate and bind factories that build the concrete binding through
 * ViewDataBinding. The non-deprecated overloads only add DataBindingUtil's default component and
 * delegate to the deprecated ones.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.round.SelectableRoundLinearLayout;
import com.vivo.tws.ui.R;

public abstract class ItemDeepXBinding extends ViewDataBinding {
  /**
   * Views of the layout, each assigned once by the constructor from the views the concrete
   * subclass found.
   */
  @NonNull
  public final RelativeLayout flIconContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMark;

  @NonNull
  public final ImageView ivTip;

  @NonNull
  public final SelectableRoundLinearLayout llItemRoot;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Hands the binding component, root view and local field count to ViewDataBinding and stores
   * each view; the subclass decides which found view fills which parameter.
   */
  protected ItemDeepXBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout flIconContainer, ImageView ivIcon, ImageView ivMark, ImageView ivTip,
      SelectableRoundLinearLayout llItemRoot, LinearLayout llTitle, TextView tvDesc,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flIconContainer = flIconContainer;
    this.ivIcon = ivIcon;
    this.ivMark = ivMark;
    this.ivTip = ivTip;
    this.llItemRoot = llItemRoot;
    this.llTitle = llTitle;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates item_deep_x with the default component; attachToRoot decides whether the new view is
   * added to root.
   */
  @NonNull
  public static ItemDeepXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemDeepXBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated view; the cast in the component overload expects the view to come
   * from item_deep_x.
   */
  @NonNull
  public static ItemDeepXBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDeepXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDeepXBinding>inflateInternal(inflater, R.layout.item_deep_x, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemDeepXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDeepXBinding>inflateInternal(inflater, R.layout.item_deep_x, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemDeepXBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemDeepXBinding)bind(component, view, R.layout.item_deep_x);
  }
}
