/*
 * Loads the device-specific thermal strategy file once, keeps its postprocess entries as
 * TemperatureStrategy objects, and answers export frame-rate queries from them. initialize must
 * succeed before either query; until then both queries return -1. Queries choose the quality tier
 * from the larger video side and scan strategies in file order, so the first fitting entry
 * decides. The strategy list is a CopyOnWriteArrayList and is appended to only during
 * initialization, so queries on other threads iterate a stable snapshot.
 */
package com.vivo.videoeditorsdk.business.temperature;

import android.os.SystemClock;

import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.JsonParser;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.SystemPropertiesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 温控策略管理中心
 */
public class TemperatureStrategyManager {
    private static final String TAG = "TemperatureStrategyManager";

    //离线降频策略化
    private static final String STRATEGY_FILE_DIR = "/odm/etc/camera";
    private static final String STRATEGY_FILE_NAME = "camera_strategy.config";
    private static final String STRATEGY_TYPE = "postprocess";

    /**
     * Tier strings compared with each strategy's video_quality; getQuality returns one of these
     * two.
     */
    private static final String s4K = "8";
    private static final String s1080P = "6";

    /**
     * 初始化状态
     */
    private boolean mIsInitialized = false;

    private final Object mInitLock = new Object();

    private final List<TemperatureStrategy> mTemperatureStrategies = new CopyOnWriteArrayList<>();

    private static volatile TemperatureStrategyManager sInstance;

    private final String mFilePath;

    /**
     * The path is the fixed directory, then the device model name, then the file name, so each
     * model reads its own config.
     */
    private TemperatureStrategyManager() {
        mFilePath = STRATEGY_FILE_DIR
                + File.separator
                + SystemPropertiesUtil.getDeviceModelName()
                + File.separator
                + STRATEGY_FILE_NAME;
    }

