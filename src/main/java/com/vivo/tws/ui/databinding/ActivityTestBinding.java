/*
 * Declares the view fields and the bindable state value for the activity_test layout, and offers
 * static methods to inflate that layout or bind an existing view to it. The constructor only
 * stores the eleven views it is given; a subclass maps them from the layout and implements
 * setState. The overloads without a component pass DataBindingUtil's default component to the
 * deprecated forms, which do the work.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.widget.ProgressButton;
import com.vivo.tws.ui.R;


public abstract class ActivityTestBinding extends ViewDataBinding {
  @NonNull
  public final Button applyRes;

  @NonNull
  public final ProgressButton applyTone;

  @NonNull
  public final Button downloadRes;

  @NonNull
  public final EditText modelIdEdit;

  @NonNull
  public final ProgressButton progressBtn;

  @NonNull
  public final Button queryDetail;

  @NonNull
  public final ProgressButton queryFlash;

  @NonNull
  public final Button queryList;

  @NonNull
  public final ProgressButton queryTone;

  @NonNull
  public final EditText resIdEdit;

  @NonNull
  public final ProgressButton transferFile;

  /**
   * Holds whatever setState last stored; getState returns it as is, and it is null until set.
   */
  @Bindable
  protected Object mState;

  public ActivityTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button applyRes, ProgressButton applyTone, Button downloadRes, EditText modelIdEdit,
      ProgressButton progressBtn, Button queryDetail, ProgressButton queryFlash, Button queryList,
      ProgressButton queryTone, EditText resIdEdit, ProgressButton transferFile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyRes = applyRes;
    this.applyTone = applyTone;
    this.downloadRes = downloadRes;
    this.modelIdEdit = modelIdEdit;
    this.progressBtn = progressBtn;
    this.queryDetail = queryDetail;
    this.queryFlash = queryFlash;
    this.queryList = queryList;
    this.queryTone = queryTone;
    this.resIdEdit = resIdEdit;
    this.transferFile = transferFile;
  }

  /**
   * ActivityTestBindingImpl stores the value in mState and schedules a rebind.
   */
  public abstract void setState(@Nullable Object state);

  @Nullable
  public Object getState() {
    return mState;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the inflated layout takes root's layout params but is not added to
    // it; root may be null.
    return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller adds the returned root view
    // itself.
    return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, null, false, component);
  }

  public static ActivityTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTestBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for activity_test on a view that is already inflated.
    return (ActivityTestBinding)bind(component, view, R.layout.activity_test);
  }
}
