package app.guide;

import android.view.View;

import com.vivo.weldezo.home.guide.ThirdAppGuideActivity;

/**
 * "Next" on the first-launch guide: the user agreed, so the guide hands over to the main screen.
 */
public final class GuideNextListener implements View.OnClickListener {
    public final ThirdAppGuideActivity activity;

    public GuideNextListener(ThirdAppGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Removing first keeps double taps from queueing the hand-over twice.
        activity.handler.removeCallbacks(activity.enterMainRunnable);
        activity.handler.post(activity.enterMainRunnable);
    }
}
