/*
 * String ids from the generated R class under their R names; Context.getString resolves each one
 * to text in the current locale.
 */
package res;

import com.vivo.weldezo.R;

public abstract class StringRes {
    public static final int dialog_tip = R.string.dialog_tip;
    public static final int tws_close_app_upgrademessage = R.string.tws_close_app_upgrademessage;
    public static final int tws_close_earbudsota_upgrademessage = R.string.tws_close_earbudsota_upgrademessage;
    public static final int tws_more_settings = R.string.tws_more_settings;
    public static final int tws_notice_know = R.string.tws_notice_know;
    /**
     * The four permission_close ids share one prefix, and each field reads R.string under exactly
     * that name, so renaming the strings means renaming all four here.
     */
    public static final int tws_permission_close_cancle = R.string.tws_permission_close_cancle;
    public static final int tws_permission_close_message = R.string.tws_permission_close_message;
    public static final int tws_permission_close_ok = R.string.tws_permission_close_ok;
    public static final int tws_permission_close_title = R.string.tws_permission_close_title;
    public static final int vivo_earphone_audio_effect_twsneo_desc = R.string.vivo_earphone_audio_effect_twsneo_desc;
    public static final int vivo_earphone_audio_effect_v1 = R.string.vivo_earphone_audio_effect_v1;
}
