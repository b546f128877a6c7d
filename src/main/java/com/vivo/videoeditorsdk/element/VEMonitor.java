/*
 * Keeps one shared monitor element, created with status 3 when the class loads. start moves it to
 * status 4, and it returns 0 for message 4146 while passing every other message to Element.
 */
package com.vivo.videoeditorsdk.element;

import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;

public final class VEMonitor extends Element {
    private static VEMonitor mMonitor = new VEMonitor();

    public VEMonitor() {
        super(VE.GetId(), "VEMonitor", 2, 0, 1);
        this.mStatus = 3;
    }

    public static Element get() {
        return mMonitor;
    }

    public static void start() {
        // The check keeps repeated start calls from changing the status again once it is 4.
        if (mMonitor.status() != 4) {
            mMonitor.changeStatus(4, 1);
        }
    }

    @Override
    public int onMessageReceived(Message message) {
        int what = message.what();
        message.peekContent();
        switch (what) {
            case 4146:
                return 0;
            default:
                return super.onMessageReceived(message);
        }
    }
}
