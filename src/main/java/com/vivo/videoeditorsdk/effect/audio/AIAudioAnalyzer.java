/*
 * Wraps the IGO sound-detection SDK behind an application-level state machine and its own result,
 * category and error types. init() creates the SDK instance from the license, signature and model
 * paths in VideoEditorConfig and moves to INITIALIZED. start() then binds the caller's
 * AnalysisListener to a DetectionCallbackAdapter, starts the SDK and moves to ANALYZING. The
 * adapter turns SDK completion or errors back into INITIALIZED plus an AudioResult or a mapped
 * ErrorCode for the listener. currentState is shared between the synchronized control methods and
 * the adapter callbacks, which write it without the lock; init() must precede start() and the
 * threshold setters, and release() ends the cycle.
 */
package com.vivo.videoeditorsdk.effect.audio;

import com.igo.ses.IgoSoundDetection;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

/**
 * 音频分析器，封装IGO SDK
 * 1. 新增AudioResult类，将DetectResult基础结构再封装
 * 2. SDK的错误码和声音类别转换为本类的枚举
 */
public class AIAudioAnalyzer {
    private static final String TAG = "AIAudioAnalyzer";

    // ==================== 封装类定义 ====================
    /**
     * 分析状态枚举，定义分析器的四种状态
     *
     * <p>状态流转逻辑：</p>
     * <ul>
     *   <li>IDLE → INITIALIZED：通过init()方法完成初始化</li>
     *   <li>INITIALIZED → ANALYZING：调用start()方法开始分析</li>
     *   <li>ANALYZING → INITIALIZED：分析完成、停止或发生错误后返回</li>
     *   <li>任意状态 → RELEASED：调用release()释放资源</li>
     * </ul>
     *
     * <p>注意事项：</p>
     * <ul>
     *   <li>状态变量使用volatile修饰保证多线程可见性</li>
     *   <li>不同状态下支持的操作不同，需注意方法调用时机</li>
     * </ul>
     */
    public enum State {
        IDLE,           // 初始状态，尚未初始化
        INITIALIZED,    // 初始化完成，可开始分析
        ANALYZING,      // 分析进行中
        RELEASED        // 资源已释放
    }

    /**
     * 声音类别枚举（封装com.igo.ses.SoundCategory）
     * 包含元素：["Music", "Nature", "Voice", "Wind", "Others"]
     */
    public enum SoundCategory {
        /**
         * Constant names must match the SDK's SoundCategory names exactly, since both conversions
         * go through name() and valueOf(), which throws IllegalArgumentException for a name
         * missing on the other side.
         */
        Music, Nature, Voice, Wind, Others;

        // 提供转换为原SDK类别的方法
        public com.igo.ses.SoundCategory toSdkCategory() {
            return com.igo.ses.SoundCategory.valueOf(this.name());
        }

        // 从SDK类别转换回来
        public static SoundCategory fromSdkCategory(com.igo.ses.SoundCategory sdkCategory) {
            return SoundCategory.valueOf(sdkCategory.name());
        }

        // 返回枚举名称，作为SDK的类别名
        @Override
        public String toString() {
            // setThreshold sends this string to the SDK as the category key, so Voice becomes
            // "Voice".
            return name();
        }
    }

    /**
     * TimeRange类（时间范围封装类） - 表示音频分析结果中的时间区间
     *
     * <p>使用final字段，创建后不可修改</p>
     */
    public static class TimeRange {
        /**
         * 时间区间起始时间
         */
        public final float start;

        /**
         * 时间区间结束时间
         */
        public final float end;

