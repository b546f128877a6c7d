/*
 * A preference row whose bound view is a recommend view. On each bind it refills that view's
 * adapter from the values of recommendItems, attaches a fresh click callback, and sets the title.
 * recommendItems is public and filled from outside this class, and only its values are read. Item
 * order follows HashMap value iteration, not the order in which items were put in.
 */
package com.vivo.tws.settings.moreset.view;

import ui.adapter.RecommendDataHolder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.BasePreference;

import app.analytics.DeviceHelper;
import app.compat.ViewUtils;
import com.torviria.widget.recommend.VRecommendView;
import com.vivo.tws.R;
import text.indent.Connection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RecommendPreference extends BasePreference {
    public final Context context;
    public VRecommendView recommendView;
    /**
     * Every value must be a DeviceHelper, because toArray into a DeviceHelper[] throws
     * ArrayStoreException for any other type.
     */
    public final HashMap recommendItems = new HashMap<>();

    public RecommendPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecommendPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setLayoutResource(R.layout.earphone_moreset_recommend_item_layout);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        // If the bound item view is not a VRecommendView, recommendView keeps the view from an
        // earlier bind, or stays null, and that older view is the one updated.
        if (view instanceof VRecommendView) {
            recommendView = (VRecommendView) view;
        }
        if (recommendView != null) {
            if (ViewUtils.isTabletMode()) {
                recommendView.setPadding(0, 0, 0, 0);
            }
            recommendView.setBackground(null);
            // 补充数据
            int i = recommendItems.size();
            DeviceHelper[] urls = new DeviceHelper[i];
            recommendItems.values().toArray(urls);
            RecommendDataHolder adapter = recommendView.adapter;
            ArrayList recommendList = (ArrayList) adapter.items;
            // Clearing before addAll makes a rebind replace the list instead of appending to it.
            // With an empty map the list stays empty, but the adapter is still notified, so old
            // items disappear.
            recommendList.clear();
            if (i > 0) {
                List<DeviceHelper> deviceHelpers = Arrays.asList(urls);
                recommendList.addAll(deviceHelpers);
            }
            adapter.notifyItemsChanged();

            recommendView.setRecommendItemClickCallback(new Connection());

            // TextUtils.isEmpty(null) returns true, so the title is set from the string resource.
            if (TextUtils.isEmpty(null)) {
                recommendView.setRecommendTitle(context.getString(R.string.tws_device_recommend_title));
            } else {
                recommendView.setRecommendTitle(null);
            }
        }
    }
}
