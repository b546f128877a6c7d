package panels;

import android.view.View;

/**
 * A panel and the content view shown in it.
 */
public class PanelController {
    public View contentView;

    public PanelController(View contentView) {
        this.contentView = contentView;
    }
}
