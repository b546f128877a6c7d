/*
 * Maps a mode string to the integer IDs for one catalog entry: a cover, an icon, a title, a
 * description and an ordered list of video IDs. Each method is a string switch in which several
 * labels fall through to one return, so a group of aliases shares its values. For most groups, the
 * boolean from QuickStartHelper.isAiTranslateInstalled picks between two variants. The video
 * tables come in pairs in which the table without the _NO_TRANS suffix holds exactly one extra
 * entry. An unmatched mode falls to a prefix test and then to NOT_FOUND or an empty array. Nothing
 * is cached, so every call re-runs its checks.
 */
package com.vivo.tws.feature.resource;

import android.content.Context;

import com.vivo.tws.quickstart.QuickStartHelper;

import common.AppContextHolder;

import guide.CollapsibleView;

import support.FeatureSupport;

/**
 * Holds no instance state; all tables are static, so every instance gives the same answer for the
 * same mode and the same check result.
 */
public class DemesticResource implements CollapsibleView {
    /**
     * Returned by the four scalar lookups when a mode matches no case and lacks the prefix.
     * Callers must test for -1 before using the value, because getVideoRawID signals the same case
     * with an empty array instead.
     */
    private static final int NOT_FOUND = -1;

    /**
     * Returned by a single-label case in getVideoRawID regardless of the translation check; its
     * five entries reach the caller in the order listed here.
     */
    private static final int[] VIDEO_RAW_ID = {
            2131755018,
            2131755179,
            2131755019,
            2131755021,
            2131755022
    };
    /**
     * Returned only by the default branch of getVideoRawID, for modes that start with the prefix
     * tested there.
     */
    private static final int[] VIDEO_RAW_ID_FEIYU = {
            2131755062,
            2131755063,
            2131755064
    };
    /**
     * Paired with the _NO_TRANS table below: both list the same IDs in the same order, except that
     * this one adds 2131755060 as its fourth entry. Keep the pair aligned when editing either one.
     */
    private static final int[] VIDEO_RAW_ID_EXP1911 = {
            2131755057,
            2131755058,
            2131755061,
            2131755060,
            2131755059
    };
    private static final int[] VIDEO_RAW_ID_EXP1911_NO_TRANS = {
            2131755057,
            2131755058,
            2131755061,
            2131755059
    };
    /**
     * Shares its first entry, 2131755047, with VIDEO_RAW_ID_DPD2038B and differs in the last two.
     * This table serves a two-label group; the other serves a single label.
     */
    private static final int[] VIDEO_RAW_ID_DPD2038 = {
            2131755047,
            2131755049,
            2131755048,
    };
    private static final int[] VIDEO_RAW_ID_DPD2038B = {
            2131755047,
            2131755051,
            2131755050,
    };

    /**
     * Follows the same pairing rule: its partner drops only the fourth entry, 2131755090. Like the
     * DPD2039, DPD2039B, DPD2135 and DPD2220 tables, both variants end in 2131755102 followed by
     * 2131755078.
     */
    private static final int[] VIDEO_RAW_ID_TWS_NEO = {
            2131755086,
            2131755075,
            2131755065,
            2131755090,
            2131755070,
            2131755102,
            2131755078,
    };

    private static final int[] VIDEO_RAW_ID_TWS_NEO_NO_TRANS = {
            2131755086,
            2131755075,
            2131755065,
            2131755070,
            2131755102,
            2131755078,
    };

    /**
     * Nine entries; its _NO_TRANS partner drops only the seventh, 2131755088.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2039 = {
            2131755081,
            2131755073,
            2131755046,
            2131755068,
            2131755066,
            2131755076,
            2131755088,
            2131755102,
            2131755078,
    };
    private static final int[] VIDEO_RAW_ID_TWS_DPD2039_NO_TRANS = {
            2131755081,
            2131755073,
            2131755046,
            2131755068,
            2131755066,
            2131755076,
            2131755102,
            2131755078,
    };

    /**
     * Its partner again drops 2131755088, here the fourth entry, and keeps the other five in
     * order.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2039B = {
            2131755084,
            2131755068,
            2131755076,
            2131755088,
            2131755102,
            2131755078,
    };

    private static final int[] VIDEO_RAW_ID_TWS_DPD2039B_NO_TRANS = {
            2131755084,
            2131755068,
            2131755076,
            2131755102,
            2131755078,
    };

    /**
     * Shares its first entry, 2131755052, with VIDEO_RAW_ID_DPD2136_VIVO and differs in the other
     * two. Neither table has a translation variant, so the check is never made for their modes.
     */
    private static final int[] VIDEO_RAW_ID_DPD2136 = {
            2131755052,
            2131755056,
            2131755055,
    };

    private static final int[] VIDEO_RAW_ID_DPD2136_VIVO = {
            2131755052,
            2131755054,
            2131755053,
    };

