/*
 * Resolves this library's five data-binding layouts to their binding classes. A layout resource id
 * is first turned into a local code through layoutCodes. getDataBinder then checks the root view's
 * tag against the tag expected for that layout before it builds the binding, and an unknown id
 * yields null. collectDependencies names two further mappers. getLayoutId and convertBrIdToString
 * answer tag-to-layout and id-to-name lookups from shared tables. The static block must fill
 * layoutCodes before any lookup, because a missing key reads as 0.
 */
package com.android.vivo.tws.fastpairlibrary;

import binding.res.BindingIdNames;
import binding.res.LayoutIdMap;

import android.util.SparseIntArray;
import android.view.View;

import androidx.activity.StringConcatHelpers;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.vivo.tws.fastpairlibrary.databinding.ActivityTwsCaltaVoBindingImpl;
import com.android.vivo.tws.fastpairlibrary.databinding.DialogTwsCaltaVoBindingImpl;
import com.android.vivo.tws.fastpairlibrary.databinding.IncludeViewFlipOutBatteryBindingImpl;
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBindingImpl;
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoFlipBatteryDialogBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, and 0 is what
   * marks a layout this mapper does not own.
   */
  private static final int LAYOUT_ACTIVITYTWSFASTPAIR = 1;

  private static final int LAYOUT_DIALOGTWSFASTPAIR = 2;

  private static final int LAYOUT_INCLUDEVIEWFLIPOUTBATTERY = 3;

  private static final int LAYOUT_VIEWTWSFASTPAIR = 4;

  private static final int LAYOUT_VIEWTWSFASTPAIRFLIPBATTERYDIALOG = 5;

  // Maps layout resource ids to the local binder codes above
  public static final SparseIntArray layoutCodes = new SparseIntArray(5);

  static {
    layoutCodes.put(com.android.vivo.tws.fastpairlibrary.R.layout.activity_tws_fast_pair, LAYOUT_ACTIVITYTWSFASTPAIR);
    layoutCodes.put(com.android.vivo.tws.fastpairlibrary.R.layout.dialog_tws_fast_pair, LAYOUT_DIALOGTWSFASTPAIR);
    layoutCodes.put(com.android.vivo.tws.fastpairlibrary.R.layout.include_view_flip_out_battery, LAYOUT_INCLUDEVIEWFLIPOUTBATTERY);
    layoutCodes.put(com.android.vivo.tws.fastpairlibrary.R.layout.view_tws_fast_pair, LAYOUT_VIEWTWSFASTPAIR);
    layoutCodes.put(com.android.vivo.tws.fastpairlibrary.R.layout.view_tws_fast_pair_flip_battery_dialog, LAYOUT_VIEWTWSFASTPAIRFLIPBATTERYDIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly the two mappers this one declares as dependencies, the base-adapters
    // mapper and the commonbase mapper, in that order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.vivo.commonbase.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the resource id of activity_tws_fast_pair maps to 1 and enters the switch. An id
    // that the static block never put maps to 0, skips the block and returns null.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Each case compares the tag with a string of the form layout/<name>_0. A known layout whose
      // root has no tag cannot be matched, so it fails here rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTWSFASTPAIR: {
          if("layout/activity_tws_fast_pair_0".equals(tag)) {
            return new ActivityTwsCaltaVoBindingImpl(component, view);
          }
          // A known layout whose root carries a different tag is treated as an error rather than a
          // miss, and the received tag goes into the exception message.
          throw new IllegalArgumentException(StringConcatHelpers.o(tag, "The tag for activity_tws_fast_pair is invalid. Received: "));
        }
        case  LAYOUT_DIALOGTWSFASTPAIR: {
          if("layout/dialog_tws_fast_pair_0".equals(tag)) {
            return new DialogTwsCaltaVoBindingImpl(component, view);
          }
          throw new IllegalArgumentException(StringConcatHelpers.o(tag, "The tag for dialog_tws_fast_pair is invalid. Received: "));
        }
        case  LAYOUT_INCLUDEVIEWFLIPOUTBATTERY: {
          if("layout/include_view_flip_out_battery_0".equals(tag)) {
            return new IncludeViewFlipOutBatteryBindingImpl(component, view);
          }
          throw new IllegalArgumentException(StringConcatHelpers.o(tag, "The tag for include_view_flip_out_battery is invalid. Received: "));
        }
        case  LAYOUT_VIEWTWSFASTPAIR: {
          if("layout/view_tws_fast_pair_0".equals(tag)) {
            return new ViewTwsCaltaVoBindingImpl(component, view);
          }
          throw new IllegalArgumentException(StringConcatHelpers.o(tag, "The tag for view_tws_fast_pair is invalid. Received: "));
        }
        case  LAYOUT_VIEWTWSFASTPAIRFLIPBATTERYDIALOG: {
          if("layout/view_tws_fast_pair_flip_battery_dialog_0".equals(tag)) {
            return new ViewTwsCaltaVoFlipBatteryDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException(StringConcatHelpers.o(tag, "The tag for view_tws_fast_pair_flip_battery_dialog is invalid. Received: "));
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    // Only the first view's tag is checked, and only for a known layout. Whatever the input, this
    // method ends by returning null, so no binding is built from a views array here.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag absent from LayoutIdMap.layoutIds both give 0, the same value
    // layoutCodes uses for layouts it does not know.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = (Integer) LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The name is cast straight from whatever BindingIdNames.idToName holds for the given id.
    return (String) BindingIdNames.idToName.get(localId);
  }
}
