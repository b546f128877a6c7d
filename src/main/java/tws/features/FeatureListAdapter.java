/*
 * A RecyclerView adapter over its own copy of a list of maps, each expected to hold an Integer
 * under "icon" and a String under "text". onCreateViewHolder inflates a row with a selector
 * background. onBindViewHolder fills the icon and title and attaches a SwiperClickListener
 * carrying the row position, which opens the swiper through hostActivity. In tablet mode each row
 * also gets a pressed-color background, a divider state and a RoundCornerUtils call chosen by
 * whether the row is the only one, the first, the last or a middle one.
 */
package tws.features;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.widget.listitem.VListContent;
import com.vivo.tws.feature.WeldeZoFeaturesActivity;

import java.util.ArrayList;
import java.util.Map;

import app.color.theme.VivoListViewSelectorDrawable;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import logutil.TwsLogUtils;

public final class FeatureListAdapter extends RecyclerView.Adapter {
    public final WeldeZoFeaturesActivity activity;
    /**
     * A copy, so later changes to the caller's list do not reach the adapter.
     */
    public final ArrayList features = new ArrayList();
    /**
     * Not assigned in this class; SwiperClickListener does nothing while it is null.
     */
    public WeldeZoFeaturesActivity hostActivity;

    public FeatureListAdapter(WeldeZoFeaturesActivity activity, ArrayList features) {
        this.activity = activity;
        this.features.clear();
        this.features.addAll(features);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.features.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vivo_tws_features_list_item, parent, false);
        try {
            // If the selector background cannot be built, the failure is logged and the row keeps
            // its layout background.
            view.setBackground(new VivoListViewSelectorDrawable(this.activity.activity));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("WeldeZoFeaturesActivity", "onCreateViewHolder", e);
        }
        return new ItemViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int icon;
        String addString;
        // Positions past the end are logged and skipped rather than thrown.
        if (position >= this.features.size()) {
            TwsLogUtils.logWarning("WeldeZoFeaturesActivity", "index i is out of range, i=" + position + ", size=" + this.features.size());
            return;
        }
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            View divider = vh.divider;
            View itemView = vh.rootView;
            VListContent listContent = vh.listContent;
            try {
                // A missing key gives null, and intValue then throws; a value of the wrong type
                // fails its cast. Both fall back to icon 0 and empty text.
                icon = ((Integer) ((Map) this.features.get(position)).get("icon")).intValue();
                addString = (String) ((Map) this.features.get(position)).get("text");
            } catch (Exception e) {
                icon = 0;
                addString = "";
                TwsLogUtils.logWarningWithThrowable("WeldeZoFeaturesActivity", "illegal data", e);
            }
            // Only rows with a positive icon id and non-empty text get their content set.
            if (icon > 0 && !TextUtils.isEmpty(addString)) {
                listContent.setIcon(CommonUtilsAliases.C(this.activity, icon));
                listContent.setIconSize(26);
                listContent.setTitle(addString);
                // The divider state is true only in tablet mode and never for the last row; with 3
                // rows, positions 0 and 1 get true and position 2 gets false.
                listContent.setDividerState(ViewUtils.isTabletMode() && position < this.features.size() - 1, true);
            }
            // The listener keeps the position it had at bind time.
            itemView.setOnClickListener(new SwiperClickListener(this, position));
            if (ViewUtils.isTabletMode()) {
                itemView.setBackgroundColor(ResUtils.getThemeColor(R.color.game_mode_card_rounded_item_pressed_color));
                // Tablet branches: a single row gets i with r(12.0f). With several rows, position
                // 0 shows its divider and gets j with flags true,true,false,false; the last row
                // gets j with false,false,true,true and hides its divider; every other row shows
                // its divider and gets i with r(0.0f). For example, with 3 rows, row 0 is the
                // first case, row 2 the last case and row 1 the middle case.
                if (this.features.size() == 1) {
                    com.torviria.core.utils.RoundCornerUtils.i(itemView, CommonUtilsAliases.r(12.0f));
                } else if (this.features.size() > 1) {
                    if (position == 0) {
                        if (divider != null) {
                            divider.setVisibility(0);
                        }
                        com.torviria.core.utils.RoundCornerUtils.j(vh.rootView, CommonUtilsAliases.r(12.0f), true, true, false, false);
                    } else if (position == this.features.size() - 1) {
                        com.torviria.core.utils.RoundCornerUtils.j(vh.rootView, CommonUtilsAliases.r(12.0f), false, false, true, true);
                        if (divider != null) {
                            divider.setVisibility(8);
                        }
                    } else {
                        if (divider != null) {
                            divider.setVisibility(0);
                        }
                        com.torviria.core.utils.RoundCornerUtils.i(itemView, CommonUtilsAliases.r(0.0f));
                    }
                }
            }
        }
    }
}