    /**
     * Its partner drops the third entry, 2131755089.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2135 = {
            2131755085,
            2131755069,
            2131755089,
            2131755102,
            2131755078,
    };

    private static final int[] VIDEO_RAW_ID_TWS_DPD2135_NO_TRANS = {
            2131755085,
            2131755069,
            2131755102,
            2131755078,
    };

    /**
     * Its partner also drops 2131755089, here the fifth of seven entries.
     */
    private static final int[] VIDEO_RAW_ID_TWS_DPD2220 = {
            2131755085,
            2131755046,
            2131755069,
            2131755066,
            2131755089,
            2131755102,
            2131755078,
    };

    private static final int[] VIDEO_RAW_ID_TWS_DPD2220_NO_TRANS = {
            2131755085,
            2131755046,
            2131755069,
            2131755066,
            2131755102,
            2131755078,
    };

    /**
     * Used for a single label that getCatalogCoverID and getVideoRawID handle apart from the
     * second case group; its partner drops 2131755087.
     */
    private static final int[] VIDEO_RAW_ID_IQOO_TWS_DPD2135 = {
            2131755079,
            2131755067,
            2131755087,
            2131755102,
            2131755078,
    };

    private static final int[] VIDEO_RAW_ID_IQOO_TWS_DPD2135_NO_TRANS = {
            2131755079,
            2131755067,
            2131755102,
            2131755078,
    };

    /**
     * Matching is a case-sensitive string switch, which calls mode.hashCode() first. A null mode
     * therefore throws NullPointerException, and a mode that differs only in case or whitespace
     * falls to default. For a group with variants, the check runs only after a label matches. For
     * example, a label in the first group returns 2130903162 when the check is true and 2130903163
     * when it is false.
     */
    @Override
    public int getCatalogCoverID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "vivo TWS 2e":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903162
                        : 2130903163;
            case "DPD2135A":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903166
                        : 2130903167;
            case "DPD2039":
            case "vivo TWS 2":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903158
                        : 2130903159;
            // Groups that return one fixed value skip the translation check, so their result never
            // depends on the context argument.
            case "DPD2136":
            case "iQOO Wireless Active":
                return 2130903269;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903169
                        : 2130903170;

            case "vivo Wireless Audio":
            case "vivo Wireless Sport Lite":
                return 2130903263;
            case "vivo Wireless Sport":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903270
                        : 2130903271;
            case "iQOO Wireless Sport":
                return 2130903265;
            // This label has its own case here, while the icon, title and description lookups fold
            // it into the second case group. Moving it changes which value it gets.
            case "iQOO TWS Air":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903153
                        : 2130903154;
            case "vivo Wireless Sport 2":
                return 2130903268;

