package loopback;

import app.menu.SessionController;

/**
 * The loopback assistant's stop-streaming timeout: posted for 60 s when a session starts, it ends
 * the data stream if the earbud has not ended it by then.
 */
public final class StopRunnable implements Runnable {
    public final SessionController controller;

    public StopRunnable(SessionController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.log("stop streaming time out");
        // The runnable has run, so it is no longer pending.
        controller.stopPosted = false;
        controller.stopStream();
    }
}