        /**
         * 构造函数
         *
         * @param start 起始时间
         * @param end   结束时间
         */
        public TimeRange(float start, float end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 声音检测类别结果的封装类（将{@link IgoSoundDetection.DetectCategory}再封装一层）
     * 表示特定声音类别的检测结果
     */
    public static class AudioCategoryResult {
        // 内部原始SDK检测类别结果引用
        private final IgoSoundDetection.DetectCategory category;

        /**
         * 构造函数
         * @param category 来自SDK的原始检测结果
         */
        public AudioCategoryResult(IgoSoundDetection.DetectCategory category) {
            this.category = category;
        }

        /**
         * 获取该检测结果的分类标识
         * @return 类别名称
         */
        public String getName() {
            // The raw SDK category string is returned as is; it is not converted to SoundCategory.
            return category.category;
        }

        /**
         * 获取该分类对应的时间戳列表
         * @return 包含所有时间戳区间的数组（timestamp为null时返回空数组）
         *
         * <p>注意：</p>
         * <ol>
         *   <li>数据转换时使用null检查（start/end为null时返回0.0）</li>
         *   <li>结果数组长度与原始timestamp数组一致</li>
         * </ol>
         */
        public TimeRange[] getTimeRanges() {
            // ========== 空值处理 ==========
            if (category.timestamp == null) {
                Logger.w(TAG, "DetectCategory timestamp is null, returning empty array");
                return new TimeRange[0];
            }

            // ========== 核心数据转换逻辑 ==========
            IgoSoundDetection.DetectRange[] ranges = category.timestamp;
            TimeRange[] result = new TimeRange[ranges.length];

            // The output keeps the SDK array's length and order; each bound is read as a Number
            // and a null bound becomes 0.0f, so a range with start 1.5 and end null becomes
            // TimeRange(1.5, 0.0).
            for (int i = 0; i < ranges.length; i++) {
                // 安全处理null值
                Number start = (Number) ranges[i].start;
                Number end = (Number) ranges[i].end;

                result[i] = new TimeRange(
                        start != null ? start.floatValue() : 0.0f,
                        end != null ? end.floatValue() : 0.0f
                );
            }
            return result;
        }
    }

    /**
     * 声音检测整体结果的封装类（将{@link IgoSoundDetection.DetectResult}再封装一层）
     * 包含所有分析类别的结果
     */
    public static class AudioResult {
        // 持有原始DetectResult对象
        private final IgoSoundDetection.DetectResult rawResult;

        /**
         * 构造函数
         * @param result 原始检测结果
         */
        public AudioResult(IgoSoundDetection.DetectResult result) {
            this.rawResult = result;
        }

        /**
         * 从JSON字符串构建结果对象
         *
         * @param json 包含检测结果的JSON字符串
         * @return 构建的{@link AudioResult}对象
         */
        public static AudioResult fromJson(String json) {
            // A new SDK result object is filled from the JSON and wrapped, so toJson() on the
            // returned object serializes that same SDK object.
            IgoSoundDetection.DetectResult sdkResult = new IgoSoundDetection.DetectResult();
            sdkResult.fromJson(json);
            return new AudioResult(sdkResult);
        }

        /**
         * 获取所有分析类别的结果列表
         * @return 包含所有{@link AudioCategoryResult}对象的数组（analyze_data为null时返回空数组）
         */
        public AudioCategoryResult[] getCategories() {
            // ========== 空值处理 ==========
            if (rawResult.analyze_data == null) {
                Logger.w(TAG, "DetectResult DetectCategory is null, returning empty array");
                return new AudioCategoryResult[0];
            }

            IgoSoundDetection.DetectCategory[] sdkCategories = rawResult.analyze_data;
            AudioCategoryResult[] results = new AudioCategoryResult[sdkCategories.length];

            // Each wrapper holds a reference to the SDK category object rather than a converted
            // copy, so its ranges are converted again on every getTimeRanges call.
            for (int i = 0; i < sdkCategories.length; i++) {
                results[i] = new AudioCategoryResult(sdkCategories[i]);
            }
            return results;
        }

        /**
         * 获取分析器版本号(IGO)
         * @return 版本号字符串
         */
        public String getAnalyzerVersion() {
            return rawResult.analyzer_version;
        }

        /**
         * 将当前结果对象序列化为JSON字符串
         * @return JSON格式的字符串
         */
        public String toJson() {
            return rawResult.toJson();
        }
    }

    /**
     * 分析结果监听器（对外接口）
     * 定义分析进度回调接口，用于观察异步分析过程
     */
    public interface AnalysisListener {
        /**
         * 分析开始时触发回调
         */
        void onStart();

        /**
         * 分析进度更新回调
         *
         * @param progress 进度
         */
        void onProgress(int progress);

        /**
         * 分析成功完成回调
         *
         * @param result 包含检测结果的对象，可通过{@link AudioResult#toJson()}获取JSON格式结果
         */
        void onComplete(AudioResult result);

        /**
         * 分析过程中发生错误的回调
         *
         * @param errorCode 错误代码（详见{@link ErrorCode}），即{@link ErrorCode#getCode()}的整型值
         */
        void onError(int errorCode);
    }

    /**
     * 错误代码枚举 - 定义完整的错误代码系统
     *
     * <p>核心分类：</p>
     * <ul>
     *   <li>0: 成功状态</li>
     *   <li>负数: 自定义错误码</li>
     *   <li>正数: 来自IGO SDK的错误映射</li>
     * </ul>
     * <p>转换方法说明：</p>
     * <ul>
     *   <li>fromNativeCode(): 将IGO SDK的整型错误码转换为枚举</li>
     *   <li>getCode(): 返回枚举对应的整型值</li>
     * </ul>
     */
    public enum ErrorCode {
        /**
         * Every code is distinct, so the first match in fromNativeCode is the only match.
         */
        OK(0),// 成功
        ERROR_SDK_BUSY(-1),          // SDK忙
        ERROR_INVALID_FILE_PATH(-2), // 无效文件路径
        ERROR_INVALID_CALLBACK(-3),  // 无效回调
        ERROR_DECODING_FAILED(-4),   // 解码失败
        ERROR_UNSUPPORTED_FORMAT(-5),// 不支持的格式

        // IgoSoundDetection的错误映射
        ERROR_NATIVE_GENERAL(1),      // NATIVE_ERROR
        ERROR_NATIVE_NO_SERVICE(2),   // NO_SERVICE_ERROR
        ERROR_NATIVE_INVALID_ARG(3),  // INVALID_ARG_ERROR
        ERROR_NATIVE_NO_MEMORY(4),    // NO_MEMORY_ERROR
        ERROR_NATIVE_AUTH_FAILED(16), // AUTH_FAILED_ERROR
        ERROR_NATIVE_INIT_FAILED(17),// INIT_FAILED_ERROR

        // Java层的错误码
        ERROR_ALREADY_ANALYZING(-50),  // 分析器正在分析中, 请等待结束或调用stop()
        ERROR_LIC_SIG_MISSING(-51),    // license或signature文件路径缺失
        ERROR_CALLBACK_NULL(-52),      // 回调对象为空
        ERROR_CREATE_INSTANCE_FAILED(-53),// 创建IgoSoundDetection实例失败
        ERROR_INVAILD_STATE(-54),     // 状态无效，无法启动分析

        UNKNOWN_ERROR(-99);           // 未知错误

        public final int code;

        ErrorCode(int code) {
            this.code = code;
        }
        public int getCode() { return code; }

        /**
         * 通过整型错误码获取枚举
         *
         * <p>处理流程：</p>
         * <ol>
         *   <li>遍历所有枚举值查找匹配项</li>
         *   <li>无匹配项返回UNKNOWN_ERROR</li>
         * </ol>
         *
         * @param nativeCode IGO SDK的整型错误码
         * @return 对应的ErrorCode枚举值
         */
        public static ErrorCode fromNativeCode(int nativeCode) {
            // nativeCode为0时直接返回OK，避免遍历所有枚举
            if (nativeCode == 0) {
                return ErrorCode.OK;
            }

            // 遍历所有枚举值，查找第一个 code 匹配的枚举
            for (ErrorCode errorCode : values()) {
                // The scan covers every constant, including the Java-side negative ones, so a
                // native code of -50 would come back as ERROR_ALREADY_ANALYZING.
                if (errorCode.code == nativeCode) {
                    return errorCode;
                }
            }

            // 如果遍历结束没有找到匹配项，返回 UNKNOWN_ERROR
            return ErrorCode.UNKNOWN_ERROR;
        }
    }

    // ==================== 核心成员变量 ====================
    // 应用层的分析器状态
    private volatile State currentState = State.IDLE; // 当前分析器状态（volatile保证多线程可见性）

    // 保存License文件路径
    private final String licensePath = VideoEditorConfig.getAIMixLicensePath();
    // 保存Signature文件路径
    private final String signaturePath = VideoEditorConfig.getAIMixSignaturePath();
    // 保存SedModel文件路径
    private final String modelPath = VideoEditorConfig.getAIMixSedModelPath();

    /**
     * Created lazily by init() and reused on later init() calls; release() sets it to null so the
     * next init() creates a fresh instance.
     */
    private IgoSoundDetection soundDetection;
    /**
     * Built by start(); release() drops it so the next start() builds a new one.
     */
    private DetectionCallbackAdapter adapter;

    // 回调适配器类
    public class DetectionCallbackAdapter implements IgoSoundDetection.DetectionCallback {

        /**
         * The adapter keeps the instance it was made for, letting start() detect that init() has
         * since replaced the outer soundDetection.
         */
        private final IgoSoundDetection soundDetection;

        /**
         * Not final: start() swaps in each call's listener when it reuses the adapter, and
         * handleStartError and safeNotifyOnStart read it directly.
         */
        private AnalysisListener userCallback;

        public DetectionCallbackAdapter(
                IgoSoundDetection detection,
                AnalysisListener callback
        ) {
            this.soundDetection = detection;
            this.userCallback = callback;
        }

        @Override
        public void onComplete() {
            if (userCallback == null || soundDetection == null) {
                Logger.e(TAG, "userCallback or soundDetection is null");
                return;
            }

            // The result is pulled from the SDK here rather than passed in, and currentState is
            // reset to INITIALIZED before the listener runs, so a listener reading
            // getCurrentState() from onComplete already sees INITIALIZED. With a null listener or
            // detection the method returns before that reset.
            IgoSoundDetection.DetectResult rawResult = soundDetection.getOutput();
            Logger.i(TAG, "onComplete. result = " + rawResult.toJson());

            // 重置状态
            currentState = State.INITIALIZED;

            // 封装为 AudioResult
            AudioResult wrapperResult = new AudioResult(rawResult);
            // 回调上层监听器
            userCallback.onComplete(wrapperResult);
        }

        @Override
        public void onError(IgoSoundDetection.ErrorCode sdkErrorCode, String s) {
            Logger.e(TAG, "IgoSoundDetection errorCode: " + sdkErrorCode + ", s: " + s);
            if (userCallback == null) {
                Logger.e(TAG, "userCallback is null");
                return;
            }

            // 重置状态
            currentState = State.INITIALIZED;

            // 将SDK错误转换为自定义错误
            ErrorCode errorCode = ErrorCode.fromNativeCode(sdkErrorCode.code);
            userCallback.onError(errorCode.getCode());
        }

        @Override
        public void onProgress(int progress) {
            // 进度回调直接转发
            if (userCallback == null) {
                Logger.e(TAG, "userCallback is null");
                return;
            }
            // Progress is forwarded unchanged and does not touch currentState.
            userCallback.onProgress(progress);
        }

        public void setUserCallback(AnalysisListener callback) {
            this.userCallback = callback;
        }
    }

    /**
     * Reports a failed start() to the listener held by the adapter; exceptions thrown by the
     * listener's onError are caught and logged, so start() still returns normally.
     */
    private void handleStartError(ErrorCode errorCode) {
        Logger.e(TAG, "Start failed: " + errorCode);
        // A start refused for its state leaves that state (IDLE, ANALYZING or RELEASED) as it is.
        if (errorCode != ErrorCode.ERROR_INVAILD_STATE) {
            currentState = State.INITIALIZED;
        }

        if (adapter == null || adapter.userCallback == null) {
            Logger.w(TAG, "userCallback is null when calling onError");
            return;
        }

        try {
            adapter.userCallback.onError(errorCode.getCode());
        } catch (Exception e) {
            Logger.e(TAG,"Exception occurred during onError callback", e);
        }
    }

    /**
     * Called only after the state is ANALYZING; a listener exception is logged and does not undo
     * the started analysis.
     */
    private void safeNotifyOnStart() {
        if (adapter == null || adapter.userCallback == null) {
            Logger.w(TAG, "userCallback is null when calling onStart");
            return;
        }

        try {
            adapter.userCallback.onStart();
        } catch (Exception e) {
            Logger.e(TAG,"Exception occurred during onStart callback", e);
        }
    }

    // ==================== 构造函数 ====================
    public AIAudioAnalyzer() {
        Logger.i(TAG, "Analyzer created");
    }

    // ==================== 核心方法 ====================

    /**
     * 获取当前分析器的状态
     *
     * <p>详细说明：</p>
     * <ul>
     *   <li>状态变量使用volatile修饰保证多线程可见性</li>
     *   <li>返回值仅表示应用层的逻辑状态</li>
     *   <li>不同状态下支持的操作不同，需注意方法调用时机（详见{@link State}状态流转逻辑）</li>
     * </ul>
     *
     * @return 当前状态
     */
    public State getCurrentState() {
        return currentState;
    }

    /**
     * 初始化分析器（同步方法）
     * <p>初始化流程：</p>
     * <ol>
     *   <li>检查当前状态是否为ANALYZING</li>
     *   <li>检查许可证/签名文件路径是否为空</li>
     *   <li>创建解析实例并配置日志</li>
     * </ol>
     *
     * <p>异常情况：</p>
     * <ul>
     *   <li>正在分析时返回{@code ERROR_ALREADY_ANALYZING}</li>
     *   <li>许可证/签名文件路径缺失返回{@code ERROR_LIC_SIG_MISSING}</li>
     *   <li>创建实例失败返回{@code ERROR_CREATE_INSTANCE_FAILED}</li>
     * </ul>
     *
     * @return {@code OK} 表示初始化成功；错误代码表示失败
     */    
    public synchronized ErrorCode init() {
        // init() is refused only while ANALYZING, so it can run from IDLE, INITIALIZED or
        // RELEASED; from RELEASED it creates a new SDK instance because release() cleared the old
        // one.
        if (currentState == State.ANALYZING) {
            Logger.e(TAG, "Init called in invalid state: " + currentState);
            return ErrorCode.ERROR_ALREADY_ANALYZING;
        }

        // 检查许可证和签名文件路径
        if (licensePath == null || signaturePath == null) {
            Logger.e(TAG, "licensePath = null or signaturePath == null!");
            return ErrorCode.ERROR_LIC_SIG_MISSING;
        }

        // 创建IGO SDK实例
        if (soundDetection == null) {
            soundDetection = IgoSoundDetection.createInstance(licensePath, signaturePath, modelPath);

            // 验证实例创建结果
            if (soundDetection == null) {
                Logger.e(TAG, "Failed to create IgoSoundDetection instance. Check license and signature files.");
                return ErrorCode.ERROR_CREATE_INSTANCE_FAILED;
            }
        }

        // SDK logging follows the app Logger's debug flag: DEBUG when it is on, INFO otherwise.
        if (Logger.getIsDebug()) {
            soundDetection.setLogLevel(IgoSoundDetection.LogLevel.DEBUG);
        } else {
            soundDetection.setLogLevel(IgoSoundDetection.LogLevel.INFO);
        }

        currentState = State.INITIALIZED;
        Logger.i(TAG, "Analyzer initialized");

        return ErrorCode.OK;
    }

    /**
     * 释放分析器资源
     * <p>清理逻辑：</p>
     * <ol>
     *   <li>如果状态为ANALYZING则先停止</li>
     *   <li>释放解析实例资源</li>
     *   <li>重置状态为RELEASED</li>
     * </ol>
     *
     * <p>注意：</p>
     * <ul>
     *   <li>已是RELEASED状态时直接返回</li>
     * </ul>
     */
    public synchronized void release() {
        if (currentState == State.RELEASED) return;

        try {
            // stop() takes the same monitor, which Java lets this thread re-enter; it halts a
            // running analysis and only logs a warning in any other state.
            stop();
            // 释放IGO SDK资源
            soundDetection.release();
            soundDetection = null;
            // 清理回调适配器
            adapter = null;
            currentState = State.RELEASED;// 更新状态
            Logger.i(TAG, "Analyzer resources released");
        } catch (Exception e) {
            // If stop() or the SDK release throws, the remaining lines are skipped, so
            // currentState does not become RELEASED and a later release() runs the whole sequence
            // again.
            Logger.e(TAG, "Error releasing analyzer: " + e.getMessage());
        }
    }

    // ==================== 配置控制方法 ====================

    /**
     * 设置全局检测阈值。
     *
     * <p>仅在状态为INITIALIZED时有效</p>
     *
     * @param threshold 检测阈值
     */
    public void setGlobalThreshold(float threshold) {
        Logger.i(TAG, "setGlobalThreshold threshold = " + threshold + ", currentState = " + currentState);
        // Not synchronized; it reads the volatile state once and ignores calls outside
        // INITIALIZED, including during analysis, with only a log warning.
        if (currentState != State.INITIALIZED) {
            Logger.w(TAG, "setThreshold called in invalid state: " + currentState);
            return;
        }
        soundDetection.setThreshold(threshold);
    }

    /**
     * 设置指定声音类别的检测阈值
     *
     * <p>该方法用于控制特定声音类型的检测灵敏度。</p>
     *
     * <p>注意事项：</p>
     * <ul>
     *   <li>必须在{@link #init()} 初始化成功后调用</li>
     * </ul>
     *
     * @param category 声音类别（详见{@link SoundCategory}）
     * @param threshold 检测阈值
     */
    public void setThreshold(SoundCategory category, float threshold) {
        Logger.i(TAG, "setThreshold category = " + category.toString() + ", threshold = " + threshold + ", currentState = " + currentState);
        // Like setGlobalThreshold, this is unsynchronized and does nothing unless the state is
        // INITIALIZED.
        if (currentState != State.INITIALIZED) {
            Logger.w(TAG, "setThreshold called in invalid state: " + currentState);
            return;
        }

        // 调用SDK底层方法，传递阈值和类别名称
        soundDetection.setThreshold(threshold, category.toString());
    }

    // ==================== 分析控制方法 ====================
    /**
     * 启动音频分析（基于IGO SDK）
     *
     * <p>前置条件：</p>
     * <ul>
     *   <li>状态必须为INITIALIZED</li>
     * </ul>
     *
     * <p>注意：</p>
     * <ul>
     *   <li>调用失败时会重置状态（状态无效时保持原状态）并通过回调通知错误</li>
     * </ul>
     *
     * @param input 音频文件路径
     * @param callback 用于接收分析结果的回调
     */
    public synchronized void start(String input, AnalysisListener callback) {
        // 1.先创建适配器（SDK实例已变，如start早于init，则重建）
        if (adapter == null || adapter.soundDetection != soundDetection) {
            adapter = new DetectionCallbackAdapter(soundDetection, callback);
        } else {
            adapter.setUserCallback(callback);
        }

        // 2.状态检查
        if (currentState != State.INITIALIZED) {
            Logger.e(TAG, "Analyzer not initialized. Current state:" + currentState);
            handleStartError(ErrorCode.ERROR_INVAILD_STATE);
            return;
        }

        // 3.执行分析
        IgoSoundDetection.ErrorCode sdkErrorCode = soundDetection.start(input, adapter);

        // 4.处理结果
        if (sdkErrorCode == IgoSoundDetection.ErrorCode.OK) {
            // The state becomes ANALYZING only after the SDK accepts the start, and onStart is
            // sent after that.
            currentState = State.ANALYZING;
            Logger.i(TAG, "Analysis started for: " + input);
            safeNotifyOnStart();
        } else {
            // A non-OK SDK code is mapped through ErrorCode.fromNativeCode, the state returns to
            // INITIALIZED and the listener gets onError with the mapped code.
            handleStartError(ErrorCode.fromNativeCode(sdkErrorCode.code));
        }
    }

    /**
     * 停止当前分析操作
     * <p>执行逻辑：</p>
     * <ol>
     *   <li>仅当状态为ANALYZING时生效</li>
     *   <li>调用解析实例的stop方法</li>
     *   <li>重置状态为INITIALIZED</li>
     * </ol>
     *
     * <p>注意：</p>
     * <ul>
     *   <li>非ANALYZING状态调用会记录警告但不会抛出异常</li>
     * </ul>
     *
     * <p>异常处理：</p>
     * <ul>
     *   <li>捕获所有异常并记录错误日志</li>
     *   <li>强制重置状态为INITIALIZED以确保可恢复性</li>
     * </ul>
     */
    public synchronized void stop() {
        if (currentState == State.ANALYZING) {
            try {
                soundDetection.stop();
                currentState = State.INITIALIZED;
                Logger.i(TAG, "Analysis stopped");
            } catch (Exception e) {
                Logger.e(TAG, "Error stopping analysis: " + e.getMessage());
                // 不回调onError()
                currentState = State.INITIALIZED;
            }
        } else {
            Logger.w(TAG, "Stop called in invalid state: " + currentState);
        }
    }
}
