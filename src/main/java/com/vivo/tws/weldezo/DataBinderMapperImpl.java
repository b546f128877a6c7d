/*
 * Gives data binding this module's lookups: it lists four dependent module mappers, resolves
 * layout ids from tag strings through BindingLayouts, and turns BR ids into names through
 * BindingKeys.
 */
package com.vivo.tws.weldezo;

import app.binding.BindingKeys;
import app.binding.BindingLayouts;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout id to a positive value when that layout's root view must carry a tag; get
   * returns 0 for any layout not in the map.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Binding searches these mappers too, so a layout not resolved here can still be bound by one
    // of them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.android.vivo.tws.fastpairlibrary.DataBinderMapperImpl());
    result.add(new com.vivo.commonbase.DataBinderMapperImpl());
    result.add(new com.vivo.tws.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout with a positive entry needs a tagged root view, and a missing tag throws at once.
    int id = tagRequiredIds.get(layoutId);
    if (id > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    ViewDataBinding binding = null;
    return binding;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // An empty or null array returns null before views[0] is read, which would otherwise fail.
    if(views == null || views.length == 0) {
      return null;
    }
    int id = tagRequiredIds.get(layoutId);
    if (id > 0) {
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    ViewDataBinding binding = null;
    return binding;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that BindingLayouts does not know.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = (Integer) BindingLayouts.layouts.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    String tmpVal = (String) BindingKeys.keys.get(id);
    return tmpVal;
  }
}
