/*
 * Data-binding mapper that registers no layouts of its own. getDataBinder never returns a binding,
 * getLayoutId resolves tags through LayoutCache.cache, and the base-adapter mapper is listed as
 * its only dependency.
 */
package com.vivo.commonbase;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding2.BindingIds;
import app.binding2.LayoutCache;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created empty, so get returns 0 for every layout id, and both getDataBinder tag checks pass
     * unless entries are added.
     */
    public static final SparseIntArray viewTagRequired = new SparseIntArray(0);

    @Override
    public final List collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final String convertBrIdToString(int id) {
        return (String) BindingIds.bindingNames.get(id);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // Throws only when the layout is marked as needing a tag and the view has none; otherwise
        // it returns null.
        if (viewTagRequired.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer num;
        // A null or unknown tag yields 0.
        if (tag == null || (num = (Integer) LayoutCache.cache.get(tag)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // Only the first view's tag is checked. A null or empty array skips the check and returns
        // null.
        if (views != null && views.length != 0 && viewTagRequired.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
