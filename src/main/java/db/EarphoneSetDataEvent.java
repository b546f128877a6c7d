package db;

import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;

/**
 * Event posted when the home screen learns new earbud data. eventType tells what changed; the
 * status, settings or upgrade state that goes with it is set by the poster.
 */
public final class EarphoneSetDataEvent {
    public final int eventType;
    public EarbudStatus earbudStatus;
    public EarbudSettings earbudSettings;
    public int otaState;

    public EarphoneSetDataEvent(int eventType) {
        this.eventType = eventType;
    }
}
