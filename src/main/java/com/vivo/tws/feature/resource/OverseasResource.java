/*
 * Maps an earphone product ID to the resource IDs used by the overseas instruction catalog: a list
 * of raw videos plus cover, description, title and icon arrays. Each lookup is a switch on the
 * exact product string, in which several product names and model codes fall through to one shared
 * entry. Unknown products get an empty video list, or -1 from the other four lookups. Not every
 * product appears in every lookup: DPD2205A and DPD2206A have descriptions, titles and icons but
 * no cover or videos, and only the video and cover lookups split the TWS Neo by region.
 */
package com.vivo.tws.feature.resource;

import android.content.Context;

import utils.DeviceUtils;

import catalog.ResourceProvider;

import res.Arrays;
import res.Raws;

/**
 * 耳机说明书模块海外资源列表
 */
public class OverseasResource implements ResourceProvider {
    private static final int NOT_FOUND = -1;
    /**
     * Videos for the vivo TWS 1, returned in this order. Lookups hand out these shared static
     * arrays, so a caller that changes an element changes it for every later lookup.
     */
    private static final int[] VIDEO_RAW_ID_OVERSEAS = new int[] {
        Raws.bluetooth_headset1,
        Raws.volume_adjust_gesture,
        Raws.bluetooth_headset2,
    };

    /**
     * Two-video list for the vivo Wireless Sport.
     */
    private static final int[] VIDEO_RAW_ID_EXP1911_OVERSEAS = new int[] {
        Raws.drawable_exp1911_basic_operation_overseas,
        Raws.drawable_exp1911_wakeup_overseas,
    };

    /**
     * Used by vivo Wireless Audio and vivo Wireless Sport Lite.
     */
    private static final int[] VIDEO_RAW_ID_DPD2038_OVERSEAS = new int[] {
        Raws.drawable_dpd2038_basic_operation_overseaas_fos,
        Raws.drawable_dpd2038_wakeup_overseas_fos,
    };

    /**
     * Same basic-operation video as the DPD2038 list, with the B variant's wake-up video; used by
     * iQOO Wireless Sport.
     */
    private static final int[] VIDEO_RAW_ID_DPD2038B_OVERSEAS = new int[] {
        Raws.drawable_dpd2038_basic_operation_overseaas_fos,
        Raws.drawable_dpd2038b_wakeup_overseas_fos,
    };

    /**
     * Neo videos for every region except South Africa. The South African list below keeps five
     * slots with region-specific versions, has an ANC video where this list has the sound-effect
     * one, and ends with the same find-earphone video.
     */
    private static final int[] VIDEO_RAW_ID_TWS_NEO_OVERSEAS = new int[] {
        Raws.earphone_touch_twsneo,
        Raws.earphone_adjust_volume_twsneo,
        Raws.ear_monitor,
        Raws.ear_phone_sound_effect_twsneo,
        Raws.find_earphone_moment
    };

    private static final int[] VIDEO_RAW_ID_TWS_NEO_SA = new int[] {
        Raws.earphone_touch_twsneo_sa,
        Raws.earphone_adjust_volume_twsneo_sa,
        Raws.ear_monitor_sa,
        Raws.ear_phone_anc_twsneo_sa,
        Raws.find_earphone_moment
    };

    /**
     * Seven videos for DPD2039 and vivo TWS 2, the longest list here.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2039_OVERSEAS = new int[] {
        Raws.earphone_touch_twsdpd2039_monment_press,
        Raws.earphone_adjust_volume_twsdpd2039_moment_press,
        Raws.cover_ear_monitor_twsdpd2039_moment,
        Raws.ear_phone_sound_effect_twsdpd2039_moment,
        Raws.ear_nosie_control_twsdpd2039_moment,
        Raws.earphone_double_connect_twsdpd2039_moment,
        Raws.find_earphone_moment
    };

    /**
     * Four of the DPD2039 topics (touch in its B version, sound effect, dual connection, find
     * earphone); used by DPD2039B and vivo TWS 2e.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2039B_OVERSEAS = new int[] {
        Raws.earphone_touch_twsdpd2039b_moment_press,
        Raws.ear_phone_sound_effect_twsdpd2039_moment,
        Raws.earphone_double_connect_twsdpd2039_moment,
        Raws.find_earphone_moment
    };

    /**
     * Same two entries as the DPD2038B list, kept as a separate array; used by DPD2136, iQOO
     * Wireless Active and vivo Wireless Sport 2.
     */
    private static final int[] VIDEO_RAW_ID_DPD2136_OVERSEAS = new int[] {
        Raws.drawable_dpd2038_basic_operation_overseaas_fos,
        Raws.drawable_dpd2038b_wakeup_overseas_fos
    };

