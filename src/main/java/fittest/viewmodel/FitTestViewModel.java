/*
 * Data-binding view model for the fit test screen. onClick sends view ids either to setShowOrHide,
 * which moves the screen between numbered status values, or to doCheck, which debounces taps,
 * checks the Bluetooth link and wear state, and then asks the repository to start the test.
 * setShowOrHide writes testing and video flags into the shared FitTestRepository and starts or
 * pauses the activity's video based on the activity's own repository. For some statuses it posts
 * work to the main looper, and it then notifies bindings of currentStatus and testTitle.
 * repository and activity are assigned from outside and shared with the activity.
 */
package fittest.viewmodel;

import app.caltavo.DispatchRunnable;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.databinding.BaseObservable;
import androidx.databinding.library.baseAdapters.BR;
import androidx.preference.LogJoiner;

import com.vivo.tws.fittest.view.FitTestActivity;

import app.context.AppContextHolder;

import app.fittest.FitTestRepository;

import app.compat.ViewUtils;

import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;
import app.theme.list.TaskRunnable;
import logging.LogHelper;
import logutil.TwsLogUtils;

public final class FitTestViewModel extends BaseObservable {
    public int status;
    public String testTitle;
    public FitTestActivity activity;
    public FitTestRepository repository;
    public int retryCount;
    public boolean isWearing;
    public boolean isPlaying;
    public boolean finished;
    public boolean ready;

