/*
 * Builds a recommendation card that inflates its layout through a ROM-versioned context bridge,
 * rounds a corner view, styles a title and shows items in a vertical RecyclerView backed by
 * RecommendDataHolder. Padding, title colour and title padding are chosen from a tablet check and
 * the merged ROM version, with thresholds at 14 and 15. Each time the view becomes visible, or
 * followSystemColor changes value, updateCornerRadius reapplies the system colour and may
 * recompute the corner radius. The grid rule lives in GridManager's per-view map, keyed by this
 * view.
 */
package com.torviria.widget.recommend;

import ui.adapter.RecommendDataHolder;

import adapter.RecommendItemCallback;

import app.grid2.GridRule;
import android.content.res.Configuration;
import app.grid.ResponsiveState;

import app.grid2.GridRuleHolder;

import app.json.CommonUtils;

import app.analytics.DeviceHelper;

import app.color.dynamic.ViewColorApplier;

import grid.GridManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.TextStyleUtils;
import com.torviria.core.utils.SystemThemeUtils;
import com.torviria.core.utils.CornerUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import com.vivo.ai.skillkit.client.ClientUtils;

public class VRecommendView extends FrameLayout implements GridRuleHolder {
    private static final String TAG = "VRecommendView";
    public final RecommendDataHolder adapter;
    /**
     * A primitive copy taken once per instance, so changing the SystemThemeUtils default later
     * does not change whether this view recomputes its corner radius.
     */
    public final boolean romFlag = SystemThemeUtils.defaultFollowSystemFillet;
    /**
     * Change this through setFollowSystemColor so the colour is reapplied; a direct write takes
     * effect only on the next change to visible.
     */
    public boolean followSystemColor = SystemThemeUtils.defaultFollowSystemColor;

    public final ContextBridge contextBridge;
    public final View cornerView;
    /**
     * Holds the radius last applied to cornerView, which lets updateCornerRadius skip reapplying
     * an unchanged value.
     */
    public int cornerRadius;

    public final TextView titleView;
    public final RecyclerView itemList;

    public final int romRadius;
    /**
     * Static, so it holds the value from the most recently constructed instance; updateTextColor
     * logs this shared value rather than the per-view field.
     */
    public static int sRomRadius;

    public VRecommendView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        // Must be assigned before inflation and every resource read below, since layouts,
        // dimensions and colours all resolve through this bridge.
        contextBridge = ResMapManager.byRomVer(context);
        VersionUtils.setComponentVersion(this, true, "7.0.0.10");
        LogUtils2.debug(TAG, "vsettingsrecommend_7.0.0.10");
        LayoutInflater.from(contextBridge).inflate(R.layout.torviria_vsettingsrecommend_layout_rom13_5, this, true);

        final Resources resources = this.contextBridge.getResources();