    /**
     * Three videos for DPD2135A, vivo TWS A1 and vivo TWS Air.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2135_OVERSEAS = new int[] {
        Raws.earphone_touch_twsdpd2135_moment_press,
        Raws.ear_phone_sound_effect_twsdpd2135_moment,
        Raws.find_earphone_moment
    };

    /**
     * Combines the DPD2135 touch and sound-effect videos with the DPD2039 cover-ear monitoring and
     * noise-control videos; used by DPD2220 and the Air Pro and A1 Pro names.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2220_OVERSEAS = new int[] {
        Raws.earphone_touch_twsdpd2135_moment_press,
        Raws.cover_ear_monitor_twsdpd2039_moment,
        Raws.ear_phone_sound_effect_twsdpd2135_moment,
        Raws.ear_nosie_control_twsdpd2039_moment,
        Raws.find_earphone_moment
    };

    /**
     * iQOO version of the DPD2135 list, chosen only for "iQOO TWS Air".
     */
    private static final int[] VIDEO_RAW_ID_IQOO_TWS_DPD2135_OVERSEAS = new int[] {
        Raws.earphone_touch_iqoodpd2135_moment_press,
        Raws.ear_phone_sound_effect_iqoodpd2135_moment,
        Raws.find_earphone_moment
    };


    /**
     * Returns the video list for a product. As with every lookup here, a null productID makes the
     * String switch throw NullPointerException. An unmatched ID returns a new empty array, so
     * callers can iterate without a null check: "vivo TWS Air" gives three entries, and "vivo TWS
     * 3" gives none.
     */
    @Override
    public int[] getVideoRawID(Context context, String productID) {
        switch (productID) {
            case "vivo TWS 1":
                return VIDEO_RAW_ID_OVERSEAS;
            case "vivo Wireless Audio":
            case "vivo Wireless Sport Lite":
                return VIDEO_RAW_ID_DPD2038_OVERSEAS;
            case "vivo Wireless Sport":
                return VIDEO_RAW_ID_EXP1911_OVERSEAS;
            case "iQOO Wireless Sport":
                return VIDEO_RAW_ID_DPD2038B_OVERSEAS;
            case "vivo TWS Neo":
                // The region is checked on each call, so the same product can resolve to different
                // lists.
                if (app.compat.ViewUtils.isSouthAfricaRegion()) {
                    return VIDEO_RAW_ID_TWS_NEO_SA;
                } else {
                    return VIDEO_RAW_ID_TWS_NEO_OVERSEAS;
                }
            case "DPD2039":
            case "vivo TWS 2":
                return VIDEO_RAW_ID_TWS_DPD2039_OVERSEAS;
            case "DPD2039B":
            case "vivo TWS 2e":
                return VIDEO_RAW_ID_TWS_DPD2039B_OVERSEAS;
            case "DPD2136":
            case "iQOO Wireless Active":
            case "vivo Wireless Sport 2":
                return VIDEO_RAW_ID_DPD2136_OVERSEAS;
            case "DPD2135A":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return VIDEO_RAW_ID_TWS_DPD2135_OVERSEAS;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return VIDEO_RAW_ID_TWS_DPD2220_OVERSEAS;
            case "iQOO TWS Air":
                return VIDEO_RAW_ID_IQOO_TWS_DPD2135_OVERSEAS;
            default:
                return new int[]{};
        }
    }

    /*大图*/
    @Override
    public int getCatalogCoverID(Context context, String productID) {
        // Covers split the DPD2038 family: Audio and Sport Lite get the DPD2038 cover, iQOO
        // Wireless Sport the DPD2038B cover and the DPD2136 group its own. Description, title and
        // icon map all of them to one DPD2038 entry.
        switch (productID) {
            case "vivo TWS 1":
                return Arrays.vivo_tws_catalog_item_cover_overseas;
            case "vivo Wireless Sport":
                return Arrays.vivo_tws_catalog_item_cover_exp1911_overseas;
            case "vivo Wireless Audio":
            case "vivo Wireless Sport Lite":
                return Arrays.vivo_tws_catalog_item_cover_dpd2038_overseas_fos;
            case "iQOO Wireless Sport":
                return Arrays.vivo_tws_catalog_item_cover_dpd2038b_overseas_fos;
            case "vivo TWS Neo":
                if (app.compat.ViewUtils.isSouthAfricaRegion()) {
                    return Arrays.vivo_catalog_item_cover_tws_neo_sa;
                } else {
                    return Arrays.vivo_catalog_item_cover_tws_neo_overseas;
                }
            case "DPD2039":
            case "vivo TWS 2":
                return Arrays.vivo_catalog_item_cover_tws_dpd2039_overseas;
            case "DPD2039B":
            case "vivo TWS 2e":
                return Arrays.vivo_catalog_item_cover_tws_dpd2039b_overseas;
            case "DPD2135A":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return Arrays.vivo_catalog_item_cover_tws_dpd2135_overseas;
            // iQOO TWS Air has its own cover, but its description, title and icon are shared with
            // the DPD2135 group.
            case "iQOO TWS Air":
                return Arrays.vivo_catalog_item_cover_iqoo_tws_dpd2135_overseas;
            case "DPD2136":
            case "iQOO Wireless Active":
            case "vivo Wireless Sport 2":
                return Arrays.vivo_tws_catalog_item_cover_dpd2136_overseas_fos;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return Arrays.vivo_catalog_item_cover_tws_dpd2220_overseas;
            default:
                // Also reached for vivo TWS 3 and vivo TWS 3 Pro, which have no cover case.
                return -1;
        }
    }

