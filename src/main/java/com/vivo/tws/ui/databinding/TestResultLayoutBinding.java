/*
 * Gives typed access to the views of the test_result_layout layout, including the custom left,
 * right and single ear views. It holds one bindable model, mViewModel, whose setter the concrete
 * subclass implements. Callers get an instance through the static factories. The inflate overloads
 * lacking a component add DataBindingUtil's default and end in inflateInternal with the layout id,
 * while bind attaches to a hierarchy that is already inflated.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.fittest.widget.LeftEarPhoneView;
import com.vivo.tws.fittest.widget.RightEarPhoneView;
import com.vivo.tws.fittest.widget.SingleEarPhoneView;
import com.vivo.tws.ui.R;
import fittest.viewmodel.FitTestViewModel;

public abstract class TestResultLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftEarResultIv;

  @NonNull
  public final LeftEarPhoneView leftEarView;

  @NonNull
  public final LinearLayout linearStatus;

  @NonNull
  public final ImageView rightEarResultIv;

  @NonNull
  public final RightEarPhoneView rightEarView;

  @NonNull
  public final ImageView singleEarResultIv;

  @NonNull
  public final SingleEarPhoneView singleEarView;

  @NonNull
  public final RelativeLayout singleEarViewLayout;

  @NonNull
  public final LinearLayout testResultEarphone;

  @NonNull
  public final TextView testResultTextview;

  /**
   * Stays null until setViewModel runs. The subclass reads it at the start of every binding pass
   * and hands it on to the three ear views.
   */
  @Bindable
  protected FitTestViewModel mViewModel;

  /**
   * Keeps the views the subclass has already looked up. _localFieldCount tells the base class how
   * many observable slots to track.
   */
  public TestResultLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftEarResultIv, LeftEarPhoneView leftEarView, LinearLayout linearStatus,
      ImageView rightEarResultIv, RightEarPhoneView rightEarView, ImageView singleEarResultIv,
      SingleEarPhoneView singleEarView, RelativeLayout singleEarViewLayout,
      LinearLayout testResultEarphone, TextView testResultTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftEarResultIv = leftEarResultIv;
    this.leftEarView = leftEarView;
    this.linearStatus = linearStatus;
    this.rightEarResultIv = rightEarResultIv;
    this.rightEarView = rightEarView;
    this.singleEarResultIv = singleEarResultIv;
    this.singleEarView = singleEarView;
    this.singleEarViewLayout = singleEarViewLayout;
    this.testResultEarphone = testResultEarphone;
    this.testResultTextview = testResultTextview;
  }

  /**
   * The subclass registers the model for property callbacks and queues a rebind, so view changes
   * appear on the next binding pass.
   */
  public abstract void setViewModel(@Nullable FitTestViewModel viewModel);

  @Nullable
  public FitTestViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TestResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. The inflated root is added to root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TestResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no parent layout params are applied to the
    // root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TestResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TestResultLayoutBinding>inflateInternal(inflater, R.layout.test_result_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TestResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TestResultLayoutBinding>inflateInternal(inflater, R.layout.test_result_layout, null, false, component);
  }

  public static TestResultLayoutBinding bind(@NonNull View view) {
    // The view must be the root of an inflated test_result_layout, because the layout id passed on
    // is what selects the binding class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TestResultLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (TestResultLayoutBinding)bind(component, view, R.layout.test_result_layout);
  }
}
