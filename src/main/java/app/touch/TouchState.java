/*
 * Mutable holder grouping earbud settings, status and config bean; each field stays null until
 * assigned.
 */
package app.touch;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;

public final class TouchState {
    public EarbudSettings earbudSettings;
    public EarbudStatus earbudStatus;
    public TwsConfig.TwsConfigBean twsConfig;
}
