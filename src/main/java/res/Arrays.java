/*
 * Array resource ids copied from the generated R class, each under the exact name of its R.array
 * field; Resources.getStringArray or Resources.obtainTypedArray reads the array behind an id. The
 * ids fall into two name families, catalog_item_ and tws_catalog_item_, each split into cover,
 * description, icon and title arrays with a model tag at the end. The class is abstract and holds
 * only static ids, so renaming or deleting one of these arrays in the resources stops this class
 * from compiling.
 */
package res;

import com.vivo.weldezo.R;

public abstract class Arrays {
    /**
     * Cover arrays with seven tags; the first and the last of them have no description, icon or
     * title array under the same tag in this class.
     */
    public static final int vivo_catalog_item_cover_iqoo_tws_dpd2135_overseas = R.array.vivo_catalog_item_cover_iqoo_tws_dpd2135_overseas;
    public static final int vivo_catalog_item_cover_tws_dpd2039_overseas = R.array.vivo_catalog_item_cover_tws_dpd2039_overseas;
    public static final int vivo_catalog_item_cover_tws_dpd2039b_overseas = R.array.vivo_catalog_item_cover_tws_dpd2039b_overseas;
    public static final int vivo_catalog_item_cover_tws_dpd2135_overseas = R.array.vivo_catalog_item_cover_tws_dpd2135_overseas;
    public static final int vivo_catalog_item_cover_tws_dpd2220_overseas = R.array.vivo_catalog_item_cover_tws_dpd2220_overseas;
    public static final int vivo_catalog_item_cover_tws_neo_overseas = R.array.vivo_catalog_item_cover_tws_neo_overseas;
    public static final int vivo_catalog_item_cover_tws_neo_sa = R.array.vivo_catalog_item_cover_tws_neo_sa;
    /**
     * Description arrays with seven tags, among them dpd2205 and dpd2206, which have no cover
     * array in this family.
     */
    public static final int vivo_catalog_item_description_tws_dpd2039_overseas = R.array.vivo_catalog_item_description_tws_dpd2039_overseas;
    public static final int vivo_catalog_item_description_tws_dpd2039b_overseas = R.array.vivo_catalog_item_description_tws_dpd2039b_overseas;
    public static final int vivo_catalog_item_description_tws_dpd2135_overseas = R.array.vivo_catalog_item_description_tws_dpd2135_overseas;
    public static final int vivo_catalog_item_description_tws_dpd2205_overseas = R.array.vivo_catalog_item_description_tws_dpd2205_overseas;
    public static final int vivo_catalog_item_description_tws_dpd2206_overseas = R.array.vivo_catalog_item_description_tws_dpd2206_overseas;
    public static final int vivo_catalog_item_description_tws_dpd2220_overseas = R.array.vivo_catalog_item_description_tws_dpd2220_overseas;
    public static final int vivo_catalog_item_description_tws_neo_overseas = R.array.vivo_catalog_item_description_tws_neo_overseas;
    /**
     * Icon arrays end in _rom13 where the matching cover, description and title names do not, so
     * the tag alone does not give the field name: tws_dpd2039_overseas becomes
     * tws_dpd2039_overseas_rom13 here.
     */
    public static final int vivo_catalog_item_icon_tws_dpd2039_overseas_rom13 = R.array.vivo_catalog_item_icon_tws_dpd2039_overseas_rom13;
    public static final int vivo_catalog_item_icon_tws_dpd2039b_overseas_rom13 = R.array.vivo_catalog_item_icon_tws_dpd2039b_overseas_rom13;
    public static final int vivo_catalog_item_icon_tws_dpd2135_overseas_rom13 = R.array.vivo_catalog_item_icon_tws_dpd2135_overseas_rom13;
    public static final int vivo_catalog_item_icon_tws_dpd2205_overseas_rom13 = R.array.vivo_catalog_item_icon_tws_dpd2205_overseas_rom13;
    public static final int vivo_catalog_item_icon_tws_dpd2206_overseas_rom13 = R.array.vivo_catalog_item_icon_tws_dpd2206_overseas_rom13;
    public static final int vivo_catalog_item_icon_tws_dpd2220_overseas_rom13 = R.array.vivo_catalog_item_icon_tws_dpd2220_overseas_rom13;
    public static final int vivo_catalog_item_icon_tws_neo_overseas_rom13 = R.array.vivo_catalog_item_icon_tws_neo_overseas_rom13;
    /**
     * Title arrays use the same seven tags as the description and icon arrays, so for each of
     * those tags all three fields exist together.
     */
    public static final int vivo_catalog_item_title_tws_dpd2039_overseas = R.array.vivo_catalog_item_title_tws_dpd2039_overseas;
    public static final int vivo_catalog_item_title_tws_dpd2039b_overseas = R.array.vivo_catalog_item_title_tws_dpd2039b_overseas;
    public static final int vivo_catalog_item_title_tws_dpd2135_overseas = R.array.vivo_catalog_item_title_tws_dpd2135_overseas;
    public static final int vivo_catalog_item_title_tws_dpd2205_overseas = R.array.vivo_catalog_item_title_tws_dpd2205_overseas;
    public static final int vivo_catalog_item_title_tws_dpd2206_overseas = R.array.vivo_catalog_item_title_tws_dpd2206_overseas;
    public static final int vivo_catalog_item_title_tws_dpd2220_overseas = R.array.vivo_catalog_item_title_tws_dpd2220_overseas;
    public static final int vivo_catalog_item_title_tws_neo_overseas = R.array.vivo_catalog_item_title_tws_neo_overseas;
    /**
     * Second family: only the dpd2038 fos tag goes on to description, icon and title arrays, while
     * dpd2038b and dpd2136 have a cover array only.
     */
    public static final int vivo_tws_catalog_item_cover_dpd2038_overseas_fos = R.array.vivo_tws_catalog_item_cover_dpd2038_overseas_fos;
    public static final int vivo_tws_catalog_item_cover_dpd2038b_overseas_fos = R.array.vivo_tws_catalog_item_cover_dpd2038b_overseas_fos;
    public static final int vivo_tws_catalog_item_cover_dpd2136_overseas_fos = R.array.vivo_tws_catalog_item_cover_dpd2136_overseas_fos;
    public static final int vivo_tws_catalog_item_cover_exp1911_overseas = R.array.vivo_tws_catalog_item_cover_exp1911_overseas;
    /**
     * The plain _overseas entries form a cover, description, icon and title set with no model tag.
     */
    public static final int vivo_tws_catalog_item_cover_overseas = R.array.vivo_tws_catalog_item_cover_overseas;
    public static final int vivo_tws_catalog_item_description_dpd2038_overseas_fos = R.array.vivo_tws_catalog_item_description_dpd2038_overseas_fos;
    public static final int vivo_tws_catalog_item_description_exp1911_overseas = R.array.vivo_tws_catalog_item_description_exp1911_overseas;
    public static final int vivo_tws_catalog_item_description_overseas = R.array.vivo_tws_catalog_item_description_overseas;
    public static final int vivo_tws_catalog_item_icon_dpd2038_overseas_fos_rom13 = R.array.vivo_tws_catalog_item_icon_dpd2038_overseas_fos_rom13;
    public static final int vivo_tws_catalog_item_icon_exp1911_overseas_rom13 = R.array.vivo_tws_catalog_item_icon_exp1911_overseas_rom13;
    public static final int vivo_tws_catalog_item_icon_overseas_rom13 = R.array.vivo_tws_catalog_item_icon_overseas_rom13;
    public static final int vivo_tws_catalog_item_title_dpd2038_overseas_fos = R.array.vivo_tws_catalog_item_title_dpd2038_overseas_fos;
    public static final int vivo_tws_catalog_item_title_exp1911_overseas = R.array.vivo_tws_catalog_item_title_exp1911_overseas;
    public static final int vivo_tws_catalog_item_title_overseas = R.array.vivo_tws_catalog_item_title_overseas;
}