    /**
     * Double-checked locking; sInstance is volatile, so a second thread sees a fully built
     * instance.
     */
    public static TemperatureStrategyManager getInstance() {
        if (sInstance == null) {
            synchronized (TemperatureStrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new TemperatureStrategyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 处理结果，策略档位
     * 这里是降频处理，因此选择宽高最大的一个值返回s4k还是s1080p
     * @param width width
     * @param height height
     * @return 策略档位
     */
    private String getQuality(int width, int height) {
        // Example: 1920x1080 has a max side of 1920, which is not above 1920, so it gets s1080P;
        // 3840x2160 gets s4K. Portrait and landscape behave alike because the larger side is used.
        if (Math.max(width, height) > 1920) {
            return s4K;
        }
        return s1080P;
    }

    private void preprocessStrategies(List<TemperatureStrategyItem> items) {
        for (TemperatureStrategyItem item : items) {
            TemperatureStrategyItem.InputParameters inputParameters = item.getInputParameters();
            TemperatureStrategyItem.OutputParameters outputParameters = item.getOutputParameters();
            if (inputParameters == null || outputParameters == null) {
                continue;
            }
            if (inputParameters.getCondition() == null) {
                continue;
            }
            String quality = inputParameters.getCondition().getVideoQuality();
            String tempStr = inputParameters.getCondition().getHighTempList();
            boolean isReset = inputParameters.getCondition().isReset();
            // These are boxed from int getters, so they are never null here and the constructor's
            // null fallback does not apply.
            Integer defaultFps = inputParameters.getCondition().getDefaultFps();
            Integer defaultTime = inputParameters.getCondition().getDefaultTime();

            try {
                // Integer.parseInt throws NumberFormatException for null, empty or non-integer
                // text, so such entries are logged and skipped without failing initialization.
                int fps = Integer.parseInt(outputParameters.getLowFpsList());
                double temperature = Integer.parseInt(tempStr);
                TemperatureStrategy strategy = new TemperatureStrategy((int) temperature, fps, quality, isReset, defaultFps, defaultTime);
                mTemperatureStrategies.add(strategy);
                Logger.d(TAG, "add temperature value: " + strategy);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "Invalid temperature value: " + e.getMessage());
            }
        }
    }

    /**
     * 初始化
     *
     * @return boolean
     */
    public boolean initialize() {
        String filePath = mFilePath;
        // Unlocked fast path; the check is repeated inside the lock so only one caller loads the
        // file.
        if (mIsInitialized) {
            return true;
        }
        synchronized (mInitLock) {
            if (mIsInitialized) {
                return true;
            }
            Logger.d(TAG, " init path " + filePath);

            File file = new File(filePath);
            if (!file.exists()) {
                Logger.w(TAG, filePath + " not exist !");
                // Returns without setting the flag, so a later call tries again.
                return false;
            }
            long startTime = SystemClock.currentThreadTimeMillis();
            String strategyData = FileUtil.getString(filePath);
            Logger.d(TAG, " end load strategy " + (SystemClock.currentThreadTimeMillis() - startTime));
            // An empty file also leaves the flag false, so initialize returns false and both
            // queries keep returning -1.
            if (!strategyData.isEmpty()) {
                TemperatureStrategyConfig config = null;
                try {
                    startTime = SystemClock.currentThreadTimeMillis();
                    config = (TemperatureStrategyConfig) JsonParser.jSonStringToType(strategyData, TemperatureStrategyConfig.class);
                    Logger.d(TAG, " end jSonStringToType " + (SystemClock.currentThreadTimeMillis() - startTime));
                } catch (Exception e) {
                    Logger.e(TAG, "loadStrategyData error :" + e.getMessage());
                }
                startTime = SystemClock.currentThreadTimeMillis();
                if (config != null && config.strategylist != null) {
                    List<TemperatureStrategyItem> items = new ArrayList<>();
                    for (TemperatureStrategyItem item : config.strategylist) {
                        if (item.getInputParameters() == null) {
                            continue;
                        }
                        // Only items whose strategy type equals postprocess survive; other types,
                        // and items without input parameters, are dropped before parsing.
                        if (!STRATEGY_TYPE.equals(item.getInputParameters().getStrategyType())) {
                            continue;
                        }
                        items.add(item);
                    }
                    preprocessStrategies(items);
                }
                Logger.d(TAG, " end mStrategyMap filter " + (SystemClock.currentThreadTimeMillis() - startTime));
                mIsInitialized = true;
            }
            return mIsInitialized;
        }
    }

    /**
     * 查询默认导出帧率
     *
     * @param width  width
     * @param height height
     * @return int
     */
    public int queryDefaultExportRate(int width, int height) {
        if (!mIsInitialized) {
            return -1;
        }
        if (mTemperatureStrategies.isEmpty()) {
            return -1;
        }
        String quality = getQuality(width, height);

        // Returns the default fps of the first release rule for the tier, which may be 0 if that
        // rule had none. It returns -1 when not initialized, when the list is empty, or when no
        // release rule matches.
        for (TemperatureStrategy item : mTemperatureStrategies) {
            if (quality.equals(item.getQuality()) && item.isReset()) {
                return item.getDefaultFps();
            }
        }
        return -1;
    }

    /**
     * 查询导出帧率
     *
     * @param width width
     * @param height height
     * @param currentTemperature currentTemperature
     * @param duration 实际编码时长
     * @return int
     */
    public int queryExportRate(int width, int height, double currentTemperature, int duration, int maxFps) {
        if (!mIsInitialized) {
            return -1;
        }
        if (mTemperatureStrategies.isEmpty()) {
            return -1;
        }
        String quality = getQuality(width, height);

        // Rules of other tiers are skipped. A non-release rule returns only once its temperature
        // is reached, otherwise the scan goes on. The first release rule of the tier always
        // returns, so later rules of that tier are never examined.
        for (TemperatureStrategy item : mTemperatureStrategies) {
            if (!quality.equals(item.getQuality())) {
                continue;
            }
            // 正常降频
            if (currentTemperature >= item.getTemperature() && !item.isReset()) {
                return item.getFps();
            }
            // 满足默认快速降频
            if (item.isReset()) {
                // Within the time threshold, a nonzero default fps takes priority over any
                // temperature check.
                if (duration < item.getDefaultTimeThreshold() && item.getDefaultFps() != 0) {
                    return item.getDefaultFps();
                }
                if (currentTemperature <= item.getTemperature()) {
                    return item.getFps();
                } else {
                    // Example: a release rule at 40 with fps 30, a current temperature of 42, a
                    // duration past its threshold and maxFps 25 give min(25, 30) = 25. A maxFps of
                    // 0 or less leaves 30.
                    int fps = item.getFps() ;
                    if (maxFps > 0) {
                        fps = Math.min(maxFps, fps);
                    }
                    return fps;
                }
            }
        }
        return -1;
    }
}