        cornerView = findViewById(R.id.recommend_corner);
        cornerRadius = resources.getDimensionPixelOffset(R.dimen.torviria_vrecommend_item_card_corner_radius_rom16_0);
        CommonUtils.applyTabletBackground(contextBridge, cornerView);
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG, "setRecommendContainer mCurrentCornerRadius:" + cornerRadius);
        }
        CornerUtils.setCornerRadius(cornerView, cornerRadius);

        romRadius = SystemThemeUtils.getSystemColor(this.contextBridge);
        sRomRadius = romRadius;

        titleView = findViewById(R.id.viRecommendTitle);
        // titleView has to be found first because setRecommendTitleStyle reads the field, not a
        // parameter.
        setRecommendTitleStyle(-1);

        itemList = findViewById(R.id.recommend_item_container);
        setRecommendItemContainer(itemList);

        adapter = new RecommendDataHolder(0);
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turned off so the list does not take part in nested scrolling with an enclosing
        // scrolling parent.
        itemList.setNestedScrollingEnabled(false);
        itemList.setAdapter(adapter);

        com.bumptech.glide.FontCallbackAndHelpers.X(this, 0);

        int recommendParentPaddingStart = ByteUtils.getDimensionPixelSize(this.contextBridge, R.dimen.torviria_vrecommend_padding_start_rom13_0);
        int recommendParentPaddingEnd = ByteUtils.getDimensionPixelSize(this.contextBridge, R.dimen.torviria_vrecommend_padding_end_rom13_0);
        int recommendParentPaddingBottom = ByteUtils.getDimensionPixelSize(this.contextBridge, R.dimen.torviria_vrecommend_padding_bottom_rom13_0);

        // A tablet replaces only the start padding, using the ROM 14 end dimension; a non-tablet
        // on ROM 15 or later replaces start and end. A tablet on ROM 15 therefore takes only the
        // tablet branch. In every case the bottom stays the default dimension.
        if (DeviceHelper.isDeviceType("tablet")) {
            recommendParentPaddingStart = ByteUtils.getDimensionPixelSize(this.contextBridge, R.dimen.torviria_vrecommend_padding_end_rom14_0);
        } else if (ClientUtils.getMergedRomVersion(this.contextBridge) >= 15) {
            recommendParentPaddingStart = ByteUtils.getDimensionPixelSize(this.contextBridge, R.dimen.torviria_vrecommend_padding_start_rom15_0);
            recommendParentPaddingEnd = ByteUtils.getDimensionPixelSize(this.contextBridge, R.dimen.torviria_vrecommend_padding_end_rom15_0);
            // This call keeps the current bottom padding; the call after the branch applies the
            // same start and end and also sets the bottom dimension.
            setPaddingRelative(recommendParentPaddingStart, getPaddingTop(), recommendParentPaddingEnd,
                    getPaddingBottom());
        }
        // The top padding is kept. For example, start 24 and end 12 give (24, top, 12, bottom).
        setPaddingRelative(recommendParentPaddingStart, getPaddingTop(), recommendParentPaddingEnd,
                recommendParentPaddingBottom);

        // Registers this view with GridManager under the same key that getGridRule and setGridRule
        // use.
        GridManager.getInstance().setupGridView(getView(), attributeSet, 0, 0);
    }

    /**
     * Selects one of four radius dimensions according to the system fillet level;
     * updateCornerRadius uses it when the system fillet radius is not used.
     */
    private int getSystemFilletRadiusResIdByLevel() {
        return SystemThemeUtils.getResIdByFilletLevel(R.dimen.torviria_vigf_round_shape_large_radius,
                R.dimen.torviria_vigf_round_shape_infect_radius,
                R.dimen.torviria_vigf_round_shape_middle_infect_radius,
                R.dimen.torviria_vigf_round_shape_normal_infect_radius);
    }

    /**
     * On ROM 14 or later, or on a tablet, the top and bottom padding both get the same dimension
     * and the start and end padding are kept.
     */
    private void setRecommendItemContainer(View view) {
        final boolean isVersionRom14 = ClientUtils.getMergedRomVersion(contextBridge) >= 14;
        final boolean isTabletDevice = DeviceHelper.isDeviceType("tablet");

        if (isVersionRom14 || isTabletDevice) {
            final int paddingTopBottom = ByteUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_vrecommend_item_padding_top_rom14_0);
            view.setPaddingRelative(view.getPaddingStart(), paddingTopBottom, view.getPaddingEnd(), paddingTopBottom);
        }
    }

    private void setRecommendTitleStyle(int specialVersion) {
        final TextView title = this.titleView;

        TextStyleUtils.setFontWeight(title, 65);
        final boolean isVersionRom14 = ClientUtils.getMergedRomVersion(contextBridge) >= 14;

        // The ROM 13 colour is used only on a non-tablet below ROM 14; a tablet gets the ROM 14
        // colour whatever its version.
        if (!DeviceHelper.isDeviceType("tablet") && !isVersionRom14) {
            title.setTextColor(ByteUtils.getColor(this.contextBridge, R.color.torviria_vrecommend_rom13_0_theme));
        } else {
            title.setTextColor(ByteUtils.getColor(this.contextBridge, R.color.torviria_vrecommend_rom14_0_theme));
        }
        if (ClientUtils.getMergedRomVersion(contextBridge) >= 15) {
            final int s = ByteUtils.getDimensionPixelSize(this.contextBridge, R.dimen.torviria_vrecommend_title_start_padding_rom15_0);
            // The same value s goes on both sides, so using non-relative padding gives the same
            // result in either layout direction.
            title.setPadding(s, title.getPaddingTop(), s, title.getPaddingBottom());
        }
    }

    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getViewConfig(getView());
    }

    /** Kept where getGridRule reads it back: the grid manager's config for this view. */
    @Override
    public void setGridRule(GridRule gridRule) {
        if (gridRule == null) {
            GridManager.getInstance().viewConfigs.remove(getView());
        } else {
            GridManager.getInstance().viewConfigs.put(getView(), gridRule);
        }
    }

    @Override
    public boolean filterBreakPoint2(int[] value) {
        return false;
    }

    @Override
    public boolean onConfigurationChanged2(int referenceType, Configuration configuration, ResponsiveState responsiveState) {
        return false;
    }

    public View getView() {
        return this;
    }

    /**
     * Always applies the system colour first. The radius step runs only when romFlag is set. A
     * device that is not low-end uses the system fillet radius when FontCallbackAndHelpers.F() is
     * true or the ROM is above 14. For example, ROM 15 takes the system radius whatever F()
     * returns, and ROM 14 depends on F(). Other cases use the level-based dimension. CornerUtils
     * is called again only when the new value differs from cornerRadius.
     */
    public final void updateCornerRadius() {
        SystemThemeUtils.setSystemColor(this.contextBridge,
                this.followSystemColor,
                new ViewColorApplier(1, this),
                0);

        if (this.romFlag) {
            float romVersion = ClientUtils.getMergedRomVersion(this.contextBridge);
            int newCornerRadius;

            if (!DeviceHelper.isLowEndDevice(romVersion) && (com.bumptech.glide.FontCallbackAndHelpers.F() || romVersion > 14)) {
                newCornerRadius = SystemThemeUtils.getSystemFilletRadius(this.contextBridge, true, 100, 3);
            } else {
                newCornerRadius = ByteUtils.getDimensionPixelSize(this.contextBridge, getSystemFilletRadiusResIdByLevel());
            }
            if (newCornerRadius != cornerRadius) {
                cornerRadius = newCornerRadius;
                CornerUtils.setCornerRadius(cornerView, cornerRadius);
            }
        }
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            updateCornerRadius();
        }
    }

    public void setFollowSystemColor(boolean follow) {
        // Only an actual change triggers updateCornerRadius; setting the same value does nothing.
        if (followSystemColor != follow) {
            followSystemColor = follow;
            updateCornerRadius();
        }
    }

    public void setRecommendTitle(String recommendTitle) {
        titleView.setText(recommendTitle);
    }

    public void setRecommendItemClickCallback(RecommendItemCallback callback) {
        if (adapter != null) {
            return;
        }
        LogUtils2.e(TAG, "mRecommendAdapter is null");
    }

    /**
     * A static entry point to the private title styler, so callers outside this class can reapply
     * the title style.
     */
    public static void applyTitleStyle(VRecommendView view, int specialVersion) {
        view.setRecommendTitleStyle(specialVersion);
    }

    /**
     * Logs the shared static value in hex, then asks the view's adapter to refresh its items.
     */
    public static void updateTextColor(VRecommendView view) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(TAG, "updateTextColor:" + Integer.toHexString(sRomRadius));
        }
        view.adapter.refreshItems();
    }
}
