/*
 * Raw resource ids from the generated R class, each under the exact name of its R.raw field, so
 * each id follows its file name in res/raw. Resources.openRawResource(id) opens the file's bytes
 * as they are stored. The class is abstract and holds only these static ids.
 */
package res;

import com.vivo.weldezo.R;

public abstract class Raws {
    public static final int bluetooth_headset1 = R.raw.bluetooth_headset1;
    public static final int bluetooth_headset2 = R.raw.bluetooth_headset2;
    public static final int cover_ear_monitor_twsdpd2039_moment = R.raw.cover_ear_monitor_twsdpd2039_moment;
    /**
     * Despite their drawable_ prefix, these are R.raw ids and are read as raw files, not as
     * drawables.
     */
    public static final int drawable_dpd2038_basic_operation_overseaas_fos = R.raw.drawable_dpd2038_basic_operation_overseaas_fos;
    public static final int drawable_dpd2038_wakeup_overseas_fos = R.raw.drawable_dpd2038_wakeup_overseas_fos;
    public static final int drawable_dpd2038b_wakeup_overseas_fos = R.raw.drawable_dpd2038b_wakeup_overseas_fos;
    public static final int drawable_exp1911_basic_operation_overseas = R.raw.drawable_exp1911_basic_operation_overseas;
    public static final int drawable_exp1911_wakeup_overseas = R.raw.drawable_exp1911_wakeup_overseas;
    /**
     * The _sa suffix appears on several entries, most of them next to an unsuffixed twin, as with
     * earphone_touch_twsneo; ear_phone_anc_twsneo_sa has no twin.
     */
    public static final int ear_monitor = R.raw.ear_monitor;
    public static final int ear_monitor_sa = R.raw.ear_monitor_sa;
    public static final int ear_nosie_control_twsdpd2039_moment = R.raw.ear_nosie_control_twsdpd2039_moment;
    public static final int ear_phone_anc_twsneo_sa = R.raw.ear_phone_anc_twsneo_sa;
    public static final int ear_phone_sound_effect_iqoodpd2135_moment = R.raw.ear_phone_sound_effect_iqoodpd2135_moment;
    public static final int ear_phone_sound_effect_twsdpd2039_moment = R.raw.ear_phone_sound_effect_twsdpd2039_moment;
    public static final int ear_phone_sound_effect_twsdpd2135_moment = R.raw.ear_phone_sound_effect_twsdpd2135_moment;
    public static final int ear_phone_sound_effect_twsneo = R.raw.ear_phone_sound_effect_twsneo;
    public static final int earphone_adjust_volume_twsdpd2039_moment_press = R.raw.earphone_adjust_volume_twsdpd2039_moment_press;
    public static final int earphone_adjust_volume_twsneo = R.raw.earphone_adjust_volume_twsneo;
    public static final int earphone_adjust_volume_twsneo_sa = R.raw.earphone_adjust_volume_twsneo_sa;
    public static final int earphone_double_connect_twsdpd2039_moment = R.raw.earphone_double_connect_twsdpd2039_moment;
    /**
     * Several entries share a stem and differ only in the model tag at the end, such as the
     * earphone_touch_ set, which has one id per tag.
     */
    public static final int earphone_touch_iqoodpd2135_moment_press = R.raw.earphone_touch_iqoodpd2135_moment_press;
    public static final int earphone_touch_twsdpd2039_monment_press = R.raw.earphone_touch_twsdpd2039_monment_press;
    public static final int earphone_touch_twsdpd2039b_moment_press = R.raw.earphone_touch_twsdpd2039b_moment_press;
    public static final int earphone_touch_twsdpd2135_moment_press = R.raw.earphone_touch_twsdpd2135_moment_press;
    public static final int earphone_touch_twsneo = R.raw.earphone_touch_twsneo;
    public static final int earphone_touch_twsneo_sa = R.raw.earphone_touch_twsneo_sa;
    public static final int find_earphone_moment = R.raw.find_earphone_moment;
    public static final int volume_adjust_gesture = R.raw.volume_adjust_gesture;
}
