/*
 * A RecyclerView adapter that shows one card per bonded earbud entity, followed by a single footer
 * row. c() reports the entity count plus one, and e() maps positions past the list to footer type
 * 1. o() inflates card or footer views and wires tap, long-press and accessibility actions. m()
 * fills a card's name, status, battery groups, background and icon from the BondDeviceEntity at
 * that position. The icon comes from a region override, the entity's cached bitmap, an
 * asynchronous load keyed by a matching TwsConfig bean, or a fixed resource picked by model group.
 */
package thirdapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.BaseRecyclerAdapter;
import androidx.recyclerview.widget.BaseViewHolder;

import accessibility.AccessibilityAction;
import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import app.json.CommonUtils;
import app.util3.TwsSettingsBitmapUtils;
import appcontext.AppContextHolder;
import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.core.utils.WidgetUtils;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.commonbase.view.ThirdAppEarbudsBatteryViewGroup;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;
import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import com.vivo.weldezo.R;
import com.vivo.weldezo.home.ThirdAppMainActivity;

import text.indent.Connection;
import logging.LogHelper;
import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.List;

public final class BondDeviceAdapter extends BaseRecyclerAdapter
{
    public final LayoutInflater inflater;
    /**
     * Backing list: entity i is shown at adapter position i, and the footer takes the position
     * equal to its size.
     */
    public final ArrayList<BondDeviceEntity> entities = new ArrayList<>();
    public ThirdAppActivityHolder listener;
    /**
     * Read by the long-click listener; while it is null, a long press does nothing and is not
     * consumed.
     */
    public ThirdAppActivityHolder callback;

    public BondDeviceAdapter(ThirdAppMainActivity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * The extra slot is the footer, so an empty list still shows one row.
     */
    @Override
    public final int c() {
        return entities.size() + 1;
    }

    /**
     * Example: with 2 entities, positions 0 and 1 are cards (type 0) and position 2 is the footer
     * (type 1).
     */
    @Override
    public final int e(int position) {
        return position >= entities.size() ? 1 : 0;
    }

    /**
     * Type 0 builds a card holder with a tap listener, a labelled long-press accessibility action
     * and a long-click listener bound to that holder. Any other type gets a footer holder with no
     * listeners.
     */
    @Override
    public final BaseViewHolder o(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = this.inflater.inflate(R.layout.app_third_bond_device_item, parent, false);
            BondDeviceViewHolder holder = new BondDeviceViewHolder(itemView);
            // Gives the tap an accessibility label using the toggle-connection text.
            CommonUtils.setClickAction(itemView, AppContextHolder.context.getApplicationContext().getString(R.string.app_toggle_connection));
            itemView.setOnClickListener(new ItemClickListener(this, 0, holder));
            String longClickLabel = AppContextHolder.context.getApplicationContext().getString(R.string.app_long_click_disconnect);
            // Adds a long-press accessibility action labelled with the disconnect text, matching
            // the long-click listener attached below.
            androidx.core.view.ViewCompatHelper.g(itemView, new AccessibilityAction(32, "long_click_action"), longClickLabel, new Connection());
            itemView.setOnLongClickListener(new BondDeviceLongClickListener(this, holder));
            return holder;
        } else {
            View itemView = this.inflater.inflate(R.layout.app_third_bond_device_footer_item, parent, false);
            return new BondDeviceFooterViewHolder(itemView);
        }
    }

