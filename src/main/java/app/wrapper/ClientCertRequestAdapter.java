package app.wrapper;

import android.text.TextUtils;
import android.view.View;

import app.animation6.EffectLifecycle;
import app.compat.AnimationCallback;
import app.earbud3.EarUtils;
import app.fittest.FitTestRepository;
import app.noise.SceneStateListener;
import app.upgrade.repository.UpgradeRepository;

import com.google.gson.Gson;
import com.torviria.widget.sheet.GridRuleListener;
import com.vivo.fastrenderengine.lighteffect.ArcScanSurfaceLightEffect;
import com.vivo.ic.webkit.ClientCertRequest;
import com.vivo.ic.webkit.JsResult;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import logutil.TwsLogUtils;
import quabetra.device.DeviceViewHolder;
import vipc.helper.ResponseCallback2;

/**
 * One class for several small callbacks, chosen by kind: 0 holds the image cache, 6 is the sheet's
 * grid rule listener, 9 ends a fade-in from dim, 10 and 28 take earbud status and settings replies,
 * 19 hands a framework client certificate request to the web core, and 2 steps the arc scan light.
 */
public final class ClientCertRequestAdapter implements ResponseCallback2, AnimationCallback, GridRuleListener, ClientCertRequest, JsResult, SceneStateListener, EffectLifecycle {
    public final int kind;
    public final Object target;

    public ClientCertRequestAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 2: one frame of the arc scan; the arc turns arcSpeed full circles over the run.
    // DelegateHost kind 2 zeroes both values when the run ends.
    @Override
    public void onProgress(float progress) {
        ArcScanSurfaceLightEffect effect = (ArcScanSurfaceLightEffect) target;
        effect.arcProgress = progress;
        effect.arcAngle = progress * effect.arcSpeed * 360.0f;
    }

    // Kind 9: the dimmed device icon is fully shown again once the fade-in ends.
    @Override
    public void onAnimationDone(View view) {
        ((DeviceViewHolder) target).deviceTypeIcon.setAlpha(1.0f);
    }

    // Kind 10 takes the earbud status for the upgrade repository, any other kind the earbud
    // settings for the fit test. Parse errors are logged, not thrown.
    @Override
    public void onResponse(String result) {
        if (kind == 10) {
            try {
                EarbudStatus status = new Gson().fromJson(result, EarbudStatus.class);
                if (status != null) {
                    ((UpgradeRepository) target).updateEarbudStatus(status);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("UpgradeRepository", "parse EarbudStatus failed", e);
            }
            return;
        }
        if (TextUtils.isEmpty(result)) {
            TwsLogUtils.logDebug("FitTestRepository", "initInfo, EarbudSettings, result is null");
            return;
        }
        try {
            TwsLogUtils.logDebug("FitTestRepository", "initInfo, EarbudSettings, result = " + result);
            ((FitTestRepository) target).dealEarbudSettings(new Gson().fromJson(result, EarbudSettings.class));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("FitTestRepository", "initInfo, EarbudSettings, parse failed", e);
        }
    }

    // Kind 20: the transparency (GarraRo) list of a VivoNoiseReductionPreference, shown in mode 2.
    // Like the noise-reduction list's callback, a selection reports and applies the mode, here
    // with the chosen transparency key, then closes the list.
    @Override
    public void onSceneSelected(Integer num) {
        TwsLogUtils.logDebug("VivoNoiseReductionPreference", "mGarraRoDialog onSelected garraRoKey: " + num);
        VivoNoiseReductionPreference preference = (VivoNoiseReductionPreference) target;
        EarUtils.reportModeSelect(null, preference.currentMode, preference.noiseReductionMode, num);
        VivoNoiseReductionPreference.notifyPreferenceChange(preference, 2, preference.getNoiseReductionTag(), num, -1);
        preference.garraRoDialog.dismiss();
    }

    @Override
    public void onSceneStateChanged(Integer num, boolean z, int i) {
        VivoNoiseReductionPreference preference = (VivoNoiseReductionPreference) target;
        // Reapplied only in mode 2, when the refresh was cancelled and a key exists.
        if (preference.currentMode == 2 && z && num != null) {
            VivoNoiseReductionPreference.notifyPreferenceChange(preference, 2, preference.getNoiseReductionTag(), num, i);
        }
    }

    // Kind 19: the framework request that the web core answers.
    private android.webkit.ClientCertRequest request() {
        return (android.webkit.ClientCertRequest) target;
    }

    // Kind 17 (JELLY_BEAN_MR1) wraps the engine's result of a JS alert; kind 19 the certificate
    // request.
    @Override
    public void cancel() {
        if (kind == 17) {
            ((com.vivo.v5.webkit.JsResult) target).cancel();
            return;
        }
        request().cancel();
    }

    @Override
    public void confirm() {
        ((com.vivo.v5.webkit.JsResult) target).confirm();
    }

    @Override
    public String getHost() {
        return request().getHost();
    }

    @Override
    public String[] getKeyTypes() {
        return request().getKeyTypes();
    }

    @Override
    public int getPort() {
        return request().getPort();
    }

    @Override
    public Principal[] getPrincipals() {
        return request().getPrincipals();
    }

    @Override
    public void ignore() {
        request().ignore();
    }

    @Override
    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        request().proceed(privateKey, chain);
    }
}
