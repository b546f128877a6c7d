/*
 * Holds a theme package's descriptor, read from JSON through Gson's SerializedName mappings, and
 * answers questions about the package from those fields. judgePackageType scans itemRoots once and
 * stores the result in nPackageType. getPackageType only reads that field, so it reports
 * UnKonwnType until judgePackageType has run. getTemplateRoot picks the template root that matches
 * the editor's aspect mode, getname resolves a localized name through AssetName, and dump logs the
 * fields.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.google.gson.annotations.SerializedName;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.List;

public class ThemePackageInfo {
    /**
     * Package type codes held in nPackageType; judgePackageType only ever assigns ThemeTemplate or
     * OverlayEffect, and nothing in this class assigns Transition.
     */
    public static final int UnKonwnType = 0;
    public static final int ThemeTemplate = 1;
    public static final int Transition = 2;
    public static final int OverlayEffect = 3;
    private String TAG = "ThemePackageInfo";

    /**
     * Localized display names keyed by language-region tag; Gson fills each field from the JSON
     * key in its annotation, so a tag missing from the JSON leaves that field null.
     */
    public static class AssetName {

        @SerializedName("zh-cn")
        String zh_cn;
        @SerializedName("zh-tw")
        String zh_tw;
        @SerializedName("zh-hk")
        String zh_hk;
        @SerializedName("en-us")
        String en_us;
        /**
         * The "es-us" key maps to the field named es_cs, which getName returns for "es-us".
         */
        @SerializedName("es-us")
        String es_cs;
        @SerializedName("es-es")
        String es_es;
        @SerializedName("hi-in")
        String hi_in;
        @SerializedName("ur-pk")
        String ur_pk;
        @SerializedName("in-id")
        String in_id;
        @SerializedName("bh-ma")
        String bh_ma;
        @SerializedName("vi-vn")
        String vi_vn;
        @SerializedName("th-th")
        String th_th;
        @SerializedName("my-zg")
        String my_zg;
        @SerializedName("my-mm")
        String my_mm;
        @SerializedName("ar-eg")
        String ar_eg;
        @SerializedName("ru-ru")
        String ru_ru;
        @SerializedName("de-de")
        String de_de;
        @SerializedName("nl-nl")
        String nl_nl;
        @SerializedName("it-it")
        String it_it;
        @SerializedName("pt-br")
        String pt_br;
        @SerializedName("pt-pt")
        String pt_pt;
        @SerializedName("km-kh")
        String km_kh;
        @SerializedName("fr-fr")
        String fr_fr;
        @SerializedName("ms-my")
        String ms_my;
        @SerializedName("bn-bd")
        String bn_bd;
        @SerializedName("sa-in")
        String sa_in;
        @SerializedName("lo-la")
        String lo_la;
        @SerializedName("tl-ph")
        String tl_ph;
        @SerializedName("si-lk")
        String si_lk;
        @SerializedName("ta-in")
        String ta_in;
        @SerializedName("kn-in")
        String kn_in;
        @SerializedName("te-in")
        String te_in;
        @SerializedName("mr-in")
        String mr_in;
        @SerializedName("pa-in")
        String pa_in;
        @SerializedName("gu-in")
        String gu_in;
        @SerializedName("or-in")
        String or_in;
        @SerializedName("as-in")
        String as_in;
        @SerializedName("ne-np")
        String ne_np;
        @SerializedName("ml-in")
        String ml_in;

        /**
         * Matches the exact lower-case tag, so "fr-fr" gives fr_fr. There is no case for "en-us",
         * so it and any unmatched tag such as "en-gb" or "FR-FR" fall to default and return en_us.
         * A listed tag whose JSON entry was absent returns null rather than the English name. A
         * null ctryCode makes the String switch throw NullPointerException.
         */
        public String getName(String ctryCode) {
            switch (ctryCode) {
                case "zh-cn":
                    return zh_cn;
                case "zh-tw":
                    return zh_tw;
                case "zh-hk":
                    return zh_hk;
                case "es-us":
                    return es_cs;
                case "es-es":
                    return es_es;
                case "hi-in":
                    return hi_in;
                case "ur-pk":
                    return ur_pk;
                case "in-id":
                    return in_id;
                case "bh-ma":
                    return bh_ma;
                case "vi-vn":
                    return vi_vn;
                case "th-th":
                    return th_th;
                case "my-zg":
                    return my_zg;
                case "my-mm":
                    return my_mm;
                case "ar-eg":
                    return ar_eg;
                case "ru-ru":
                    return ru_ru;
                case "de-de":
                    return de_de;
                case "nl-nl":
                    return nl_nl;
                case "it-it":
                    return it_it;
                case "pt-br":
                    return pt_br;
                case "pt-pt":
                    return pt_pt;
                case "km-kh":
                    return km_kh;
                case "fr-fr":
                    return fr_fr;
                case "ms-my":
                    return ms_my;
                case "bn-bd":
                    return bn_bd;
                case "sa-in":
                    return sa_in;
                case "lo-la":
                    return lo_la;
                case "tl-ph":
                    return tl_ph;
                case "si-lk":
                    return si_lk;
                case "ta-in":
                    return ta_in;
                case "kn-in":
                    return kn_in;
                case "te-in":
                    return te_in;
                case "mr-in":
                    return mr_in;
                case "pa-in":
                    return pa_in;
                case "gu-in":
                    return gu_in;
                case "or-in":
                    return or_in;
                case "as-in":
                    return as_in;
                case "ne-np":
                    return ne_np;
                case "ml-in":
                    return ml_in;
                default:
                    return en_us;
            }
        }
    }

    /**
     * In this class only dump reads the version fields and format.
     */
    int minVersionCode;

    int packageContentVersion;
    int targetVersionCode;
    int SDKLevel;
    AssetName assetName;
    String format;
    /**
     * Root entry names; a "template" prefix marks a theme template root. judgePackageType and
     * getTemplateRoot need this list non-null, while dump accepts null.
     */
    List<String> itemRoots;
    int nPackageType = UnKonwnType;

    /**
     * For example, roots ["template_a", "overlay"] contain a root with the "template" prefix and
     * give ThemeTemplate, while ["overlay"] or an empty list give OverlayEffect. The loop keeps
     * going after a match without changing the result.
     */
    public void judgePackageType() {
        boolean bHasThemeRoot = false;

        for (String root : itemRoots) {
            if (root.startsWith("template")) {
                bHasThemeRoot = true;
            }
        }
        // A package without a template root is treated as an overlay effect.
        if (bHasThemeRoot) {
            nPackageType = ThemeTemplate;
        } else {
            nPackageType = OverlayEffect;
        }
    }

    public int getPackageType() {
        return nPackageType;
    }


    /**
     * Returns the first root that both starts with "template" and contains the aspect-mode string
     * from VideoEditorConfig, so list order decides between several matches. It returns null when
     * no root qualifies, including when only non-template roots contain the mode.
     */
    public String getTemplateRoot() {
        for (String root : itemRoots) {
            if (root.startsWith("template") &&
                    root.contains(VideoEditorConfig.getAspectMode()))
                return root;
        }
        return null;
    }

    /**
     * assetName must be non-null because its en_us and zh_cn fields are read before any check,
     * while a null itemRoots is logged as count 0 and ends the dump early.
     */
    public void dump() {
        Logger.v(TAG, "minVersionCode" + minVersionCode
                + " packageContentVersion " + packageContentVersion
                + " targetVersionCode " + targetVersionCode
                + " en " + assetName.en_us
                + " zh_cn " + assetName.zh_cn
                + " format " + format
                + " itemRoots count " + (itemRoots == null ? 0 : itemRoots.size()));


        if (itemRoots == null) {
            Logger.v(TAG, "no itemRoots");
            return;
        }

        Logger.v(TAG, "itemRoots :");

        for (String item : itemRoots) {
            Logger.v(TAG, item);
        }
    }

    /**
     * Delegates to AssetName.getName, so the same fallback to en_us applies; assetName must be
     * non-null.
     */
    public String getname(String locate) {
        return assetName.getName(locate);
    }

}
