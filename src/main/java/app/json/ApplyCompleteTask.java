package app.json;

import android.view.View;

import app.compat.AnimationCallback;
import app.compat.TwsCompatUtils;
import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;
import app.zendedex.ZendeDexPresenter;
import appcontext.AppContextHolder;

import com.vivo.tws.bean.SimpleEarInfo;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * What runs once a change has been applied, by kind: 0 sets the view's visibility when its fade
 * ends, 5 plays the preview of the spatial audio mode the earbuds took, 7 reports a theme applied
 * with success, and the sound effect kind reports the effect picked on the home screen.
 */
public final class ApplyCompleteTask implements EarInfoReporter, ResponseCallback2, AnimationCallback {
    /** Kind of the two-argument form: the sound effect report. */
    public static final int KIND_SOUND_EFFECT = -1;

    public final int value;
    public final int kind;
    public final Object target;

    /** A sound effect was picked: value is the effect set of the config, target the new value. */
    public ApplyCompleteTask(int value, Object target) {
        this(value, KIND_SOUND_EFFECT, target);
    }

    public ApplyCompleteTask(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void reportInfo(SimpleEarInfo earInfo) {
        if (kind == 7) {
            boolean isWifi = TwsCompatUtils.isWifiNetworkConnected(AppContextHolder.getContext());
            EarUtils.reportPersonalizedThemeResult(earInfo, String.valueOf(value), "1", "1", "", String.valueOf(isWifi), "", "");
        } else {
            EarUtils.reportDeepXSound(value, earInfo, String.valueOf(target), null);
        }
    }

    @Override
    public void onResponse(String response) {
        TwsLogUtils.logDebug("ZendeDexPresenter", "set_spatial_audio onResponse: " + response);
        ZendeDexPresenter presenter = (ZendeDexPresenter) target;
        presenter.mZendeDexMode = value;
        presenter.mHandler.post(() -> presenter.updatePlayback(value));
    }

    @Override
    public void onAnimationDone(View view) {
        ((View) target).setVisibility(value);
    }
}