    /**
     * Binds according to holder type. A card whose position has no entity is not rebound at all.
     */
    @Override
    public final void m(BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof BondDeviceViewHolder) {
            View itemView = viewHolder.a;
            BondDeviceViewHolder holder = (BondDeviceViewHolder) viewHolder;
            TextView status = holder.status;
            ImageView icon = holder.icon;
            ThirdAppEarbudsBatteryViewGroup rightBattery = holder.rightBattery;
            ThirdAppEarbudsBatteryViewGroup boxBattery = holder.boxBattery;
            ThirdAppEarbudsBatteryViewGroup leftBattery = holder.leftBattery;
            BondDeviceEntity entity = this.getEntity(position);
            if (entity != null) {
                TwsLogUtils.logInfoFormatted("BondDeviceAdapter", "onBindViewHolder entity: %s", entity);
                holder.name.setText(entity.deviceName);
                // A non-empty custom description takes priority over the generic connected or
                // not-connected text.
                if (TextUtils.isEmpty(entity.connectedStateDesc)) {
                    status.setText(entity.connected ? R.string.app_connected : R.string.app_not_connect);
                } else {
                    status.setText(entity.connectedStateDesc);
                }

                boolean isConnected = entity.connected;
                int radius = ViewUtils.dpToPixel(itemView.getContext(), 16.0F);
                int strokeWidth;
                if (isConnected) {
                    // Charge state bits: 1 left, 2 right, 4 box.
                    int chargeState = entity.chargeState;
                    // Example: chargeState 5 (binary 101) marks left and box as charging and right
                    // as not.
                    boolean leftCharging = (chargeState & 1) == 1;
                    boolean rightCharging = (chargeState & 2) == 2;
                    boolean boxCharging = (chargeState & 4) == 4;
                    // A negative level hides that battery group, but the value is still passed to
                    // updateBattery.
                    leftBattery.setVisibility(entity.leftBattery < 0 ? View.GONE : View.VISIBLE);
                    leftBattery.updateBattery(entity.leftBattery, leftCharging);
                    rightBattery.setVisibility(entity.rightBattery < 0 ? View.GONE : View.VISIBLE);
                    rightBattery.updateBattery(entity.rightBattery, rightCharging);
                    boxBattery.setVisibility(entity.boxBattery < 0 ? View.GONE : View.VISIBLE);
                    boxBattery.updateBattery(entity.boxBattery, boxCharging);
                    // The tag marks that the text sizes were already applied.
                    if (!(boxBattery.getTag() instanceof Boolean)) {
                        List<TextView> remoteViews = new ArrayList<>();
                        leftBattery.applyTextSize(12);
                        rightBattery.applyTextSize(12);
                        boxBattery.applyTextSize(12);
                        remoteViews.add(leftBattery.getmTvProcess());
                        remoteViews.add(rightBattery.getmTvProcess());
                        remoteViews.add(boxBattery.getmTvProcess());
                        Context applicationContext = AppContextHolder.context.getApplicationContext();
                        WidgetUtils.H(applicationContext);
                        WidgetUtils.q0(applicationContext, remoteViews, 1);
                        boxBattery.setTag(Boolean.TRUE);
                    }

                    // Connected cards get a 3dp stroke in the connect colours; both states use a
                    // 16dp corner radius.
                    strokeWidth = ViewUtils.dpToPixel(itemView.getContext(), 3.0F);
                    Drawable background = CommonUtils.createRoundedDrawable(strokeWidth, radius, itemView.getContext().getColor(R.color.app_connect_device_bg), itemView.getContext().getColor(R.color.app_connect_device_bg_stroke));
                    itemView.setBackground(background);
                } else {
                    // INVISIBLE rather than GONE keeps the space the battery groups take in the
                    // layout.
                    leftBattery.setVisibility(View.INVISIBLE);
                    rightBattery.setVisibility(View.INVISIBLE);
                    boxBattery.setVisibility(View.INVISIBLE);
                    // Disconnected cards get no stroke and use the common background colour.
                    Drawable background = CommonUtils.createRoundedDrawable(0.0F, radius, itemView.getContext().getColor(R.color.app_common_bg), 0);
                    itemView.setBackground(background);
                }

                int model = entity.model;
                int iconRes;
                // Single-battery devices show one battery on the left group and pass the current
                // dark-mode state to it. All other devices turn single mode off, which resets
                // recycled holders.
                if (DeviceTypeUtils.isSingleBatteryType(entity.deviceType)) {
                    leftBattery.setShowSingleBattery(true);
                    Context applicationContext = AppContextHolder.context.getApplicationContext();
                    boolean isDarkMode = ViewUtils.isDarkMode(applicationContext);
                    leftBattery.setUiDarkMode(isDarkMode);
                } else {
                    leftBattery.setShowSingleBattery(false);
                }

                // Models are grouped in blocks of four.
                int modelFlag = model / 4;
                // Integer division truncates toward zero, so model -1 also falls into group 0.
                // Example: model 17 gives group 4, whose icon depends on region; groups without a
                // case use the default resource.
                switch (modelFlag) {
                    case 0:
                        iconRes = 2131232039;
                        break;
                    case 4:
                        if (ViewUtils.isSouthAfricaRegion()) {
                            iconRes = 2131232038;
                        } else {
                            iconRes = 2131232037;
                        }
                        break;
                    case 7:
                        iconRes = 2131232040;
                        break;
                    case 8:
                        iconRes = 2131232041;
                        break;
                    case 12:
                        iconRes = 2131231969;
                        break;
                    default:
                        iconRes = 2131232219;
                        break;
                }

                // In that region, matching models always use the resource icon, even when a bitmap
                // is cached.
                if (ViewUtils.isSouthAfricaRegion() && EarbudModels.isTwsNeo(entity.model)) {
                    icon.setImageResource(iconRes);
                } else if (entity.image != null && !entity.image.isRecycled()) {
                    icon.setImageBitmap(entity.image);
                } else {
                    TwsConfigManager instance = ThirdAppState.manager;
                    TwsConfig.TwsConfigBean findParam = null;
                    // The lookup runs only for a known model with a non-empty config list. The
                    // first non-null bean whose model equals the entity model rounded down to a
                    // multiple of four wins; for example, model 18 matches a bean with model 16.
                    if (entity.model != -1 && instance.mainConfig != null && instance.mainConfig.getTwsConfig() != null && !instance.mainConfig.getTwsConfig().isEmpty()) {
                        List<TwsConfig.TwsConfigBean> lists = instance.mainConfig.getTwsConfig();

                        for (int i = 0; i < lists.size(); i++) {
                            TwsConfig.TwsConfigBean config = lists.get(i);
                            if (config != null && entity.model / 4 * 4 == config.getModel()) {
                                findParam = config;
                                break;
                            }
                        }
                    }

                    if (findParam != null) {
                        LogHelper.appendAndLog(new StringBuilder("imageBitmap is null,loadBitmap by model:"), entity.model, "BondDeviceAdapter");
                        // Fallback resource handed to AnimationTarget along with the entity and
                        // holder, for the asynchronous load.
                        int defaultIconId = model == -1 ? 2131232219 : iconRes;
                        TwsSettingsBitmapUtils.loadConnectBitmaps(findParam, entity.model, false, new AnimationTarget(entity, holder, defaultIconId, 0));
                    } else {
                        // Without a matching config bean, the group icon is set right away.
                        icon.setImageResource(iconRes);
                    }
                }

                // Earbud and case artwork are set on every bind, whatever the connection state.
                leftBattery.setEarbudsImageResWithUiMode(2131232769);
                rightBattery.setEarbudsImageResWithUiMode(2131232770);
                boxBattery.setEarbudsImageResWithUiMode(2131232353);
            }
        } else if (viewHolder instanceof BondDeviceFooterViewHolder) {
            View itemView = viewHolder.a;
            // The stereo-connect line replaces the add-device prompt only when devices exist and
            // EarbudHelpers.O() is false.
            if (!EarbudHelpers.O() && !this.entities.isEmpty()) {
                itemView.findViewById(R.id.add_device_container).setVisibility(View.GONE);
                itemView.findViewById(R.id.stereo_divider).setVisibility(View.VISIBLE);
                TextView stereoConnectTv = itemView.findViewById(R.id.stereo_connect);
                TypefaceWeightUtils.n(stereoConnectTv, 60);
            } else {
                itemView.findViewById(R.id.add_device_container).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.stereo_divider).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Bounds-checked lookup. It returns null for negative or past-end positions, which covers the
     * footer position and RecyclerView's NO_POSITION of -1.
     */
    public final BondDeviceEntity getEntity(int position) {
        return position >= 0 && position < this.entities.size() ? this.entities.get(position) : null;
    }
}
