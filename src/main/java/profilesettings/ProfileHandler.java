/*
 * Handles two message codes, and both end in the same call to the repository's init with the
 * activity, view model and device. Code 1 carries stored earbud features. It sets the activity's
 * static flag, derives three feature booleans onto the model, then initializes. Code 2 initializes
 * only while that flag is still false, so it serves as a fallback when code 1 has not run. The
 * model and activity are held weakly, and a collected model stops handling.
 */
package profilesettings;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.database.data.DbTwsEarFeatures;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;

import logging.LogHelper;
import app.earbud3.EarbudFeaturesHelper;
import app.profile.ProfileSettingsRepository;
import logutil.TwsLogUtils;
import profile.settings.ProfileSettingsViewModel;

import java.lang.ref.WeakReference;

public final class ProfileHandler extends Handler {
    public final ProfileSettingsRepository loader;
    public final WeakReference activityRef;
    public final WeakReference modelRef;
    /**
     * Device passed to init; the constructor does not set it, so it stays null until assigned.
     */
    public BluetoothDevice device;

    public ProfileHandler(ProfileSettingsViewModel model, ProfileSettingsRepository loader, ProfileSettingsActivity activity) {
        this.modelRef = new WeakReference<>(model);
        this.loader = loader;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        LogHelper.appendAndLog(new StringBuilder("handleMessage, WHAT: "), msg.what, "_ProfileSettingsActivity");
        if (msg.what == 1) {
            // The flag is set before the model check, so a later code 2 message is ignored even
            // when this path returns early.
            ProfileSettingsActivity.sFromSkillFlag = true;
            ProfileSettingsViewModel model = (ProfileSettingsViewModel) this.modelRef.get();
            if (model == null) {
                TwsLogUtils.logError("_ProfileSettingsActivity", "handleMessage model is null");
                return;
            }

            DbTwsEarFeatures dbTwsEarFeatures = (DbTwsEarFeatures) msg.obj;
            TwsLogUtils.logInfo("_ProfileSettingsActivity", "handleMessage, dbTwsEarFeatures: " + dbTwsEarFeatures);
            // With null features, the three model flags keep their previous values and init still
            // runs.
            if (dbTwsEarFeatures != null) {
                EarbudFeatures earbudFeatures = EarbudFeaturesHelper.convertToEarbudFeatures(dbTwsEarFeatures);
                // Feature 15 counts as present at version 0 or above: version 0 sets lock true and
                // -1 sets it false. Features 20 and 28 need version 1 or above.
                model.lock = earbudFeatures.getVersionById(15) >= 0;
                model.tws = earbudFeatures.getVersionById(20) >= 1;
                model.twsLeft = earbudFeatures.getVersionById(28) >= 1;
            }

            // If the activity reference has been cleared, null is passed as the Context.
            loader.init((Context) this.activityRef.get(), model, this.device);
        } else if (msg.what == 2) {
            if (ProfileSettingsActivity.sFromSkillFlag) {
                TwsLogUtils.logInfo("_ProfileSettingsActivity", "handleMessageDelay hasInit");
                return;
            }

            ProfileSettingsViewModel model = (ProfileSettingsViewModel) this.modelRef.get();
            if (model == null) {
                TwsLogUtils.logError("_ProfileSettingsActivity", "handleMessageDelay model is null");
                return;
            }

            TwsLogUtils.logInfo("_ProfileSettingsActivity", "handleMessageDelay");
            loader.init((Context) this.activityRef.get(), model, this.device);
        }

    }
}