    /*描述文本*/
    @Override
    public int getCatalogDescriptionID(Context context, String productID) {
        // DPD2136 and all six Wireless names share the DPD2038 description, and the TWS Neo gets
        // one description in every region.
        switch (productID) {
            case "vivo TWS 1":
                return Arrays.vivo_tws_catalog_item_description_overseas;
            case "vivo Wireless Sport":
                return Arrays.vivo_tws_catalog_item_description_exp1911_overseas;
            case "DPD2136":
            case "vivo Wireless Audio":
            case "iQOO Wireless Active":
            case "vivo Wireless Sport Lite":
            case "iQOO Wireless Sport":
            case "vivo Wireless Sport 2":
                return Arrays.vivo_tws_catalog_item_description_dpd2038_overseas_fos;
            case "vivo TWS Neo":
                return Arrays.vivo_catalog_item_description_tws_neo_overseas;
            case "DPD2039":
            case "vivo TWS 2":
                return Arrays.vivo_catalog_item_description_tws_dpd2039_overseas;
            case "DPD2039B":
            case "vivo TWS 2e":
                return Arrays.vivo_catalog_item_description_tws_dpd2039b_overseas;
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return Arrays.vivo_catalog_item_description_tws_dpd2135_overseas;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return Arrays.vivo_catalog_item_description_tws_dpd2220_overseas;
            // These two models appear only in the description, title and icon lookups; the video
            // and cover lookups give them the empty or -1 result.
            case "DPD2205A":
            case "vivo TWS 3":
                return Arrays.vivo_catalog_item_description_tws_dpd2205_overseas;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return Arrays.vivo_catalog_item_description_tws_dpd2206_overseas;
            default:
                return -1;
        }
    }

    /*产品名称*/
    @Override
    public int getCatalogTitlesID(Context context, String productID) {
        // Titles follow the description grouping case for case, so a product has a title exactly
        // when it has a description.
        switch (productID) {
            case "vivo TWS 1":
                return Arrays.vivo_tws_catalog_item_title_overseas;
            case "vivo Wireless Sport":
                return Arrays.vivo_tws_catalog_item_title_exp1911_overseas;
            case "DPD2136":
            case "vivo Wireless Audio":
            case "iQOO Wireless Active":
            case "vivo Wireless Sport Lite":
            case "iQOO Wireless Sport":
            case "vivo Wireless Sport 2":
                return Arrays.vivo_tws_catalog_item_title_dpd2038_overseas_fos;
            case "vivo TWS Neo":
                return Arrays.vivo_catalog_item_title_tws_neo_overseas;
            case "DPD2039":
            case "vivo TWS 2":
                return Arrays.vivo_catalog_item_title_tws_dpd2039_overseas;
            case "DPD2039B":
            case "vivo TWS 2e":
                return Arrays.vivo_catalog_item_title_tws_dpd2039b_overseas;
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return Arrays.vivo_catalog_item_title_tws_dpd2135_overseas;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return Arrays.vivo_catalog_item_title_tws_dpd2220_overseas;
            case "DPD2205A":
            case "vivo TWS 3":
                return Arrays.vivo_catalog_item_title_tws_dpd2205_overseas;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return Arrays.vivo_catalog_item_title_tws_dpd2206_overseas;
            default:
                return -1;
        }
    }

    /*产品icon*/
    @Override
    public int getCatalogIconID(Context context, String productID) {
        // Uses the same grouping as descriptions and titles and returns the rom13 icon arrays.
        switch (productID) {
            case "vivo TWS 1":
                return Arrays.vivo_tws_catalog_item_icon_overseas_rom13;
            case "vivo Wireless Sport":
                return Arrays.vivo_tws_catalog_item_icon_exp1911_overseas_rom13;
            case "DPD2136":
            case "vivo Wireless Audio":
            case "iQOO Wireless Active":
            case "vivo Wireless Sport Lite":
            case "iQOO Wireless Sport":
            case "vivo Wireless Sport 2":
                return Arrays.vivo_tws_catalog_item_icon_dpd2038_overseas_fos_rom13;
            case "vivo TWS Neo":
                return Arrays.vivo_catalog_item_icon_tws_neo_overseas_rom13;
            case "DPD2039":
            case "vivo TWS 2":
                return Arrays.vivo_catalog_item_icon_tws_dpd2039_overseas_rom13;
            case "DPD2039B":
            case "vivo TWS 2e":
                return Arrays.vivo_catalog_item_icon_tws_dpd2039b_overseas_rom13;
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return Arrays.vivo_catalog_item_icon_tws_dpd2135_overseas_rom13;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return Arrays.vivo_catalog_item_icon_tws_dpd2220_overseas_rom13;
            case "DPD2205A":
            case "vivo TWS 3":
                return Arrays.vivo_catalog_item_icon_tws_dpd2205_overseas_rom13;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return Arrays.vivo_catalog_item_icon_tws_dpd2206_overseas_rom13;
            default:
               // -1 is the same not-found result the cover, description and title lookups return.
               return -1;
         }
    }
}
