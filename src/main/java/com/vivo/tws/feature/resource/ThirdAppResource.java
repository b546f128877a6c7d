/*
 * Supplies a second set of catalog IDs for the same mode strings, where each lookup depends only
 * on the mode. There is no translation check and no prefix fallback, so an unmatched mode yields
 * NOT_FOUND or an empty array. Labels are grouped by fall-through, but the grouping varies by
 * method. For example, the cover and video lookups merge a two-label group and a three-label group
 * into one five-label case.
 */
package com.vivo.tws.feature.resource;

import android.content.Context;

import guide.CollapsibleView;

/**
 * Holds no instance state; its tables are static and are returned as shared instances.
 */
public class ThirdAppResource implements CollapsibleView {
    /**
     * Returned by every scalar lookup here for any unlisted mode, including prefixed modes that
     * the other resource class accepts.
     */
    private static final int NOT_FOUND = -1;

    /**
     * These three entries are the first three of VIDEO_RAW_ID_TWS_NEO_NOS, in the same order; that
     * table adds 2131755070.
     */
    private static final int[] VIDEO_RAW_ID_TWS1_NOS = {
            2131755065,
            2131755086,
            2131755075,
    };

    private static final int[] VIDEO_RAW_ID_TWS_NEO_NOS = {
            2131755065,
            2131755086,
            2131755075,
            2131755070,
    };
    /**
     * Both entries also appear in the other class's EXP1911 tables, which place 2131755058 between
     * them.
     */
    private static final int[] VIDEO_RAW_ID_EXP1911_NOS = {
            2131755057,
            2131755061,
    };

    /**
     * Holds the same five IDs as the first five of the other class's DPD2039 table, but in a
     * different order.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2039_NOS = {
            2131755081,
            2131755046,
            2131755073,
            2131755066,
            2131755068
    };

    private static final int[] VIDEO_RAW_ID_TWS_DPD2039B_NOS = {
            2131755084,
            2131755068
    };

    private static final int[] VIDEO_RAW_ID_IQOO_TWS_DPD2135_NOS = {
            2131755079,
            2131755067,
    };

    /**
     * Equals the first four entries of the other class's DPD2220 _NO_TRANS table, in the same
     * order.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2220_NOS = {
            2131755085,
            2131755046,
            2131755069,
            2131755066,
    };

    /**
     * Uses the same case-sensitive string switch, so a null mode throws NullPointerException. The
     * two groups handled only by the icon, title and description lookups have no case here and get
     * NOT_FOUND.
     */
    @Override
    public int getCatalogCoverID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "DPD2135A":
            case "vivo TWS 2e":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return 2130903164;
            case "DPD2039":
            case "vivo TWS 2":
                return 2130903160;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return 2130903171;

            // This label stays apart from the five-label group in this method and in
            // getVideoRawID, but is folded into it for the icon, title and description lookups.
            case "iQOO TWS Air":
                return 2130903155;
            case "vivo TWS Neo":
                return 2130903175;
            case "vivo TWS 1":
                return 2130903157;
            default:
                return NOT_FOUND;
        }
    }

    /**
     * Each group returns one fixed value; the groups match getCatalogTitlesID and
     * getCatalogDescriptionID label for label.
     */
    @Override
    public int getCatalogIconID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS 2e":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return 2130903212;
            case "DPD2205A":
            case "vivo TWS 3":
                return 2130903219;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return 2130903223;
            case "DPD2039":
            case "vivo TWS 2":
                return 2130903208;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return 2130903227;

            case "vivo TWS Neo":
                return 2130903231;
            case "vivo TWS 1":
                return 2130903206;
            default:
                return NOT_FOUND;
        }
    }

    @Override
    public int getCatalogTitlesID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS 2e":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return 2130903241;
            case "DPD2205A":
            case "vivo TWS 3":
                return 2130903248;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return 2130903252;
            case "DPD2039":
            case "vivo TWS 2":
                return 2130903237;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return 2130903256;
            case "vivo TWS Neo":
                return 2130903260;
            case "vivo TWS 1":
                return 2130903234;
            default:
                return NOT_FOUND;
        }
    }

    @Override
    public int getCatalogDescriptionID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS 2e":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return 2130903185;
            case "DPD2205A":
            case "vivo TWS 3":
                return 2130903192;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return 2130903196;
            case "DPD2039":
            case "vivo TWS 2":
                return 2130903181;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return 2130903200;
            case "vivo TWS Neo":
                return 2130903204;
            case "vivo TWS 1":
                return 2130903178;
            default:
                return NOT_FOUND;
        }
    }

    /**
     * Returns the static tables themselves, so callers must not modify them. One label has a video
     * table here but no case in the four scalar lookups, so those lookups give it -1.
     */
    @Override
    public int[] getVideoRawID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "DPD2135A":
            case "vivo TWS 2e":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return VIDEO_RAW_ID_TWS_DPD2039B_NOS;
            case "DPD2039":
            case "vivo TWS 2":
                return VIDEO_RAW_ID_TWS_DPD2039_NOS;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return VIDEO_RAW_ID_TWS_DPD2220_NOS;

            case "vivo Wireless Sport":
                return VIDEO_RAW_ID_EXP1911_NOS;

            case "iQOO TWS Air":
                return VIDEO_RAW_ID_IQOO_TWS_DPD2135_NOS;

            case "vivo TWS Neo":
                return VIDEO_RAW_ID_TWS_NEO_NOS;
            case "vivo TWS 1":
                return VIDEO_RAW_ID_TWS1_NOS;
            default:
                // Unmatched modes get a new zero-length array rather than null.
                return new int[0];
        }
    }
}
