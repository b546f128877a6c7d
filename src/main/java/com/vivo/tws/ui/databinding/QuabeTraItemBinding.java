/*
 * Gives typed access to the nine child views of the dual_connection_item layout: three text views,
 * four image views, a progress bar and a connectStatus view. The class binds no variables. Its
 * static inflate and bind methods return an instance whose fields reach those views directly. The
 * short overloads fill in DataBindingUtil's default component and pass it to the deprecated
 * overloads, which call inflateInternal or bind with R.layout.dual_connection_item. A subclass
 * supplies all nine views through the constructor, in that constructor's parameter order.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.view.VProgressBar;
import com.vivo.tws.ui.R;

public abstract class QuabeTraItemBinding extends ViewDataBinding {
  @NonNull
  public final View connectStatus;

  @NonNull
  public final ImageView ivDeviceType;

  @NonNull
  public final ImageView ivDeviceTypeBg;

  @NonNull
  public final ImageView ivDeviceTypeConnectBg;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final VProgressBar progress;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceNameConnect;

  @NonNull
  public final TextView tvHost;

  /**
   * The subclass passes the mapped views in this parameter order, so reordering parameters
   * requires changing its casts too.
   */
  public QuabeTraItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View connectStatus, ImageView ivDeviceType, ImageView ivDeviceTypeBg,
      ImageView ivDeviceTypeConnectBg, ImageView ivPlay, VProgressBar progress,
      TextView tvDeviceName, TextView tvDeviceNameConnect, TextView tvHost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectStatus = connectStatus;
    this.ivDeviceType = ivDeviceType;
    this.ivDeviceTypeBg = ivDeviceTypeBg;
    this.ivDeviceTypeConnectBg = ivDeviceTypeConnectBg;
    this.ivPlay = ivPlay;
    this.progress = progress;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceNameConnect = tvDeviceNameConnect;
    this.tvHost = tvHost;
  }

  @NonNull
  public static QuabeTraItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so every inflate path ends in inflateInternal with the
    // dual_connection_item layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuabeTraItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuabeTraItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuabeTraItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root also gives LayoutInflater the parent for building layout params, even when
    // attachToRoot is false.
    return ViewDataBinding.<QuabeTraItemBinding>inflateInternal(inflater, R.layout.dual_connection_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static QuabeTraItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller must add the returned root to a
    // container.
    return ViewDataBinding.<QuabeTraItemBinding>inflateInternal(inflater, R.layout.dual_connection_item, null, false, component);
  }

  @Deprecated
  public static QuabeTraItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dual_connection_item.
    return (QuabeTraItemBinding)bind(component, view, R.layout.dual_connection_item);
  }
}
