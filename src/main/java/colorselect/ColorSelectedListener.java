package colorselect;

import com.vivo.tws.theme.StickerThemeCreateActivity;
import com.vivo.tws.theme.sticker.widget.OnColorSelectedListener;

/**
 * Applies the background colour picked on the sticker theme screen and writes it to the theme.
 */
public final class ColorSelectedListener implements OnColorSelectedListener {
    public final StickerThemeCreateActivity activity;

    public ColorSelectedListener(StickerThemeCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorSelected(String hex) {
        activity.applyColor(hex, true);
    }
}
