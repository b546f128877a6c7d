/*
 * Holds typed references to the views of one screen layout and offers static entry points that
 * either attach to an already inflated view tree or inflate the layout and bind it. Every entry
 * point funnels into the library's bind or inflateInternal with the same layout id, passing the
 * default binding component when none is given, while a subclass supplies the concrete view
 * lookup.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;

public abstract class ActivityEarScannerPrepareBinding extends ViewDataBinding {
  public final VButton buttonContinue;
  
  public final ScrollView scrollView;
  
  public final View toolbar;
  
  public final TextView tvDesc;
  
  public final TextView tvTestingContent;
  
  public final TextView tvTitle;
  
  public final RelativeLayout viewBottomContainer;
  
  public final VDivider viewBottomLine;
  
  public final VListContent viewScanner;
  
  public final VListContent viewTesting;
  
  /**
   * Receives views already looked up by the subclass and stores them; localFieldCount tells the
   * base class how many observable fields it tracks for change callbacks.
   */
  public ActivityEarScannerPrepareBinding(Object bindingComponent, View root, int localFieldCount, VButton buttonContinue, ScrollView scrollView, View toolbar, TextView tvDesc, TextView tvTestingContent, TextView tvTitle, RelativeLayout viewBottomContainer, VDivider viewBottomLine, VListContent viewScanner, VListContent viewTesting) {
    super(bindingComponent, root, localFieldCount);
    this.buttonContinue = buttonContinue;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
    this.tvTestingContent = tvTestingContent;
    this.tvTitle = tvTitle;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
    this.viewScanner = viewScanner;
    this.viewTesting = viewTesting;
  }
  
  public static ActivityEarScannerPrepareBinding bind(View root) {
    return bind(root, DataBindingUtil.getDefaultComponent());
  }
  
  public static ActivityEarScannerPrepareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static ActivityEarScannerPrepareBinding bind(View root, Object component) {
    // Binds using this layout id, so root must come from that same layout for the cast to the
    // binding type to hold.
    return (ActivityEarScannerPrepareBinding)bind(component, root, 2131558440);
  }
  
  @Deprecated
  public static ActivityEarScannerPrepareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
    return inflateInternal(inflater, 2131558440, parent, attachToParent, component);
  }
  
  public static ActivityEarScannerPrepareBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static ActivityEarScannerPrepareBinding inflate(LayoutInflater inflater, Object component) {
    // With no parent, the inflated root is not attached and gets no parent layout params.
    return inflateInternal(inflater, 2131558440, null, false, component);
  }
}
