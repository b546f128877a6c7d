/*
 * Exposes the views of the start_the_test_layout layout as final fields and holds one bindable
 * model, mStatus, whose setter the concrete subclass supplies. Callers get an instance only
 * through the static factories. The inflate overloads without a component add DataBindingUtil's
 * default component and end in inflateInternal with the layout id. bind wraps a hierarchy that is
 * already inflated.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;
import fittest.viewmodel.FitTestViewModel;

public abstract class StartTheTestLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView earphoneTestingLeftBg;

  @NonNull
  public final ImageView earphoneTestingRightBg;

  @NonNull
  public final ImageView earphoneTestingSingleEarBg;

  @NonNull
  public final ImageView ivTestingLeft;

  @NonNull
  public final ImageView ivTestingRight;

  @NonNull
  public final ImageView ivTestingSingle;

  @NonNull
  public final LinearLayout linearStartStatus;

  @NonNull
  public final LinearLayout startEarphone;

  @NonNull
  public final TextView startTestDesc;

  @NonNull
  public final ImageView wearEarphoneImage;

  @NonNull
  public final VideoView wearEarphoneVideo;

  /**
   * Read by the subclass at the start of each binding pass. In the shown code only the subclass's
   * setStatus writes it, so getStatus returns null until a model is set.
   */
  @Bindable
  protected FitTestViewModel mStatus;

  /**
   * Keeps the views the subclass has already looked up for the life of the binding.
   * _localFieldCount is the number of observable slots the base class tracks.
   */
  public StartTheTestLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView earphoneTestingLeftBg, ImageView earphoneTestingRightBg,
      ImageView earphoneTestingSingleEarBg, ImageView ivTestingLeft, ImageView ivTestingRight,
      ImageView ivTestingSingle, LinearLayout linearStartStatus, LinearLayout startEarphone,
      TextView startTestDesc, ImageView wearEarphoneImage, VideoView wearEarphoneVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.earphoneTestingLeftBg = earphoneTestingLeftBg;
    this.earphoneTestingRightBg = earphoneTestingRightBg;
    this.earphoneTestingSingleEarBg = earphoneTestingSingleEarBg;
    this.ivTestingLeft = ivTestingLeft;
    this.ivTestingRight = ivTestingRight;
    this.ivTestingSingle = ivTestingSingle;
    this.linearStartStatus = linearStartStatus;
    this.startEarphone = startEarphone;
    this.startTestDesc = startTestDesc;
    this.wearEarphoneImage = wearEarphoneImage;
    this.wearEarphoneVideo = wearEarphoneVideo;
  }

  /**
   * Implementations register the model for property callbacks and queue a rebind, so the views
   * change on the next binding pass rather than at once.
   */
  public abstract void setStatus(@Nullable FitTestViewModel status);

  @Nullable
  public FitTestViewModel getStatus() {
    return mStatus;
  }

  @NonNull
  public static StartTheTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. The inflated root joins root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StartTheTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no layout params from a parent are applied to
    // the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StartTheTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StartTheTestLayoutBinding>inflateInternal(inflater, R.layout.start_the_test_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static StartTheTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StartTheTestLayoutBinding>inflateInternal(inflater, R.layout.start_the_test_layout, null, false, component);
  }

  public static StartTheTestLayoutBinding bind(@NonNull View view) {
    // The view must be the root of an inflated start_the_test_layout hierarchy, because the layout
    // id passed on is what selects the binding class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StartTheTestLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (StartTheTestLayoutBinding)bind(component, view, R.layout.start_the_test_layout);
  }
}
