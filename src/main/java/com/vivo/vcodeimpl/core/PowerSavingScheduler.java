/*
 * Decides when delayed uploads may run, based on the charging, screen and battery state inherited
 * from ReportScheduler. The powerSavingNow flag is kept current from power callbacks: it is false
 * while charging, and otherwise true when the screen is off or the battery is below the module's
 * threshold. startDelay posts one DelayedReportRunnable per module to TaskScheduler. When a
 * runnable fires, it uploads through EventDispatcher unless power saving is on and the device is
 * off Wi-Fi. addReportJob also sets up a periodic job through JobScheduler, and release cancels
 * the job and the scheduler work and unregisters the listener.
 */
package com.vivo.vcodeimpl.core;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.JobScheduler;
import com.vivo.vcodeimpl.logcat.DbLogger;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 节电策略：处于节电状态且非wifi网络时，跳过延迟上报。
 */
class PowerSavingScheduler extends ReportScheduler implements PowerStateListener, ReportScheduler.DelayHandler {
    private static final String logTag = RuleUtil.genTag("VCodePowerSavingScheduler");
    /**
     * Holds one pending runnable per module id. The map is static and shared across instances,
     * while lock belongs to each instance.
     */
    private static final Map<String, DelayedReportRunnable> delayedTasks = new ConcurrentHashMap<String, DelayedReportRunnable>();
    private static final Random random = new Random();
    /**
     * Chosen once per process: 20 000 ms plus a random amount below 180 000 ms (below 10 000 in
     * inner test mode), for example 20 000 + 95 000 = 115 000 ms.
     */
    private static final long defaultDelay = random.nextInt(TestUtil.isInnerTestMode() ? 10000 : 3 * 60 * 1000) + 20 * 1000;
    private ModuleConfig moduleConfig;
    private volatile boolean powerSavingNow = false;
    private final ReentrantLock lock = new ReentrantLock();
    private Job reportJob;

    public PowerSavingScheduler() {
        TaskScheduler.getInstance().register("VCodePowerSavingScheduler", 3, null);
    }

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public void addReportJob(boolean firstRun) {
        // The job is built at most once per instance; release does not clear reportJob, so after
        // release this call also returns here.
        if (reportJob != null){
            return;
        }
        
        // Seeds the flag from the current state, using the same rule the callbacks apply, before
        // registering for changes.
        if (charging) {
            powerSavingNow = false;
        } else {
            powerSavingNow = !screenOn || batteryLevel < getBatteryThreshold();
        }

        ReportJobCallback jobRunnable = new ReportJobCallback();
        PowerSavingScheduler.this.register(PowerSavingScheduler.this);
        Job.JobBuilder jobBuilder = new Job.JobBuilder(jobRunnable);
        jobBuilder.setName("ReprotJob");
        jobBuilder.setNetworkType(1);
        jobBuilder.setRequireBatteryNotLow(true);
        jobBuilder.setSensitive(false);
        // On the first run the flex is 1 hour plus up to 5 hours at random, from 3 600 000 to 21
        // 599 999 ms; later calls use defaultDelay. Inner test mode uses a 15-minute period with
        // no flex, otherwise the period is 30 minutes.
        long flex = 60 * 60 * 1000 + random.nextInt(5 * 60 * 60 * 1000);
        if (!firstRun) {
            flex = defaultDelay;
        }
        jobBuilder.setPeriodic(TestUtil.isInnerTestMode() ? 15 * 60 * 1000 : 30 * 60 * 1000, TestUtil.isInnerTestMode() ? 0 : flex);
        jobBuilder.setCallbackPolicy(Job.CallbackPolicy.BuiltInAsyncThread);
        reportJob = jobBuilder.build();
        JobScheduler.getInstance().schedule(reportJob);
        LogUtil.d(logTag, "add ReprotJob");
        if (TestUtil.isInnerTestMode()) {
            LogUtil.i(logTag, " ReprotJobId = " + reportJob.getJobId());
        }
    }

    @Override
    public void onChargingChanged(boolean isCharging) {
        // Only the start of charging clears the flag. When charging stops, the flag stays as it is
        // until a screen or battery callback recomputes it.
        if (isCharging) {
            LogUtil.d(logTag, "charging mPowerSavingNow false");
            powerSavingNow = false;
        }
    }

    public boolean shouldDelayReport() {
        // On Wi-Fi an upload goes ahead even while saving power.
        return powerSavingNow && !NetworkUtils.isWifi();
    }

    @Override
    public void onScreenChanged(boolean isScreenOn) {
        if (isScreenOn) {
            if (charging) {
                LogUtil.d(logTag, "screen on and charging mPowerSavingNow false");
                powerSavingNow = false;
            } else {
                // With the screen on and not charging, battery 15 against a threshold of 20 gives
                // true, and battery 20 gives false.
                powerSavingNow = batteryLevel < getBatteryThreshold();
                LogUtil.d(logTag, "screen on and not charging mPowerSavingNow define by battery | " + powerSavingNow);
            }
        } else {
            if (charging) {
                LogUtil.d(logTag, "screen off and charging mPowerSavingNow false");
                powerSavingNow = false;
            } else {
                LogUtil.d(logTag, "screen off and not charging mPowerSavingNow true");
                powerSavingNow = true;
            }
        }
    }

