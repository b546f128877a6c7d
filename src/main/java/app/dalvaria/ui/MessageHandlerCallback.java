/*
 * One Handler.Callback serves four screens and one monitor, chosen by type, with target cast to
 * match. 0 throttles toasts and refreshes the base device activity. 1 runs the detail screen's
 * timed preview loop. 2 handles the test screen's noise check, chart update and repeated effect
 * send. 3 runs the upgrade screen's check cycle, and 5 passes a package monitor's switch change
 * on. Several branches reschedule themselves with sendEmptyMessageDelayed, so a loop runs until
 * its message is removed or its state changes. Returning true consumes a message; branches 1 and 2
 * always return false, so Handler.handleMessage runs as well.
 */
package app.dalvaria.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.preference.LogJoiner;

import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import V4.NotifyHolder;
import app.blescan.DialogSwitchListener;
import eartest.EarTestData;
import logutil.TwsLogUtils;
import thirdapp.PackageMonitor;
import audio.detect.NoiseDetectState;
import switches.SwitchHelper;
import vivo.util.VLog;

public final class MessageHandlerCallback implements Handler.Callback {
    // selects which kind of target this callback serves
    public final int type;
    public final Object target;

    public MessageHandlerCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        int type = this.type;
        boolean handled = false;
        switch (type) {
            case 0: {
                HumanBaseActivity humanBaseActivity = (HumanBaseActivity) target;
                Handler handler = humanBaseActivity.handler;
                int what = message.what;
                // 106 is only a timer marker: it takes the else branch and returns false. Example:
                // two 105 messages 500 ms apart show one toast, because the second sees 106
                // pending.
                if (what == 105) {
                    if (!handler.hasMessages(106)) {
                        handler.sendEmptyMessageDelayed(106, 2000L);
                        Toast.makeText(humanBaseActivity, message.arg1, 0).show();
                    }
                } else {
                    if (what != 107) {
                        return handled;
                    }
                    // 107 asks the activity to redraw through its refreshUi hook.
                    humanBaseActivity.refreshUi();
                }
                return true;
            }
            case 1: {
                RenviLiaDetailActivity detailActivity = (RenviLiaDetailActivity) target;
                Handler handler = detailActivity.handler;
                int what = message.what;
                // 16 is the earphone timeout: it stops playback by setting currentPlaying to 0 and
                // cancels the pending 32 loop.
                if (what != 16) {
                    if (what == 32) {
                        // Removing first means this branch leaves at most one 32 queued.
                        handler.removeMessages(32);
                        // currentPlaying picks what is sent again every 5000 ms: 1 the custom
                        // bean, 2 the current bean; any other value ends the loop because nothing
                        // is rescheduled.
                        int mode = detailActivity.viewModel.currentPlaying;
                        if (mode == 1) {
                            detailActivity.previewHelper.sendPreview(detailActivity.customBean);
                            handler.sendEmptyMessageDelayed(32, 5000L);
                        } else if (mode == 2) {
                            detailActivity.previewHelper.sendPreview(detailActivity.currentBean);
                            handler.sendEmptyMessageDelayed(32, 5000L);
                        }
                    }
                } else {
                    detailActivity.viewModel.setCurrentPlaying(0);
                    handler.removeMessages(32);
                    TwsLogUtils.d("RenviLiaDetailActivity", "set preview effect, but earphone timeout!");
                }
                return false;
            }
            case 2: {
                RenviLiaTestActivity testActivity = (RenviLiaTestActivity) target;
                Handler handler = testActivity.uiHandler;
                switch (message.what) {
                    case 100:
                        LogJoiner.n(new StringBuilder("mHandler MSG_TEST_SHOWCONFIRM mTestMode:"), testActivity.testState,
                                "RenviLiaTestActivity");
                        if (200 == testActivity.testState) {
                            testActivity.primaryButton.getAlpha();
                        }
                        break;
                    case 101: {
                        // Sums levelHistory entries 0 to 29, so the array needs at least 30
                        // entries.
                        NoiseDetectState noiseDetector = testActivity.noiseDetectState;
                        double sum = 0.0;
                        for (int i = 0; i < 30; i++) {
                            sum += noiseDetector.levelHistory[i];
                        }
                        // average of the last 30 samples in decibels
                        double level = Math.log10(sum / 30.0) * 10.0;
                        // Example: an average of 0.001 gives 10 * log10(0.001) = -30, which is
                        // above -38 and counts as noisy, while 0.0001 gives -40 and the check
                        // repeats after 1000 ms. A zero sum gives negative infinity, and a
                        // negative sum gives NaN; neither passes the test.
                        handler.removeMessages(101);
                        if (level > -38.0) {
                            TwsLogUtils.w("RenviLiaTestActivity", "MSG_TEST_NOISEDETECT: " + level);
                            // When noisy, the toast message 102 follows in 100 ms and the next
                            // check waits 20000 ms instead of 1000.
                            handler.sendEmptyMessageDelayed(102, 100L);
                            handler.sendEmptyMessageDelayed(101, 20000L);
                            break;
                        }
                        handler.sendEmptyMessageDelayed(101, 1000L);
                        break;
                    }
                    case 102:
                        // The warning toast shows only while testState is 301.
                        if (testActivity.testState == 301) {
                            Toast.makeText(testActivity, 2131821971, 0).show();
                        }
                        break;
                    case 103: {
                        // obj must be an EarTestData; after the buffers are filled the animation
                        // starts again to draw the new values.
                        EarTestData data = (EarTestData) message.obj;
                        short[] left = data.left;
                        short[] right = data.right;
                        // the index wraps like a short
                        for (int i = 0; i < left.length; i = (short) (i + 1)) {
                            // leftBuffer, rightBuffer and right must be at least as long as left.
                            // Example: a raw 150 maps to (150 + 100) / 10 = 25.0.
                            testActivity.leftBuffer[i] = (left[i] + 100) / 10.0F;
                            testActivity.rightBuffer[i] = (right[i] + 100) / 10.0F;
                        }
                        testActivity.animatorSet.start();
                        break;
                    }
                    case 104: {
                        // Sends the effect again every 5000 ms until something removes 104 from
                        // the handler.
                        testActivity.earEffectSender.start(testActivity.renviLiaBean);
                        handler.sendEmptyMessageDelayed(104, 5000L);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
            case 3: {
                TwsAppUpgradeActivity upgradeActivity = (TwsAppUpgradeActivity) target;
                int what = message.what;
                // Message 1 ends an upgrade check. It refreshes the version info and
                // stops listening for upgrade results; 102 starts a new check.
                if (what == 1) {
                    upgradeActivity.updateVersionInfo();
                    upgradeActivity.mUpgradeManager.removeListener(upgradeActivity.upgradeCallback);
                } else {
                    if (what != 102) {
                        return handled;
                    }
                    upgradeActivity.mUpgradeManager.addListener(upgradeActivity.upgradeCallback);
                    upgradeActivity.mUpgradeManager.checkNewVersion(upgradeActivity.mPackageName);
                }
                return true;
            }
            // Only message 1 acts. It reads the switch setting through the notifier's SwitchHelper
            // and passes it to its listener; a null notifier is logged and a null listener
            // skipped. Every message returns true here, so none reaches Handler.handleMessage.
            case 5:
                if (message.what == 1) {
                    NotifyHolder notifier = (NotifyHolder) ((PackageMonitor) target).notifier;
                    if (notifier != null) {
                        SwitchHelper switchHelper = (SwitchHelper) notifier.target;
                        DialogSwitchListener listener = (DialogSwitchListener) switchHelper.listener;
                        if (listener != null) {
                            listener.onSwitchChange(SwitchHelper.isSwitchOn((Context) switchHelper.context));
                        }
                    } else {
                        VLog.w("PackageMonitor", "mINotify is null,error");
                    }
                }
                return true;
            default:
                // Types with no branch, such as 4, leave the message unhandled.
                return handled;
        }
    }
}
