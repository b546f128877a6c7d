/*
 * Queries a connected earbud's state on behalf of an EarbudStatusManager. Mode 0 replaces the
 * shared primary config held by DispatchHolder and zeroes the manager's gaiaFlags. It then sends a
 * fixed sequence of numeric commands through the manager's statusRegistry fetcher for battery,
 * version, ear state, peer address, platform, features and serial number. Next it dispatches three
 * commands through the adapter service and posts the manager's secondListener to run 3000 ms
 * later. Any other mode requests only the ship limit state.
 */
package app.earbud;


import app.core2.DispatchHolder;
import app.dongle2.EarUtils;
import logutil.TwsLogUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.database.data.DbTwsEarConfig;

public final class StatusFetchTask implements Runnable {

    // 0 fetches the full earbud status, anything else the ship limit state
    public final int mode;

    /**
     * The owner whose statusRegistry, gaiaFlags and secondListener the run reads or changes.
     */
    public final EarbudStatusManager manager;

    public StatusFetchTask(EarbudStatusManager earbudStatusManager, int i) {
        this.mode = i;
        this.manager = earbudStatusManager;
    }

    @Override
    public final void run() {
        EarbudStatusManager earbudStatusManager = this.manager;
        switch (this.mode) {
            case 0:
                EarUtils.logInfo("EarbudStatusManager", "fetchEarbudStatus", "");
                // The config object and flags are reset before any command goes out, so this fetch
                // starts from a new config and zero flags.
                DispatchHolder.getInstance().primary = new DbTwsEarConfig();
                earbudStatusManager.gaiaFlags = 0;
                EarbudInfoFetcher earbudInfoFetcher = earbudStatusManager.statusRegistry;
                // getClass() on each fetcher reference acts only as a null check. It throws
                // NullPointerException before anything is logged if statusRegistry is null.
                earbudInfoFetcher.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchBattery", "");
                // Fetches that need two commands send them back to back, for example battery as
                // 519 then 628, and the fetcher receives the numbers exactly as written.
                earbudInfoFetcher.sendCommand(519);
                earbudInfoFetcher.sendCommand(628);
                EarbudInfoFetcher earbudInfoFetcher2 = earbudStatusManager.statusRegistry;
                earbudInfoFetcher2.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchVersion", "");
                earbudInfoFetcher2.sendCommand(521);
                earbudInfoFetcher2.sendCommand(630);
                EarbudInfoFetcher earbudInfoFetcher3 = earbudStatusManager.statusRegistry;
                earbudInfoFetcher3.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchEarState", "");
                earbudInfoFetcher3.sendCommand(525);
                EarbudInfoFetcher earbudInfoFetcher4 = earbudStatusManager.statusRegistry;
                earbudInfoFetcher4.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchPeerAddress", "");
                earbudInfoFetcher4.sendCommand(527);
                EarbudInfoFetcher earbudInfoFetcher5 = earbudStatusManager.statusRegistry;
                earbudInfoFetcher5.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchPlatform", "");
                earbudInfoFetcher5.sendCommand(539);
                EarbudInfoFetcher earbudInfoFetcher6 = earbudStatusManager.statusRegistry;
                earbudInfoFetcher6.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchSupportFeatures", "");
                earbudInfoFetcher6.sendCommand(540);
                earbudInfoFetcher6.sendCommand(541);
                EarbudInfoFetcher earbudInfoFetcher7 = earbudStatusManager.statusRegistry;
                earbudInfoFetcher7.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchSn", "");
                earbudInfoFetcher7.sendCommand(533);
                earbudStatusManager.statusRegistry.sendPhoneZendeDexAbility(319);
                earbudStatusManager.statusRegistry.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchCallNoiseReduction", "");
                // The next three fetches bypass the fetcher and dispatch through the adapter
                // service's data handler, looking the singleton up again each time. A null service
                // skips only that command, with a logged error, and the sequence continues.
                VivoAdapterService vivoAdapterService = VivoAdapterService.getInstance();
                if (vivoAdapterService != null) {
                    vivoAdapterService.dataHandlerHelper.dispatchCommand(27);
                } else {
                    TwsLogUtils.logError("EarbudInfoFetcher", "VivoAdapterService is null,COMMAND_GET_CALL_NOISE_REDUCTION excuted failed!");
                }
                earbudStatusManager.statusRegistry.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetButtonOperation", "");
                VivoAdapterService vivoAdapterService2 = VivoAdapterService.getInstance();
                if (vivoAdapterService2 != null) {
                    vivoAdapterService2.dataHandlerHelper.dispatchCommand(30);
                } else {
                    TwsLogUtils.logError("EarbudInfoFetcher", "VivoAdapterService is null,QUICK_TOUCH_BUTTON excuted failed!");
                }
                earbudStatusManager.statusRegistry.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchNoiseAntiWind", "");
                VivoAdapterService vivoAdapterService3 = VivoAdapterService.getInstance();
                if (vivoAdapterService3 != null) {
                    vivoAdapterService3.dataHandlerHelper.dispatchCommand(40);
                } else {
                    TwsLogUtils.logError("EarbudInfoFetcher", "VivoAdapterService is null, NOISE_ANTI_WIND excuted failed!");
                }
                // secondListener runs on the handler returned by GaiaClient.f() after a fixed 3000
                // ms delay counted from when the commands were queued, not from when any reply
                // arrives.
                androidx.compose.ui.node.GaiaClient.f().postDelayed(earbudStatusManager.secondListener, 3000L);
                return;
            default:
                // Ship limit state is requested by two routes: command 46 through the adapter
                // service, then 629 through the fetcher, which is sent even when the service is
                // null.
                EarbudInfoFetcher earbudInfoFetcher8 = earbudStatusManager.statusRegistry;
                earbudInfoFetcher8.getClass();
                EarUtils.logInfo("EarbudInfoFetcher", "fetchShipLimitState", "");
                VivoAdapterService vivoAdapterService4 = VivoAdapterService.getInstance();
                if (vivoAdapterService4 != null) {
                    vivoAdapterService4.dataHandlerHelper.dispatchCommand(46);
                } else {
                    TwsLogUtils.logError("EarbudInfoFetcher", "VivoAdapterService is null, SHIP_LIMIT_STATE excuted failed!");
                }
                earbudInfoFetcher8.sendCommand(629);
                return;
        }
    }
}
