package hoverexit;

import com.vivo.widget.hover.HoverEffect;

/**
 * The delayed hover exit that HoverEffect posts after a hover exit or a lift: it tells the hover
 * helper that the pointer left at the last position seen.
 */
public final class HoverExitCheck implements Runnable {
    public final HoverEffect host;

    public HoverExitCheck(HoverEffect host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.mHoverEventHelper != null) {
            host.mHoverEventHelper.onHoverExit(host.mLastX, host.mLastY);
        }
    }
}
