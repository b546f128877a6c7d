/*
 * Abstract data-binding class for a dialog layout. It exposes a LinearLayout, a MarqueTextView and
 * three included bindings that share the IncludeViewFlipOutBatteryBinding type. It declares no
 * bindable variables, so callers get only the views. Every inflate and bind overload resolves to
 * ViewDataBinding with one fixed layout id, and the short forms supply DataBindingUtil's default
 * component. ViewTwsCaltaVoFlipBatteryDialogBindingImpl does the actual view mapping.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.view.MarqueTextView;

public abstract class ViewTwsCaltaVoFlipBatteryDialogBinding extends ViewDataBinding {
  /**
   * Each include field is a nested binding, and the included layout's own views are reached
   * through it. All three share one binding type.
   */
  @NonNull
  public final IncludeViewFlipOutBatteryBinding includeLayoutCaseEar;

  @NonNull
  public final IncludeViewFlipOutBatteryBinding includeLayoutLeftEar;

  @NonNull
  public final IncludeViewFlipOutBatteryBinding includeLayoutRightEar;

  @NonNull
  public final LinearLayout layDialog;

  @NonNull
  public final MarqueTextView titleText;

  /**
   * The include arguments arrive in the order case, left, right. The Impl subclass fills them from
   * array slots 4, 2 and 3, in that order.
   */
  public ViewTwsCaltaVoFlipBatteryDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IncludeViewFlipOutBatteryBinding includeLayoutCaseEar,
      IncludeViewFlipOutBatteryBinding includeLayoutLeftEar,
      IncludeViewFlipOutBatteryBinding includeLayoutRightEar, LinearLayout layDialog,
      MarqueTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeLayoutCaseEar = includeLayoutCaseEar;
    this.includeLayoutLeftEar = includeLayoutLeftEar;
    this.includeLayoutRightEar = includeLayoutRightEar;
    this.layDialog = layDialog;
    this.titleText = titleText;
  }

  @NonNull
  public static ViewTwsCaltaVoFlipBatteryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and then falls through to the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewTwsCaltaVoFlipBatteryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewTwsCaltaVoFlipBatteryDialogBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTwsCaltaVoFlipBatteryDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root, following LayoutInflater's
    // semantics.
    return ViewDataBinding.<ViewTwsCaltaVoFlipBatteryDialogBinding>inflateInternal(inflater, 2131558873, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ViewTwsCaltaVoFlipBatteryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the result is a detached view tree.
    return ViewDataBinding.<ViewTwsCaltaVoFlipBatteryDialogBinding>inflateInternal(inflater, 2131558873, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ViewTwsCaltaVoFlipBatteryDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes that the binder registered for this layout id returns this class.
    return (ViewTwsCaltaVoFlipBatteryDialogBinding)bind(component, view, 2131558873);
  }
}
