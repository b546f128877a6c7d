package app.guide;

import android.app.Activity;
import android.view.View;

/**
 * "Skip" on the first-launch guide: the user did not agree, so the guide closes without marking
 * the first launch done, and shows again next time.
 */
public final class GuideSkipListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
        }
    }
}
