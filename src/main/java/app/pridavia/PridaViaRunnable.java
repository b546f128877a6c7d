/*
 * Runs delayed tip work on the helper, chosen by action. Action 0 rechecks which tip to show, 1
 * and 2 refresh through onConnectedChanged, and 4 shows the quick-action tip. Action 3, action 5
 * and any other value fill the shared tip card with text and PridaViaClickListener buttons, tag
 * it, then call showTip. Each filled card pairs a main-button action with a close action (10 or 0
 * with 1, 4 with 5, 8 with 9), and PridaViaPrefListener compares getTipTag() with these tag
 * strings.
 */
package app.pridavia;

import android.view.View;

import app.callbacks.EarStatusCallback;
import app.device.DeviceIdProvider;
import app.theme.download.EarInfoCallback;

import com.torviria.widget.tipscard.TipsCard;

import logutil.TwsLogUtils;

import tws.upgrade.TwsFrontUpgradeManager;

import vipc.helper.VipcHelper2;

/**
 * Runnables for {@link PridaViaHelper}.
 */
public final class PridaViaRunnable implements Runnable {

    /**
     * Picks the branch in run(); every value above 5 builds the privacy tip.
     */
    public final int action;
    public final PridaViaHelper helper;

    public PridaViaRunnable(final PridaViaHelper helper, final int action) {
        this.action = action;
        this.helper = helper;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> this.helper.checkAndShowTip(true);
            case 1 -> helper.onConnectedChanged();
            case 2 -> helper.onConnectedChanged();
            case 3 -> {
                TwsLogUtils.logInfo("PridaViaHelper", "showAppNewVersionTipReal");
                TipsCard tipCard = helper.tipCard;
                if (tipCard == null) {
                    TwsLogUtils.logInfo("PridaViaHelper", "showAppNewVersionTip mTip == null");
                } else {
                    tipCard.setTitleText("");
                    helper.tipCard.setContentText(helper.context.getResources().getString(2131821789));
                    // installReady picks the button: action 10 installs right away, while action 0
                    // starts the download first.
                    if (TwsFrontUpgradeManager.getInstance(helper.context).installReady) {
                        helper.tipCard.addMainButton(helper.context.getResources().getString(2131822255), new PridaViaClickListener(helper, 10));
                    } else {
                        helper.tipCard.addMainButton(helper.context.getResources().getString(2131820858), new PridaViaClickListener(helper, 0));
                    }
                    helper.tipCard.setCloseButtonClick(new PridaViaClickListener(helper, 1));
                    // Tag strings match what getTipTag() is compared with in PridaViaPrefListener.
                    helper.tipCard.setTag("tag_upgrade_tip");
                    helper.showTip();
                    // Reports the shown tip (type 1) once the earbud information arrives.
                    EarInfoCallback callback = new EarInfoCallback(1, 5);
                    VipcHelper2.sendRequest(VipcHelper2.createRequest("information_feature", "get_earbud_information", helper.device.getAddress(), ""), new EarStatusCallback(18, callback));
                }
            }
            case 4 -> helper.showQuickActionTip(true);
            case 5 -> {
                helper.tipCard.setTitleText(helper.context.getResources().getString(2131821375));
                helper.tipCard.setContentText(helper.context.getResources().getString(2131821376));
                helper.tipCard.addMainButton(helper.context.getResources().getString(2131821784), new PridaViaClickListener(helper, 4));
                helper.tipCard.setCloseButtonClick(new PridaViaClickListener(helper, 5));
                // PridaViaPrefListener watches for this tag when control_center_preference
                // changes.
                helper.tipCard.setTag("control_center_preference");
                helper.showTip();
                // Same report as action 3, but with type 3 for this tip.
                EarInfoCallback callback = new EarInfoCallback(3, 5);
                VipcHelper2.sendRequest(VipcHelper2.createRequest("information_feature", "get_earbud_information", helper.device.getAddress(), ""), new EarStatusCallback(18, callback));
            }
            default -> {
                View tipCard = helper.tipCard;
                // Builds the privacy tip only when the card is not already visible, so a tip that
                // is already showing is left as it is.
                if (tipCard != null && tipCard.getVisibility() != View.VISIBLE) {
                    // The content text below depends on whether a particular package is installed.
                    helper.tipCard.setTitleText(helper.context.getResources().getString(2131821525));
                    helper.tipCard.setContentText(helper.context.getResources()
                            .getString(DeviceIdProvider.isPackageInstalled("com.vivo.connbase") ? 2131821527 : 2131821526));
                    helper.tipCard.addMainButton(helper.context.getResources().getString(2131821524), new PridaViaClickListener(helper, 8));
                    helper.tipCard.setCloseButtonClick(new PridaViaClickListener(helper, 9));
                    helper.tipCard.setTag("privacy_terms_preference");
                    helper.showTip();
                } else {
                    TwsLogUtils.logDebug("PridaViaHelper", "checkShowPrivacyContentUpdateTip Tip is showing : " + helper.tipCard);
                }
            }
        }
    }

}
