/*
 * Holds typed handles to nine views of the ear-scanner layout and offers the usual inflate and
 * bind factories. Each factory ends in a call that names one fixed layout id. No bindable
 * variables are declared, so the concrete class only applies layout values computed when it binds.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;

public abstract class ActivityEarScannerBinding extends ViewDataBinding {
  public final VButton buttonContinue;

  public final ImageView imgFinish;

  public final LottieAnimationView scanVideo;

  public final ScrollView scrollView;

  public final View toolbar;

  public final TextView tvDesc;

  public final TextView tvTitle;

  public final RelativeLayout viewBottomContainer;

  public final VDivider viewBottomLine;

  /**
   * Stores each argument in its matching field. The subclass decides which slot of the bindings
   * array supplies each one, so the argument order here must match its super call.
   */
  public ActivityEarScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VButton buttonContinue, ImageView imgFinish, LottieAnimationView scanVideo,
      ScrollView scrollView, View toolbar, TextView tvDesc, TextView tvTitle,
      RelativeLayout viewBottomContainer, VDivider viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContinue = buttonContinue;
    this.imgFinish = imgFinish;
    this.scanVideo = scanVideo;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
  }

  public static ActivityEarScannerBinding inflate(LayoutInflater inflater) {
    // Falls through to the two-argument overload below, which inflates with no parent. The root's
    // layout params are therefore not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityEarScannerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEarScannerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<ActivityEarScannerBinding>inflateInternal(inflater, 2131558439, root, attachToRoot, component);
  }

  @Deprecated
  public static ActivityEarScannerBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityEarScannerBinding>inflateInternal(inflater, 2131558439, null, false, component);
  }

  public static ActivityEarScannerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEarScannerBinding bind(View view, Object component) {
    // The cast assumes the view came from this layout id.
    return (ActivityEarScannerBinding)bind(component, view, 2131558439);
  }
}
