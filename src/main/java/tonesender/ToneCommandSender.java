package tonesender;

import com.vivo.tws.bean.ThemeToneNotification;

/**
 * Sends the apply helper's commands to the earbud and its notifications to the listening UI.
 */
public interface ToneCommandSender {
    void send(int command, byte[] data);

    void notify(ThemeToneNotification notification);
}
