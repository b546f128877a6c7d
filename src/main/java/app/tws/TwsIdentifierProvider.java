/*
 * Adapts a single host object to three callback roles, and the type the host must have depends on
 * the role: a SurfaceEdgeEffect for the effect end callback, a DownloadService for APK download
 * results, and an Application for device identifiers. A host of any other type makes the matching
 * method throw ClassCastException. The identifier getters return the GUID, VAID, AAID or OAID from
 * helper calls, and an empty string for every other identifier.
 */
package app.tws;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import app.animation6.EffectCallback;
import app.core.DownloadListener2;
import app.core.ComponentHub;
import app.util2.CommonUtils;
import com.vivo.fastrenderengine.effect2.SurfaceEdgeEffect;
import com.vivo.identifier.IdentifierManager;
import com.vivo.tws.sps2core.DownloadService;
import com.vivo.vcodeimpl.identifier.IIdentifier;
import logutil.TwsLogUtils;
import logging.LogHelper;

public final class TwsIdentifierProvider implements DownloadListener2, EffectCallback, IIdentifier {

    public final Object host;

    /**
     * This method only performs the cast, so a host of the wrong type fails here. Nothing else is
     * done when the effect ends.
     */
    @Override
    public void onEnd() {
        ((SurfaceEdgeEffect) host).getClass();
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onApkDownload(int code, String valueFormatted) {
        // Only code 0 can lead to an install. Any other code is just logged.
        int code2 = code;
        LogHelper.logIntValue(code2, "onApkDownload code: ", "DownloadService");
        if (code2 == 0) {
            DownloadService downloadIntentService = (DownloadService) this.host;
            int i = DownloadService.DEFAULT_FLAG;
            Context applicationContext = downloadIntentService.getApplicationContext();
            PowerManager powerManager = (PowerManager) applicationContext.getSystemService("power");
            // without a PowerManager nothing is installed
            boolean isScreenOn = powerManager != null ? powerManager.isInteractive() : true;
            // While the screen is interactive the install is skipped. Only a non-interactive
            // device gets the silent install of the host's own package.
            if (isScreenOn) {
                return;
            }
            ComponentHub.getInstance(downloadIntentService.getApplicationContext()).installSilent2(downloadIntentService.getPackageName(), null);
        }
    }

    public TwsIdentifierProvider(Object obj) {
        this.host = obj;
    }

    @Override
    public String getGuid() {
        return CommonUtils.getGuid(((Application) this.host).getApplicationContext());
    }

    @Override
    public String getAaid() {
        Context applicationContext = ((Application) this.host).getApplicationContext();
        // Catching Throwable also covers errors from the identifier call. Any such error becomes
        // an empty string plus a warning.
        try {
            return IdentifierManager.getAAID(applicationContext);
        } catch (Throwable th) {
            TwsLogUtils.logWarning("TwsIdentifierManager", "getAAID error " + th.getMessage());
            return "";
        }
    }

    @Override
    public String getAsid() {
        return "";
    }

    @Override
    public String getOaid() {
        Context applicationContext = ((Application) this.host).getApplicationContext();
        // As with the AAID, any Throwable yields an empty OAID instead of propagating.
        try {
            return IdentifierManager.getOAID(applicationContext);
        } catch (Throwable th) {
            TwsLogUtils.logWarning("TwsIdentifierManager", "getOAID error " + th.getMessage());
            return "";
        }
    }

    @Override
    public String getGaid() {
        return "";
    }

    @Override
    public String getVaid() {
        Context applicationContext = ((Application) this.host).getApplicationContext();
        return CommonUtils.getVaid(applicationContext);
    }

    @Override
    public String getSN() {
        return "";
    }

    @Override
    public String getDid() {
        return "";
    }

    @Override
    public String getEmmcid() {
        return "";
    }
}
