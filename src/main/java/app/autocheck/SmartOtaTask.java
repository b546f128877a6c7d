/*
 * Runs one of four jobs on its SmartOtaImpl, chosen by branch. Branch 0 starts a version check for
 * the earbud the status manager currently reports, and returns with a log at the first missing
 * link. Branches 1 and 2 clear the silent download and silent install flags. Any other value shows
 * a short toast, logs the masked download address and starts an upgrade download for downloadAddr
 * using updateInfo.
 */
package app.autocheck;

import android.content.Context;
import android.widget.Toast;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;

import app.compat.ViewUtils;
import app.dongle2.EarUtils;
import app.earbud.EarbudStatusManager;
import app.cyrotia.LocalSkillHandler;
import pool.Pair2;

public final class SmartOtaTask implements Runnable {
    /**
     * Fixed at construction; selects which job run performs.
     */
    public final int branch;
    public final SmartOtaImpl owner;

    public SmartOtaTask(SmartOtaImpl impl, int branch) {
        this.branch = branch;
        this.owner = impl;
    }


    @Override
    public final void run() {
        switch (this.branch) {
            case 0:
                EarbudStatus status;
                // The log ties state 5 to an upgrade already running locally, and in that case no
                // check is started.
                if (owner.otaState.getState().intValue() == 5) {
                    EarUtils.logDebug("SmartOtaImpl", "mEarbudVersionAlertRunable", "ignore showDiffVersionRemindOrNotification, cause isLocalUpgrading");
                    return;
                }
                VivoAdapterService service = VivoAdapterService.getInstance();
                if (service == null) {
                    EarUtils.logDebug("SmartOtaImpl", "mEarbudVersionAlertRunable", "service null");
                    return;
                }
                EarbudStatusManager helper = service.bleHelper;
                if (helper == null) {
                    EarUtils.logDebug("SmartOtaImpl", "mEarbudVersionAlertRunable", "service null");
                    return;
                }
                status = helper.getEarbudStatus2();
                if (status == null) {
                    EarUtils.logDebug("SmartOtaImpl", "mEarbudVersionAlertRunable", "status null");
                    return;
                }
                EarUtils.logDebug("SmartOtaImpl", "checkEarbudVersion", "check now");
                // connectChecking is raised before check is called, so it is already true while
                // the check runs. This call passes false as the second argument, while
                // AutoCheckHelper passes true.
                owner.connectChecking.set(true);
                owner.check(status.getAttr().getMac(), false);
                return;
            case 1:
                owner.silentDownloading.set(false);
                return;
            case 2:
                owner.silentInstalling.set(false);
                return;
            default:
                Pair2[] params = new Pair2[1];
                String addr = owner.downloadAddr;
                final Context context = owner.context;
                Toast.makeText(context, 2131821545, 0).show();
                // The address is masked before it reaches the log.
                params[0] = new Pair2("addr", ViewUtils.maskAddress(addr));
                EarUtils.logParams("SmartOtaImpl", "download", params);
                SimpleEarInfo earInfo =
                        SmartOtaImpl.getEarInfo(owner.downloadAddr);
                LocalSkillHandler.startUpgradeDownload(context, owner.updateInfo, earInfo, owner, false);
                // Counts each download started from this branch.
                owner.checkRetryCount.addAndGet(1);
                return;
        }
    }
}
