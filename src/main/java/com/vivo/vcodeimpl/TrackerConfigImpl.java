/*
 * Holds the process-wide tracker settings in one eagerly created instance whose fields are
 * volatile, so a value set on one thread is seen by later reads on any other. init stores the
 * context that TrackerImpl checks before recording. Module ids and batching settings are passed on
 * to ModuleIdManager and OperationManager rather than kept here.
 */
package com.vivo.vcodeimpl;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.core.OperationManager;

import java.util.ArrayList;

/**
 * The SDK settings the app made through TrackerConfig, and the context the implementation works
 * with. ImplLoader finds it by name.
 */
public final class TrackerConfigImpl implements ITrackerConfig {
    private static final String TAG = RuleUtil.genTag("TrackerConfigImpl");
    private static final TrackerConfigImpl sInstance = new TrackerConfigImpl();

    private volatile Context mContext;
    private volatile long mSdkVersion;
    private volatile boolean mTrackerEnabled = true;
    private volatile int mPowerModule;
    private volatile boolean mOverSea;
    private volatile boolean mUseEip;
    private volatile boolean mActivityDurationAutoStat;
    private volatile long mSessionTimeoutMillis = 30 * 1000;
    /**
     * Kept as the caller's own list, so later changes the caller makes to it show through
     * getFirstLaunchEvents.
     */
    private volatile ArrayList<String> mFirstLaunchEvents;

    private TrackerConfigImpl() {
    }

    public static TrackerConfigImpl getInstance() {
        return sInstance;
    }

    @Override
    public void init(long sdkVersion, long implVersion, Context context) {
        // implVersion is only logged, not stored.
        LogUtil.i(TAG, "init sdk " + sdkVersion + ", impl " + implVersion);
        mContext = context;
        mSdkVersion = sdkVersion;
        // Runs after the context and sdk version are set, so they are already in place for
        // anything ModuleIdManager.init reads.
        ModuleIdManager.init();
    }

    /**
     * Null until init has run.
     */
    public Context getContext() {
        return mContext;
    }

    public long getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * Not stored here; it is asked of ModuleIdManager on each call.
     */
    public String getModuleId() {
        return ModuleIdManager.getSelfModuleId();
    }

    @Override
    public void initByComponent(ModuleInfo component) {
        ModuleIdManager.addModule(component);
    }

    public boolean isTrackerEnabled() {
        return mTrackerEnabled;
    }

    @Override
    public void setTrackerEnable(boolean enable) {
        // Read by TrackerImpl before each event, data event and manual report; turning it off
        // drops them rather than queuing them.
        mTrackerEnabled = enable;
    }

    @Override
    public void setActivityDurationAutoStat(boolean enabled) {
        mActivityDurationAutoStat = enabled;
    }

    public boolean isActivityDurationAutoStat() {
        return mActivityDurationAutoStat;
    }

    /**
     * batchTime is the flush interval.
     */
    @Override
    public void setBatchParam(int batchSize, int batchTime) {
        // The arguments go to setBatchConfig as (batchTime, batchSize), the reverse of this
        // method's order.
        OperationManager.getInstance().setBatchConfig(batchTime, batchSize);
    }

    @Override
    public void setFirstLaunchEvent(ArrayList<String> eventIds) {
        mFirstLaunchEvents = eventIds;
    }

    public ArrayList<String> getFirstLaunchEvents() {
        return mFirstLaunchEvents;
    }

    @Override
    public void setOverSea(boolean overSea) {
        mOverSea = overSea;
    }

    public boolean isOverSea() {
        return mOverSea;
    }

    @Override
    public void setPowerModule(int powerModule) {
        mPowerModule = powerModule;
    }

    public int getPowerModule() {
        return mPowerModule;
    }

    @Override
    public void setSessionTimeoutMillis(long timeoutMillis) {
        // Taken as given, with no range check; the default is 30,000 ms.
        mSessionTimeoutMillis = timeoutMillis;
    }

    public long getSessionTimeoutMillis() {
        return mSessionTimeoutMillis;
    }

    @Override
    public void setUseEip(boolean useEip) {
        mUseEip = useEip;
    }

    public boolean isUseEip() {
        return mUseEip;
    }
}
