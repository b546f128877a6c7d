package app.dalvaria.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.preference.E_2;

import com.vivo.ic.dm.DownloadService;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import V4.NotifyHolder;
import app.blescan.DialogSwitchListener;
import dispatch.MessageData;
import dispatch.MessageDispatcher;
import eartest.EarTestData;
import logutil.TwsLogUtils;
import thirdapp.PackageMonitor;
import noise.NoiseDetector;
import switches.SwitchHelper;
import sync.SyncTarget;
import upgrade.UpgradeManager;
import vivo.util.VLog;

/**
 * One Handler.Callback shared by several screens and services. The type picks the branch and fixes
 * the class the target must have; any other class throws ClassCastException.
 */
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
                // Message 105 shows at most one toast per 2 s. The pending 106 marks that window,
                // and 106 itself falls through unhandled.
                if (what == 105) {
                    if (!handler.hasMessages(106)) {
                        handler.sendEmptyMessageDelayed(106, 2000L);
                        // arg1 holds a string resource id, as set by showToastMessage.
                        Toast.makeText(humanBaseActivity, message.arg1, 0).show();
                    }
                } else {
                    if (what != 107) {
                        return handled;
                    }
                    humanBaseActivity.refreshUi();
                }
                return true;
            }
            case 1: {
                RenviLiaDetailActivity detailActivity = (RenviLiaDetailActivity) target;
                Handler handler = detailActivity.detailHandler;
                int what = message.what;
                // Message 16 is the earphone timeout. It resets the preview mode to 0 and stops
                // the 32 loop.
                if (what != 16) {
                    if (what == 32) {
                        // Removing 32 first keeps at most one 32 pending.
                        handler.removeMessages(32);
                        int mode = detailActivity.effectPreview.mode;
                        // Modes 1 and 2 resend their command every 5 s; any other mode ends the
                        // loop.
                        if (mode == 1) {
                            detailActivity.commandSender.send(detailActivity.firstCommand);
                            handler.sendEmptyMessageDelayed(32, 5000L);
                        } else if (mode == 2) {
                            detailActivity.commandSender.send(detailActivity.secondCommand);
                            handler.sendEmptyMessageDelayed(32, 5000L);
                        }
                    }
                } else {
                    detailActivity.effectPreview.setMode(0);
                    handler.removeMessages(32);
                    TwsLogUtils.d("RenviLiaDetailActivity", "set preview effect, but earphone timeout!");
                }
                // Returning false lets the Handler's own handleMessage see the message too.
                return false;
            }
            case 2: {
                RenviLiaTestActivity testActivity = (RenviLiaTestActivity) target;
                Handler handler = testActivity.testHandler;
                switch (message.what) {
                    case 100:
                        E_2.n(new StringBuilder("mHandler MSG_TEST_SHOWCONFIRM mTestMode:"), testActivity.testMode,
                                "RenviLiaTestActivity");
                        if (200 == testActivity.testMode) {
                            testActivity.confirmView.getAlpha();
                        }
                        break;
                    case 101: {
                        NoiseDetector noiseDetector = testActivity.noiseDetector;
                        double sum = 0.0;
                        // The noise detector's levels must hold at least 30 entries.
                        for (int i = 0; i < 30; i++) {
                            sum += noiseDetector.levels[i];
                        }
                        // average of the last 30 samples in decibels
                        double level = Math.log10(sum / 30.0) * 10.0;
                        handler.removeMessages(101);
                        // Above -38 dB, for example an average of 1e-3 giving -30 dB, a toast
                        // follows in 100 ms and checks pause for 20 s. Otherwise the check repeats
                        // every second. An all-zero window gives negative infinity, which counts
                        // as quiet.
                        if (level > -38.0) {
                            TwsLogUtils.w("RenviLiaTestActivity", "MSG_TEST_NOISEDETECT: " + level);
                            handler.sendEmptyMessageDelayed(102, 100L);
                            handler.sendEmptyMessageDelayed(101, 20000L);
                            break;
                        }
                        handler.sendEmptyMessageDelayed(101, 1000L);
                        break;
                    }
                    case 102:
                        // The toast appears only in test state 301.
                        if (testActivity.testState == 301) {
                            Toast.makeText(testActivity, 2131821971, 0).show();
                        }
                        break;
                    case 103: {
                        EarTestData data = (EarTestData) message.obj;
                        short[] left = data.left;
                        short[] right = data.right;
                        // the index wraps like a short
                        for (int i = 0; i < left.length; i = (short) (i + 1)) {
                            // leftValues, rightValues and right must be at least as long as left.
                            // Example: a raw 150 maps to (150 + 100) / 10 = 25.0.
                            testActivity.leftValues[i] = (left[i] + 100) / 10.0F;
                            testActivity.rightValues[i] = (right[i] + 100) / 10.0F;
                        }
                        testActivity.animator.start();
                        break;
                    }
                    case 104: {
                        testActivity.commandSender.send(testActivity.testCommand);
                        // Resends the test command every 5 s.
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
                // Message 1 ends an upgrade check. It clears the flag, refreshes if asked, and
                // stops listening for upgrade results; 102 starts a new check.
                if (what == 1) {
                    upgradeActivity.isChecking = false;
                    if (upgradeActivity.needRefresh) {
                        upgradeActivity.refreshView();
                    }
                    UpgradeManager.getInstance(upgradeActivity.appContext).unregister(upgradeActivity.upgradeCallback);
                } else {
                    if (what != 102) {
                        return handled;
                    }
                    upgradeActivity.checkUpgrade();
                }
                return true;
            }
            case 4: {
                if (message.what != 0) {
                    return false;
                }
                SyncTarget syncTarget = (SyncTarget) target;
                if (message.obj != null) {
                    throw new ClassCastException();
                }
                // always ends in an exception
                synchronized (syncTarget.lock) {
                    throw null;
                }
            }
            case 5:
                // Only message 1 does work, forwarding the current switch state to the dialog
                // listener. Every message is reported as handled.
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
            case 6: {
                // 10 is THREAD_PRIORITY_BACKGROUND, and it is applied to the thread running this
                // handler.
                android.os.Process.setThreadPriority(10);
                int startId = message.arg1;
                boolean isActive;
                // isActive is read while holding that monitor.
                synchronized (DownloadService.a()) {
                    isActive = DownloadService.a((DownloadService) target);
                }
                // Message 2 is a final pass; it dumps the stacks of threads whose names start with
                // "pool" before deciding.
                if (message.what == 2) {
                    for (Map.Entry entry : Thread.getAllStackTraces().entrySet()) {
                        if (((Thread) entry.getKey()).getName().startsWith("pool")) {
                            com.vivo.ic.VLog.w(DownloadService.b(),
                                    "Final update pass !!! " + entry.getKey() + ": "
                                    + Arrays.toString((Object[]) entry.getValue()));
                        }
                    }
                    com.vivo.ic.VLog.w(DownloadService.b(),
                            "Final update pass triggered, isActive=" + isActive + "; someone didn't update correctly.");
                }
                // If active, control goes back to the service. If inactive with startId -1, every
                // client gets what 2 and the map is cleared. Otherwise the service stops only if
                // startId is its latest start request.
                if (isActive) {
                    DownloadService.b((DownloadService) target);
                } else if (startId == -1) {
                    com.vivo.ic.VLog.v(DownloadService.b(), "Nothing stopped by self");
                    for (Messenger messenger : (Set<Messenger>) DownloadService.c((DownloadService) target).keySet()) {
                        Message reply = new Message();
                        reply.what = 2;
                        try {
                            Messenger client = (Messenger) DownloadService.c((DownloadService) target).get(messenger);
                            if (client != null) {
                                // A failed send to one client is logged, and the loop goes on.
                                client.send(reply);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    DownloadService.c((DownloadService) target).clear();
                } else if (((DownloadService) target).stopSelfResult(startId)) {
                    com.vivo.ic.VLog.v(DownloadService.b(), "Nothing left; stopped");
                    ((DownloadService) target).getContentResolver()
                            .unregisterContentObserver(DownloadService.d((DownloadService) target));
                    DownloadService.e((DownloadService) target).quit();
                }
                return true;
            }
            // Message 1 is dispatched and reported handled; message 2 releases its data and
            // returns false.
            default: {
                MessageDispatcher dispatcher = (MessageDispatcher) target;
                int what = message.what;
                if (what == 1) {
                    dispatcher.dispatch((MessageData) message.obj);
                    handled = true;
                } else if (what == 2) {
                    MessageData data = (MessageData) message.obj;
                    dispatcher.receiver.release(data);
                }
                return handled;
            }
        }
    }
}
