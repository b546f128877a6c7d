/*
 * Runs after a set-noise-mode request and reports analytics before committing the new values to
 * the EarbudSettings. noiseValues holds the mode, the reduction level and the transparent level at
 * indices 0 to 2. A scene click is reported only when the mode is 2 and the transparent level
 * differs from preference. After that, a SceneReporter gets all values, and the settings are
 * written last.
 */
package app.home.presenter;

import androidx.preference.LogJoiner;

import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreferenceV2;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

public final class NoiseModeCallback implements ResponseCallback2 {
    /**
     * Needs at least three entries; indices 0, 1 and 2 are read unconditionally.
     */
    public final int[] noiseValues;
    /**
     * Compared with noiseValues[2] to detect a change in transparent level.
     */
    public final int preference;
    public final int reduceNoise;
    public final androidx.preference.Preference noisePreference;
    public final int settings;
    public final EarbudSettings value;
    public final HomePresenter presenter;

    public NoiseModeCallback(HomePresenter presenter, int[] noiseValues, int preference, int reduceNoise, androidx.preference.Preference noisePreference, int settings, EarbudSettings value) {
        this.noiseValues = noiseValues;
        this.preference = preference;
        this.reduceNoise = reduceNoise;
        this.noisePreference = noisePreference;
        this.settings = settings;
        this.value = value;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(String response) {
        LogJoiner.u("onPreferenceChange SET_NOISE_MODE =>onResponse:", response, "HomePresenter");
        boolean sent = false;
        int[] noiseValues = this.noiseValues;
        // Example: values {2,1,3} with preference 1 set sent to true, and the scene becomes "3".
        // Values {1,1,3} leave sent false whatever preference holds.
        if (noiseValues[0] == 2 && preference != noiseValues[2]) {
            sent = true;
        }
        String scene = null;
        int transparent = noiseValues[2];
        if (sent) {
            // Only 1, 2 and 3 map to a scene. Any other level leaves scene null, and nothing is
            // reported.
            switch(transparent) {
            case 1:
                scene = "1";
                break;
            case 2:
                scene = "2";
                break;
            case 3:
                scene = "3";
                break;
            }
            if (scene != null) {
                this.presenter.runWithEarInfo(new NotificationClickReporter(scene, 0));
            }
        }

        int noiseMode = noiseValues[0];
        int noiseReduce = noiseValues[1];
        // The noise preference must be a VivoNoiseReductionPreferenceV2; any other type throws
        // ClassCastException here.
        int version = ((VivoNoiseReductionPreferenceV2) noisePreference).noiseVersion;
        // A missing device skips only the SceneReporter. The settings below are still updated.
        if (this.presenter.getHomeDeviceBean2().getDevice() == null) {
            TwsLogUtils.logError("HomePresenter", "reportSelectNoiseControlModel failed cause null device");
        } else {
            this.presenter.runWithEarInfo( new SceneReporter(reduceNoise, noiseMode, noiseReduce, version, settings) );
        }

        int[] values = this.noiseValues;
        // Written after the reporting, so the settings are stored even when a report is skipped.
        this.value.setNoiseModeConfig(values[0]);
        this.value.setReduceNoiseModelConfig(values[1]);
        this.value.setTransparentConfig(values[2]);
    }
}
