/*
 * Keeps the version-upgrade preference's summary and visibility in step with a set of public state
 * fields. Callers set the flags and tip strings, then call refreshSummary to apply them.
 * setCurrentVersion stores a non-empty version and refreshes at once. The preference and context
 * are fixed at construction, and refreshSummary does nothing when either is null.
 */
package app.home.preference;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.compat.ViewUtils;
import logutil.TwsLogUtils;

public final class VersionUpgradeStateHelper {
    public final Context context;
    public final Preference preference;
    public boolean hasNewVersion = false;
    public boolean showVersionTip = false;
    public boolean showMaintenanceTip = false;
    public boolean showLoading = false;
    public String versionTip;
    public String maintenanceTip;
    public String latestVersion;
    public String currentVersion;
    public String upgradeTip;

    public VersionUpgradeStateHelper(Context context, Preference preference) {
        super();
        this.context = context;
        this.preference = preference;
    }

    public final void setUpgradeVisible(boolean visible) {
        preference.setVisible(visible);
    }

    public final void setCurrentVersion(String text) {
        var mCurrentVersion = currentVersion;
        TwsLogUtils.logInfo("VersionUpgradeStateHelper", "mCurrentVersion:" + mCurrentVersion + ",text:" + text);
        // An empty or null text keeps the previous version and skips the refresh.
        if (!TextUtils.isEmpty(text)) {
            this.currentVersion = text;
            this.refreshSummary();
        }
    }

    public final void refreshSummary() {
        // Applies the state flags to the preference in order; a later matching
        // state overrides the summary set by an earlier one.
        Preference preference = this.preference;
        if (preference != null) {
            Context context = this.context;
            if (this.context != null) {
                try {
                    // The base state shows the current version either way; only visibility depends
                    // on hasNewVersion.
                    if (hasNewVersion) {
                        setUpgradeVisible(true);
                        preference.setSummary(currentVersion);
                    } else {
                        preference.setSummary(currentVersion);
                        this.setUpgradeVisible(false);
                    }
                    if (showLoading) {
                        preference.setSummary(context.getString(2131822277));
                        this.setUpgradeVisible(true);
                    }

                    // For example, with hasNewVersion false and a maintenanceTip set, the summary
                    // ends as the formatted tip, and the preference is made visible despite being
                    // hidden just above.
                    if (!TextUtils.isEmpty(maintenanceTip)) {
                        preference.setSummary(ViewUtils.formatPercentageRes(context, 2131822392, maintenanceTip));
                        this.setUpgradeVisible(true);
                    }

                    if (showVersionTip) {
                        preference.setSummary(ViewUtils.formatPercentageRes(context, 2131822319, versionTip));
                        this.setUpgradeVisible(true);
                    }
                    // This branch clears maintenanceTip, so the next refresh skips the earlier tip
                    // branch. It formats upgradeTip with the same resource id as the maintenance
                    // tip.
                    if (showMaintenanceTip) {
                        maintenanceTip = "";
                        preference.setSummary(ViewUtils.formatPercentageRes(context, 2131822392,
                            upgradeTip));
                        this.setUpgradeVisible(true);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("VersionUpgradeStateHelper",
                        "check if has new version failed", e);
                    return;
                }
                return;
            }
        }
    }
}