    /**
     * Null-tolerant helper: a null view is skipped, and otherwise the visibility constant is
     * applied exactly as given.
     */
    public static void setViewVisibility(int visibility, View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Does nothing at all when repository is null.
     */
    public final void doCheck() {
        FitTestRepository fitTestRepository = repository;
        if (fitTestRepository != null) {
            // The Toast context comes from the repository's activity, not from this.activity.
            FitTestActivity fitTestActivity = repository.activity;
            long currentTimeMillis = System.currentTimeMillis();
            // The absolute difference means a clock that moves backwards still counts as a gap.
            // For example, a previous stamp of 10,000 ms and a current time of 10,300 ms gives
            // 300, which is under 500, so the tap is ignored.
            long elapsed = currentTimeMillis - repository.timeStamp;
            if (elapsed < 0L) {
                elapsed = -elapsed;
            }
            // clicks within 500 ms of the previous one are ignored
            if (elapsed < 500L) {
                // The stamp is refreshed even when a tap is ignored. The window therefore slides:
                // taps 400 ms apart keep being dropped, because each gap is measured from the
                // previous tap, not from the last accepted one.
                fitTestRepository.timeStamp = currentTimeMillis;
                TwsLogUtils.logDebug("FitTestRepository", "doCheck, isFastClick");
                return;
            }
            fitTestRepository.timeStamp = currentTimeMillis;
            // Only DISCONNECTED blocks the test here. Any other connection state goes on to the
            // wear checks.
            if (BluetoothConnectionManager.instance.getConnectionState(fitTestRepository.bluetoothDevice) == ConnectionState.DISCONNECTED) {
                TwsLogUtils.logDebug("FitTestRepository", "bluetooth disconnected.");
                Toast.makeText(fitTestActivity, 2131820798, 0).show();
                return;
            }
            TwsLogUtils.logDebug("FitTestRepository", "doCheck, mWearMonitor = " + fitTestRepository.wearMonitorSwitch);
            LogJoiner.w(new StringBuilder().append("doCheck, mWearTwoEarbud = ").append(fitTestRepository.wearTwoEarbud).append(", mHasTwoEarbud = ").append(fitTestRepository.hasTwoEarbud).append(", mWearLeft = ").append(fitTestRepository.wearLeft).append(", mWearRight = "), fitTestRepository.wearRight, "FitTestRepository");
            // The test starts when both earbuds are worn. When hasTwoEarbud is false, wearing one
            // side is enough. Any other case ends in the toast, for example hasTwoEarbud true with
            // only wearLeft set.
            if (fitTestRepository.wearTwoEarbud) {
                fitTestRepository.reportStartFitTest();
                return;
            }
            if ((!fitTestRepository.hasTwoEarbud) && ((fitTestRepository.wearLeft) || (fitTestRepository.wearRight))) {
                fitTestRepository.reportStartFitTest();
                return;
            }
            Toast.makeText(fitTestActivity, 2131822589, 0).show();
        }
    }

    /**
     * repository must be non-null on entry, since it is written to below without a check. A status
     * other than 1, 2 or 3 changes no flags beyond clearing both, and it gets the default title.
     */
    public final void setShowOrHide(int status) {
        FitTestRepository fitTestRepository = repository;
        LogHelper.logInt(status, "setShowOrHide, status : ", "FitTestViewModel");
        // Status 2 is the only value that sets isTesting, and every other status clears it.
        // Statuses 2 and 3 both post the same DispatchRunnable to the main looper.
        if (status == 2) {
            fitTestRepository.isTesting = true;
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(status, 8, this));
        } else {
            fitTestRepository.isTesting = false;
        }
        // shouldPlayVideo is true for status 1 only, which is what the video branch below reads.
        if (status == 1) {
            fitTestRepository.shouldPlayVideo = true;
        } else {
            fitTestRepository.shouldPlayVideo = false;
        }
        if (status == 3) {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(status, 8, this));
        }
        // Video play reads activity.repository, not this.repository. If that repository is null,
        // or its shouldPlayVideo is false, the video is paused.
        FitTestActivity activity = this.activity;
        if (activity != null) {
            VideoView videoView = activity.videoView;
            if (videoView == null) {
                TwsLogUtils.logDebug("FitTestActivity", "setVideoPlay, mVideoView is null");
            } else {
                FitTestRepository activityRepository = activity.repository;
                if (activityRepository != null && activityRepository.shouldPlayVideo) {
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }
            // Reached only with a non-null activity, because it sits inside the null check. The
            // tablet layout update is posted to the activity's handler rather than run inline.
            FitTestActivity currentActivity = this.activity;
            if (ViewUtils.isTabletMode() && currentActivity.binding.fitTestLayout != null) {
                currentActivity.handler.post(new TaskRunnable(status, 5, currentActivity));
            }
        }
        // The status is stored and announced after the flags and video state above are set. The
        // posted runnables may still run later than this.
        this.status = status;
        notifyPropertyChanged(BR.currentStatus);
        // Each of statuses 1, 2 and 3 maps to its own string resource. Any other value, such as 0,
        // takes the final fallback.
        int currentStatus = this.status;
        if (currentStatus != 1) {
            if (currentStatus != 2) {
                if (currentStatus != 3) {
                    testTitle = AppContextHolder.appContext.getApplicationContext().getString(2131822361);
                } else {
                    testTitle = AppContextHolder.appContext.getApplicationContext().getString(2131822489);
                }
            } else {
                testTitle = AppContextHolder.appContext.getApplicationContext().getString(2131822413);
            }
        } else {
            testTitle = AppContextHolder.appContext.getApplicationContext().getString(2131822587);
        }
        notifyPropertyChanged(BR.testTitle);
    }

    /**
     * One id switches the screen to status 1 and adjusts accessibility. Two other ids both run
     * doCheck. id 2131363356 returns with no action and no log, and any remaining id only logs.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131362325) {
            setShowOrHide(1);
            FitTestActivity activity = this.activity;
            if (activity != null) {
                // Value 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the
                // title. The nav button is then placed after another view in traversal order.
                activity.binding.fitTestTitle.setImportantForAccessibility(2);
                View navImageButton = activity.getNavButton();
                if (navImageButton != null) {
                    navImageButton.setAccessibilityTraversalAfter(2131363267);
                    return;
                }
                // Logged only when the activity has no nav button, so the traversal order is left
                // unchanged.
                TwsLogUtils.logInfo("FitTestActivity", "accessibilityAdaptStartTest,mNavImageButton is null");
            }
        } else {
            if (id == 2131363266) {
                doCheck();
                return;
            }
            if (id != 2131363356) {
                if (id == 2131363352) {
                    doCheck();
                    return;
                }
                TwsLogUtils.logDebug("FitTestViewModel", "mOnClickListener, else");
            }
        }
    }
}
