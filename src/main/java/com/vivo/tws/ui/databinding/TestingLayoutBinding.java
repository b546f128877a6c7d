/*
 * Declares typed view references and a status variable for one inflated layout, and leaves
 * setStatus to the generated subclass. Every static inflate and bind overload ends in
 * ViewDataBinding's inflateInternal or bind with the same fixed layout resource id. When the
 * caller gives no component, DataBindingUtil's default component is used, and the result is cast
 * to this type.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fittest.viewmodel.FitTestViewModel;

public abstract class TestingLayoutBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor from the subclass's bindings array and
   * stays fixed for the life of the binding.
   */
  @NonNull
  public final TextView earphoneTestingLeft;

  @NonNull
  public final ImageView earphoneTestingLeftBg;

  @NonNull
  public final TextView earphoneTestingRight;

  @NonNull
  public final ImageView earphoneTestingRightBg;

  @NonNull
  public final ImageView earphoneTestingSingleBg;

  @NonNull
  public final TextView earphoneTestingSingleEar;

  @NonNull
  public final ImageView ivTestingLeft;

  @NonNull
  public final ImageView ivTestingRight;

  @NonNull
  public final ImageView ivTestingSingle;

  @NonNull
  public final LinearLayout linearStatus;

  @NonNull
  public final LinearLayout testingEarphone;

  @NonNull
  public final TextView testingTextview;

  @Bindable
  protected FitTestViewModel mStatus;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The other arguments
   * are the views resolved from the layout, and they must arrive in this parameter order.
   */
  public TestingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView earphoneTestingLeft, ImageView earphoneTestingLeftBg, TextView earphoneTestingRight,
      ImageView earphoneTestingRightBg, ImageView earphoneTestingSingleBg,
      TextView earphoneTestingSingleEar, ImageView ivTestingLeft, ImageView ivTestingRight,
      ImageView ivTestingSingle, LinearLayout linearStatus, LinearLayout testingEarphone,
      TextView testingTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.earphoneTestingLeft = earphoneTestingLeft;
    this.earphoneTestingLeftBg = earphoneTestingLeftBg;
    this.earphoneTestingRight = earphoneTestingRight;
    this.earphoneTestingRightBg = earphoneTestingRightBg;
    this.earphoneTestingSingleBg = earphoneTestingSingleBg;
    this.earphoneTestingSingleEar = earphoneTestingSingleEar;
    this.ivTestingLeft = ivTestingLeft;
    this.ivTestingRight = ivTestingRight;
    this.ivTestingSingle = ivTestingSingle;
    this.linearStatus = linearStatus;
    this.testingEarphone = testingEarphone;
    this.testingTextview = testingTextview;
  }

  /**
   * The generated subclass stores the model, registers for its change callbacks and requests a
   * rebind. Passing null clears the model.
   */
  public abstract void setStatus(@Nullable FitTestViewModel status);

  @Nullable
  public FitTestViewModel getStatus() {
    return mStatus;
  }

  @NonNull
  public static TestingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component so callers without a custom one need not pass it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TestingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so no parent layout params are applied and
    // the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TestingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here. The cast holds because data binding creates this type's
    // generated class for this layout id.
    return (TestingLayoutBinding)ViewDataBinding.<TestingLayoutBinding>inflateInternal(inflater, 2131558827, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TestingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (TestingLayoutBinding)ViewDataBinding.<TestingLayoutBinding>inflateInternal(inflater, 2131558827, null, false, component);
  }

  @NonNull
  public static TestingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TestingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated instead of inflating a new one, so the view must come
    // from this same layout.
    return (TestingLayoutBinding)bind(component, view, 2131558827);
  }
}