    private int getBatteryThreshold() {
        String moduleId = ModuleIdManager.getSelfModuleId();
        // Reads the self module's config on every call and keeps it in the moduleConfig field;
        // when there is no config the threshold is 20.
        moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            return 20;
        }
        return moduleConfig.getLimitConfig().getBatteryThreshold();
    }

    @Override
    public void startDelay(String moduleId, String eventId, boolean force) {
        // Nothing is scheduled in the AIE main process.
        if(SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext())){
            return;
        }
        StringBuilder sb = new StringBuilder();
        lock.lock();
        try {
            // An existing task for the module is kept unless force is set, in which case it is
            // removed and replaced. After that removal, a missing or forbidden config returns and
            // leaves the module with no task at all.
            if (delayedTasks.containsKey(moduleId)) {
                if (!force) {
                    return;
                }
                sb.append("remove last delay runnable:").append(moduleId).append("; ");
                TaskScheduler.getInstance().remove("VCodePowerSavingScheduler", delayedTasks.get(moduleId));
                delayedTasks.remove(moduleId);
            }
            ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
            if (moduleConfig == null || moduleConfig.isForbidden()) {
                DbLogger.warn(logTag, "module forbid or config empty " + moduleId);
                return;
            }
            sb.append("startDelay: ").append(moduleId).append(";  report delay time = ");
            DelayedReportRunnable delayedReportRunnable = new DelayedReportRunnable(moduleId);
            long delay = 0;
            // Jitter is added only for an event whose config has randomDelay above 0, and is a
            // random 0 to 599 999 ms.
            if (eventId != null) {
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(eventId);
                if (eventConfig != null) {
                    int randomDelay = eventConfig.getRandomDelay();
                    if (randomDelay > 0) {
                        delay = new Random().nextInt(1000 * 60 * 10);
                    }
                }
            }
            long delayMin = moduleConfig.getLimitConfig().getDelayMinutes();
            // For example, delayMinutes 5 with jitter 30 000 gives 330 000 ms; inner test mode
            // ignores both and uses defaultDelay.
            delay = TestUtil.isInnerTestMode() ? defaultDelay : delayMin * 60 * 1000 + delay;
            sb.append(delay).append("; ");
            DbLogger.log(logTag, sb.toString());
            delayedTasks.put(moduleId, delayedReportRunnable);
            TaskScheduler.getInstance().postDelayed("VCodePowerSavingScheduler", delayedReportRunnable, delay);


        } catch (Exception e) {
            // The exception is logged and swallowed; the finally block releases the lock on this
            // path and on every early return.
            LogUtil.e(logTag, "startDelay is error", e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void cancelDelay(String moduleId) {
        lock.lock();
        try {
            if (delayedTasks.containsKey(moduleId)) {
                TaskScheduler.getInstance().remove("VCodePowerSavingScheduler", delayedTasks.get(moduleId));
                delayedTasks.remove(moduleId);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void release() {
        // Cancels the periodic job and the scheduler work registered under this scheduler's name,
        // then stops listening for power changes. Entries in delayedTasks are left in place.
        super.release();
        if (reportJob != null) {
            JobScheduler.getInstance().cancel(reportJob.getJobId(), true);
        }
        TaskScheduler.getInstance().cancel("VCodePowerSavingScheduler", 3, null);
        PowerSavingScheduler.this.unregister(PowerSavingScheduler.this);
    }


    /**
     * Checks the power state when it fires, not when it is posted, and a skipped upload is not
     * rescheduled. Its map entry is not removed here either, so non-forced startDelay calls for
     * this module keep returning early until cancelDelay or a forced call.
     */
    public class DelayedReportRunnable implements Runnable {
        private final String moduleId;

        private DelayedReportRunnable(String moduleId) {
            this.moduleId = moduleId;
        }

        @Override
        public void run() {
            if (!shouldDelayReport()) {
                LogUtil.d(getLogTag(), "powersaving false execute DelayRunnable");
                EventDispatcher.getInstance().reportData(moduleId);
            } else {
                LogUtil.i(getLogTag(), "powersaving true skip DelayRunnable");
            }
        }
    }

    @Override
    public void onBatteryLevel(int percent) {
        // Uses the percent passed in rather than the inherited level, with the same screen-off
        // rule as addReportJob; the call is ignored while charging.
        if (!charging) {
            powerSavingNow = !screenOn || percent < getBatteryThreshold();
            LogUtil.d(logTag, "not charging mPowerSavingNow define by battery | " + powerSavingNow);
        }
    }

}
