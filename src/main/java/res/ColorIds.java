/*
 * Colour resource ids from the generated R class under their R names; passing one to
 * ColorResolver.resolve gives its ARGB value in a theme.
 */
package res;

import com.vivo.weldezo.R;

public abstract class ColorIds {
    public static final int color_app = R.color.color_app;
    public static final int color_primary = R.color.color_primary;
    public static final int download_button_bg_rom13 = R.color.download_button_bg_rom13;
    public static final int download_button_progress_color_rom13 = R.color.download_button_progress_color_rom13;
    public static final int minelin_btn_hightlight_text = R.color.minelin_btn_hightlight_text;
    public static final int mtr_progress = R.color.mtr_progress;
}