            case "vivo TWS Neo":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903173
                        : 2130903174;
            case "vivo TWS 1":
                return 2130903262;
            // Any unmatched mode lands here, including the two groups that the icon, title and
            // description lookups handle but this method does not. A mode made of the prefix plus
            // any suffix returns 2130903273; anything else returns NOT_FOUND.
            default:
                return mode.startsWith("FY_PocketV_")
                        ? 2130903273
                        : NOT_FOUND;
        }
    }

    /**
     * Uses the same pattern as getCatalogCoverID but has two more groups and folds more labels
     * together. The third and fourth groups here have no cover or video case, so a caller gets an
     * icon for them but -1 from getCatalogCoverID and an empty array from getVideoRawID.
     */
    @Override
    public int getCatalogIconID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "vivo TWS 2e":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903214
                        : 2130903211;
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903217
                        : 2130903215;
            case "DPD2205A":
            case "vivo TWS 3":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903221
                        : 2130903218;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903225
                        : 2130903222;
            case "DPD2039":
            case "vivo TWS 2":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903210
                        : 2130903207;
            // Six labels share one fixed value with no check, whereas getCatalogCoverID spreads
            // these same labels over four different values.
            case "DPD2136":
            case "vivo Wireless Audio":
            case "iQOO Wireless Active":
            case "vivo Wireless Sport Lite":
            case "iQOO Wireless Sport":
            case "vivo Wireless Sport 2":
                return 2130903286;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903229
                        : 2130903226;
            case "vivo Wireless Sport":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903289
                        : 2130903287;
            case "vivo TWS Neo":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903233
                        : 2130903230;
            // This label's icon depends on the translation check, unlike its cover and video
            // lookups, which return fixed results.
            case "vivo TWS 1":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903293
                        : 2130903291;
            default:
                return mode.startsWith("FY_PocketV_") ?
                        2130903290 : NOT_FOUND;
        }
    }

    /**
     * Uses the same labels and groups as getCatalogIconID and getCatalogDescriptionID, and differs
     * only in the constants returned. A new mode has to be added to each switch to get a full
     * entry.
     */
    @Override
    public int getCatalogTitlesID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "vivo TWS 2e":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903239
                        : 2130903240;
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903243
                        : 2130903244;
            case "DPD2205A":
            case "vivo TWS 3":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903246
                        : 2130903247;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903250
                        : 2130903251;
            case "DPD2039":
            case "vivo TWS 2":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903235
                        : 2130903236;

            case "DPD2136":
            case "vivo Wireless Audio":
            case "iQOO Wireless Active":
            case "vivo Wireless Sport Lite":
            case "iQOO Wireless Sport":
            case "vivo Wireless Sport 2":
                return 2130903295;

            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903254
                        : 2130903255;
            case "vivo Wireless Sport":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903297
                        : 2130903298;
            case "vivo TWS Neo":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903258
                        : 2130903259;
            case "vivo TWS 1":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903294
                        : 2130903301;
            // Uses the same prefix fallback as the other scalar lookups; a prefixed mode yields
            // 2130903300.
            default:
                return mode.startsWith("FY_PocketV_")
                        ? 2130903300
                        : NOT_FOUND;
        }
    }

    /**
     * Uses the same grouping as getCatalogTitlesID; only the last named case chooses its variant
     * differently.
     */
    @Override
    public int getCatalogDescriptionID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "vivo TWS 2e":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903183
                        : 2130903184;
            case "DPD2135A":
            case "iQOO TWS Air":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903187
                        : 2130903188;
            case "DPD2205A":
            case "vivo TWS 3":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903190
                        : 2130903191;
            case "DPD2206A":
            case "vivo TWS 3 Pro":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903194
                        : 2130903195;
            case "DPD2039":
            case "vivo TWS 2":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903179
                        : 2130903180;

            case "DPD2136":
            case "vivo Wireless Audio":
            case "iQOO Wireless Active":
            case "vivo Wireless Sport Lite":
            case "iQOO Wireless Sport":
            case "vivo Wireless Sport 2":
                return 2130903276;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903198
                        : 2130903199;
            case "vivo Wireless Sport":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903279
                        : 2130903280;
            case "vivo TWS Neo":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? 2130903202
                        : 2130903203;
            // This case alone skips both the context argument and the translation check. It reads
            // the static AppContextHolder.appContext, so that field must be set before the call or
            // the dereference throws NullPointerException. FeatureSupport.isSupported then picks
            // 2130903284 or 2130903275.
            case "vivo TWS 1":
                return FeatureSupport.isSupported(AppContextHolder.appContext.getApplicationContext())
                        ? 2130903284
                        : 2130903275;

            // A prefixed mode yields 2130903282; every other unmatched mode yields -1.
            default:
                return mode.startsWith("FY_PocketV_") ?
                        2130903282 : NOT_FOUND;
        }
    }

    /**
     * Returns one of the static tables itself, not a copy, so all callers for the same mode and
     * check result share one array and must not write into it. Its case groups match
     * getCatalogCoverID label for label, including the separate single-label cases.
     */
    @Override
    public int[] getVideoRawID(Context context, String mode) {
        switch (mode) {
            case "DPD2039B":
            case "vivo TWS 2e":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? VIDEO_RAW_ID_TWS_DPD2039B
                        : VIDEO_RAW_ID_TWS_DPD2039B_NO_TRANS;
            case "DPD2135A":
            case "vivo TWS A1":
            case "vivo TWS Air":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? VIDEO_RAW_ID_TWS_DPD2135
                        : VIDEO_RAW_ID_TWS_DPD2135_NO_TRANS;
            case "DPD2039":
            case "vivo TWS 2":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? VIDEO_RAW_ID_TWS_DPD2039
                        : VIDEO_RAW_ID_TWS_DPD2039_NO_TRANS;
            // Fixed tables such as this one skip the check, so the same array instance comes back
            // whatever context is passed.
            case "DPD2136":
            case "iQOO Wireless Active":
                return VIDEO_RAW_ID_DPD2136;
            case "DPD2220":
            case "vivo TWS A1 Pro":
            case "iQOO TWS Air Pro":
            case "vivo TWS Air Pro":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? VIDEO_RAW_ID_TWS_DPD2220
                        : VIDEO_RAW_ID_TWS_DPD2220_NO_TRANS;

            case "vivo Wireless Audio":
            case "vivo Wireless Sport Lite":
                return VIDEO_RAW_ID_DPD2038;
            case "vivo Wireless Sport":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? VIDEO_RAW_ID_EXP1911
                        : VIDEO_RAW_ID_EXP1911_NO_TRANS;
            case "iQOO Wireless Sport":
                return VIDEO_RAW_ID_DPD2038B;
            case "iQOO TWS Air":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? VIDEO_RAW_ID_IQOO_TWS_DPD2135
                        : VIDEO_RAW_ID_IQOO_TWS_DPD2135_NO_TRANS;
            case "vivo Wireless Sport 2":
                return VIDEO_RAW_ID_DPD2136_VIVO;

            case "vivo TWS Neo":
                return QuickStartHelper.isAiTranslateInstalled(context)
                        ? VIDEO_RAW_ID_TWS_NEO
                        : VIDEO_RAW_ID_TWS_NEO_NO_TRANS;
            case "vivo TWS 1":
                return VIDEO_RAW_ID;

            // An unmatched mode without the prefix gets a zero-length array rather than null, so
            // callers can loop over the result without a null check; each such call allocates a
            // new array.
            default:
                return mode.startsWith("FY_PocketV_") ?
                        VIDEO_RAW_ID_FEIYU : new int[0];
        }
    }
}
