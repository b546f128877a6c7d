/*
 * Holds typed references to the seven views of the log progress layout, and offers static
 * factories that inflate that layout or bind an existing view under one layout resource id. When
 * no component is given, they fall back to DataBindingUtil's default component. Two bindable
 * variables are carried: an EarphoneLogTask in mData and a LogProgressViewModel in mViewModel. A
 * subclass implements their abstract setters, and the getters just return whatever was stored.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.vivo.commonbase.widget.TWSGridRelativeLayout;
import com.vivo.tws.log.model.LogProgressViewModel;
import earphone.log.EarphoneLogTask;

public abstract class ActivityLogProgressBinding extends ViewDataBinding {
  @NonNull
  public final VButton btnRemove;

  @NonNull
  public final VButton downloadBtn;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final TWSGridRelativeLayout layoutContent;

  @NonNull
  public final TextView logCode;

  @NonNull
  public final TextView logCodeTitle;

  @NonNull
  public final TextView tvResult;

  /**
   * Null until setData stores a task, so getData can return null.
   */
  @Bindable
  protected EarphoneLogTask mData;

  /**
   * Null until setViewModel stores a model; it is kept independently of mData, so either one can
   * be set first.
   */
  @Bindable
  protected LogProgressViewModel mViewModel;

  /**
   * Each view is stored exactly as passed; btnRemove and downloadBtn share the VButton type, so
   * swapping their argument order would swap the fields without any cast failing.
   */
  public ActivityLogProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VButton btnRemove, VButton downloadBtn, ImageView ivResult,
      TWSGridRelativeLayout layoutContent, TextView logCode, TextView logCodeTitle,
      TextView tvResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.downloadBtn = downloadBtn;
    this.ivResult = ivResult;
    this.layoutContent = layoutContent;
    this.logCode = logCode;
    this.logCodeTitle = logCodeTitle;
    this.tvResult = tvResult;
  }

  @NonNull
  public static ActivityLogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one; the four-argument overload does
    // the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must place the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLogProgressBinding>inflateInternal(inflater, 2131558453, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityLogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This is the same layout id that bind passes, so a binding from either path exposes the same
    // view fields.
    return ViewDataBinding.<ActivityLogProgressBinding>inflateInternal(inflater, 2131558453, root, attachToRoot, component);
  }

  public static ActivityLogProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLogProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // Bind resolves the binding by the layout id, and the cast assumes that id maps to this type.
    return (ActivityLogProgressBinding)bind(component, view, 2131558453);
  }

  /**
   * The subclass decides whether storing the task triggers a rebind; getData returns whatever it
   * stored.
   */
  public abstract void setData(@Nullable EarphoneLogTask data);

  @Nullable
  public EarphoneLogTask getData() {
    return mData;
  }

  /**
   * As with setData, this is implemented by the subclass; the two setters do not depend on each
   * other.
   */
  public abstract void setViewModel(@Nullable LogProgressViewModel viewModel);

  @Nullable
  public LogProgressViewModel getViewModel() {
    return mViewModel;
  }
}
