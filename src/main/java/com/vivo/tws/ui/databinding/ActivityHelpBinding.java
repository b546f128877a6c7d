/*
 * Holds final references to seven views of one layout, including text views, a rounded linear
 * layout and a nested scroll view. Static inflate and bind factories all go through
 * ViewDataBinding with a single shared layout id. Overloads without a component fetch
 * DataBindingUtil's default component and pass it to the deprecated overloads that take one.
 * ActivityHelpBindingImpl provides the concrete view lookup.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.round.RoundLinearLayout;

public abstract class ActivityHelpBinding extends ViewDataBinding {
  @NonNull
  public final TextView helpResetDesc;

  @NonNull
  public final RoundLinearLayout llEarphoneImg;

  @NonNull
  public final NestedScrollView nsvContainer;

  @NonNull
  public final TextView tvHelpTitle;

  @NonNull
  public final TextView tvNotSupport;

  @NonNull
  public final TextView tvPairFailedCause;

  @NonNull
  public final TextView tvPairModelTips;

  /**
   * Arguments are positional and must match the subclass's cast order. Each one is stored once in
   * a final field.
   */
  public ActivityHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView helpResetDesc, RoundLinearLayout llEarphoneImg, NestedScrollView nsvContainer,
      TextView tvHelpTitle, TextView tvNotSupport, TextView tvPairFailedCause,
      TextView tvPairModelTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.helpResetDesc = helpResetDesc;
    this.llEarphoneImg = llEarphoneImg;
    this.nsvContainer = nsvContainer;
    this.tvHelpTitle = tvHelpTitle;
    this.tvNotSupport = tvNotSupport;
    this.tvPairFailedCause = tvPairFailedCause;
    this.tvPairModelTips = tvPairModelTips;
  }

  /**
   * Uses the default component. root receives the inflated views only when attachToRoot is true.
   */
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The unchecked cast relies on this id producing a binding of this type. The id here must
    // equal the ones in the other inflate overload and in bind.
    return (ActivityHelpBinding)ViewDataBinding.<ActivityHelpBinding>inflateInternal(inflater, 2131558448, root, attachToRoot, component);
  }

  /**
   * Inflates a detached hierarchy through the overload below, which passes a null root and false.
   */
  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityHelpBinding)ViewDataBinding.<ActivityHelpBinding>inflateInternal(inflater, 2131558448, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating again.
   */
  public static ActivityHelpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHelpBinding bind(@NonNull View view, @Nullable Object component) {
    // The same layout id as the inflate paths; a view from another layout is not valid input.
    return (ActivityHelpBinding)bind(component, view, 2131558448);
  }
}
