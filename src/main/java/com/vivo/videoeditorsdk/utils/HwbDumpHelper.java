package com.vivo.videoeditorsdk.utils;

import android.hardware.HardwareBuffer;

import com.vivo.videoeditorsdk.render.HardwareBufferRender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HardwareBuffer 渲染帧的 dump 工具
 * <p>
 * 用法：
 * <pre>
 * // 链式调用
 * new HwbDumpHelper("/sdcard/VideoEditor/debug")
 *     .setResolution(1920, 1080)
 *     .setFileName("encode_input")
 *     .enable()
 *     .dump(hwb, "tag");
 *
 * // 简化调用
 * HwbDumpHelper.createAndDump(hwb, 1920, 1080, "/sdcard/VideoEditor/debug",
 *                          "encode_input", -1, false);
 *
 * // 流式调用
 * HwbDumpHelper dumper = new HwbDumpHelper()
 *     .setResolution(1920, 1080)
 *     .enable();
 * dumper.dump(hwb, "tag");
 * dumper.dump(hwb2, "tag");
 * dumper.dump(hwb3, "tag");
 * </pre>
 */
public class HwbDumpHelper {

    /**
     * Dumps raw HardwareBuffer frames either to one file per frame or to a single merged file.
     * Every dump call returns false, without throwing, when it writes nothing.
     */
    private static final String TAG = "HwbDumpHelper";

    // 默认 dump 目录
    private static final String DEBUG_NAME = "/sdcard/VideoEditor/debug";

    // 全局计数器：按输出目录+帧标签维护
    private static final Map<String, AtomicInteger> sGlobalCounters = new HashMap<>();

    // === 配置参数 ===
    private String mDumpDir;
    private int mWidth;
    private int mHeight;
    private String mFileName;
    /**
     * isMaxReached treats 0 and any negative value as unlimited, not just -1.
     */
    private int mMaxFrames = -1;       // -1 表示无限制
    private boolean mMergeMode = false; // 是否合并到单一文件
    private boolean mEnabled = false;  // 是否启用 dump

    // === 内部状态 ===
    private FileOutputStream mStream;
    /**
     * Counts only this instance's successful writes.
     */
    private int mDumpedCount = 0;
    /**
     * Names the merge-mode temp file, so helpers writing to the same directory use separate temp
     * files.
     */
    private String mSessionId;

    /**
     * 默认构造函数
     */
    public HwbDumpHelper() {
        this.mDumpDir = DEBUG_NAME;
        this.mSessionId = generateSessionId();
    }

    /**
     * 指定输出目录的构造函数
     */
    public HwbDumpHelper(String dumpDir) {
        this.mDumpDir = dumpDir;
        this.mSessionId = generateSessionId();
    }

    // ==================== 配置方法（Setter） ====================

    /**
     * 设置 dump 分辨率
     */
    public HwbDumpHelper setResolution(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        return this;
    }

    /**
     * 设置合并模式下的输出文件名
     */
    public HwbDumpHelper setFileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    /**
     * 设置最大 dump 帧数，-1 表示无限制
     */
    public HwbDumpHelper setMaxFrames(int maxFrames) {
        this.mMaxFrames = maxFrames;
        return this;
    }

    /**
     * 设置是否合并到单一文件
     * true: 所有帧保存到一个文件
     * false: 每帧保存为单独文件
     */
    public HwbDumpHelper setMergeMode(boolean merge) {
        this.mMergeMode = merge;
        return this;
    }

    /**
     * 启用 dump 开关
     */
    public HwbDumpHelper enable() {
        this.mEnabled = true;
        return this;
    }

    /**
     * 禁用 dump 开关
     */
    public HwbDumpHelper disable() {
        this.mEnabled = false;
        return this;
    }

    // ==================== Dump 方法 ====================

    /**
     * Dump 单帧（使用预设的分辨率）
     * 约束：未启用时 dump 方法不生效
     *
     * @param hwb HardwareBuffer 帧数据
     * @param tag 帧标签，用于区分不同帧
     * @return true 表示保存成功，false 表示失败或超出限制
     */
    public boolean dump(HardwareBuffer hwb, String tag) {
        // A null or closed buffer is rejected before the enabled check, so the warning is logged
        // even while dumping is disabled.
        if (hwb == null || hwb.isClosed()) {
            Logger.w(TAG, "dump: hwb is null or closed");
            return false;
        }
        return dumpInternal(hwb, mWidth, mHeight, tag);
    }

    /**
     * Dump 单帧（指定分辨率参数）
     * 约束：未启用时 dump 方法不生效
     *
     * @param hwb    HardwareBuffer 帧数据
     * @param width  帧宽度
     * @param height 帧高度
     * @param tag    帧标签，用于区分不同帧
     * @return true 表示保存成功，false 表示失败或超出限制
     */
    public boolean dump(HardwareBuffer hwb, int width, int height, String tag) {
        if (hwb == null || hwb.isClosed()) {
            Logger.w(TAG, "dump: hwb is null or closed");
            return false;
        }
        return dumpInternal(hwb, width, height, tag);
    }

    /**
     * 内部 dump 实现
     * 约束：未启用时 dump 方法不生效
     */
    private boolean dumpInternal(HardwareBuffer hwb, int width, int height, String tag) {
        // When disabled, this returns false quietly, before the limit and size checks.
        if (!mEnabled) {
            return false;
        }

        // 检查是否达到最大帧数限制
        if (isMaxReached()) {
            Logger.i(TAG, "dump: max frames reached (" + mMaxFrames + "), session=" + mSessionId);
            return false;
        }

        // With dump(hwb, tag) this rejects every frame until setResolution is called, because the
        // size fields default to 0.
        if (width <= 0 || height <= 0) {
            Logger.e(TAG, "dump: invalid resolution " + width + "x" + height);
            return false;
        }

        // Any exception, such as a file error, is logged and turned into false.
        try {
            if (mMergeMode) {
                return dumpMerged(hwb, width, height, tag);
            } else {
                return dumpSeparate(hwb, width, height, tag);
            }
        } catch (Exception e) {
            Logger.e(TAG, "dump failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 合并模式：所有帧写入同一文件
     */
    private boolean dumpMerged(HardwareBuffer hwb, int width, int height, String tag) throws IOException {
        // The stream opens lazily on the first merged frame and truncates any existing file. It
        // stays open until close().
        if (mStream == null) {
            String dumpPath = mDumpDir + "/" + (mFileName != null ? mFileName : "dump.bin");
            File dumpFile = new File(dumpPath);
            dumpFile.getParentFile().mkdirs();
            mStream = new FileOutputStream(dumpFile, false);
            Logger.i(TAG, "dump: init merge stream, path=" + dumpPath);
        }


        // 临时导出单帧原始数据
        String tempPath = mDumpDir + "/temp_" + mSessionId + ".bin";
        // Each frame passes through a temp file and is then copied into the merged stream.
        if (HardwareBufferRender.dumpHardwareBufferRaw(hwb, tempPath, width, height, tag)) {
            // 读取并追加到合并文件
            FileInputStream fis = new FileInputStream(tempPath);
            // Each frame takes width*height*3/2 bytes. For 1920x1080 that is 3,110,400 bytes.
            byte[] frameData = new byte[width * height * 3 / 2];
            // There is a single read() call, but the whole buffer is written whenever read > 0.
            // Every merged frame therefore occupies exactly width*height*3/2 bytes, so offsets can
            // be computed.
            int read = fis.read(frameData);
            fis.close();

            if (read > 0) {
                mStream.write(frameData);
                mDumpedCount++;
                Logger.i(TAG, "dump: saved frame #" + mDumpedCount + " to merge file, tag=" + tag);
            }

            // 删除临时文件
            new File(tempPath).delete();
            return read > 0;
        } else {
            Logger.e(TAG, "dump: dumpHardwareBufferRaw failed");
            return false;
        }
    }

    /**
     * 分离模式：每帧保存为单独文件
     */
    private boolean dumpSeparate(HardwareBuffer hwb, int width, int height, String tag) {
        String key = mDumpDir + "/" + (tag != null ? tag : "frame");
        // sGlobalCounters is static and keyed by directory plus tag. File indices continue across
        // helper instances, and reset() does not rewind them.
        AtomicInteger counter = sGlobalCounters.get(key);
        if (counter == null) {
            counter = new AtomicInteger(0);
            sGlobalCounters.put(key, counter);
        }

        // The index is taken before writing, so a failed write leaves a gap in the numbering.
        int frameIndex = counter.getAndIncrement();
        String fileName = (tag != null ? tag : "frame") + "_" + frameIndex + ".bin";
        String path = mDumpDir + "/" + fileName;

        boolean result = HardwareBufferRender.dumpHardwareBufferRaw(hwb, path, width, height, tag);
        // Only successful writes count toward mMaxFrames.
        if (result) {
            mDumpedCount++;
            Logger.i(TAG, "dump: saved frame to " + path);
        }
        return result;
    }

    // ==================== 简化调用 ====================

    /**
     * 简化调用：创建、启用并 dump 一帧
     *
     * @param hwb        HardwareBuffer 帧数据
     * @param width      帧宽度
     * @param height     帧高度
     * @param dumpDir    输出目录
     * @param fileName   输出文件名，同时作为帧标签
     * @param maxFrames  最大 dump 帧数，-1 表示无限制
     * @param mergeMode  是否合并到单一文件
     * @return 创建的 HwbDumpHelper
     */
    public static HwbDumpHelper createAndDump(HardwareBuffer hwb, int width, int height,
                                            String dumpDir, String fileName,
                                            int maxFrames, boolean mergeMode) {
        // fileName doubles as the tag, so separate mode writes <fileName>_<n>.bin. In merge mode
        // the returned helper holds an open stream that the caller must close().
        HwbDumpHelper helper = new HwbDumpHelper(dumpDir)
                .setResolution(width, height)
                .setFileName(fileName)
                .setMaxFrames(maxFrames)
                .setMergeMode(mergeMode)
                .enable();  // 默认启用

        helper.dump(hwb, width, height, fileName);
        return helper;
    }

    // ==================== 状态查询 ====================

    /**
     * 获取已 dump 的帧数
     */
    public int getDumpedCount() {
        return mDumpedCount;
    }

    /**
     * 检查是否达到最大数量限制
     */
    public boolean isMaxReached() {
        return mMaxFrames > 0 && mDumpedCount >= mMaxFrames;
    }


    /**
     * 重置 dump 计数
     */
    public HwbDumpHelper reset() {
        // Clears only this instance's count. The static counters and an open merge stream are
        // kept, so file indices keep rising and merged output keeps appending.
        mDumpedCount = 0;
        return this;
    }

    // ==================== 资源管理 ====================

    /**
     * 关闭输出文件流，释放资源。
     * 仅关闭 mStream，不重置已写入的帧计数。
     */
    public void close() {
        // After close, the next merged dump reopens the file without append and overwrites the
        // earlier frames.
        try {
            if (mStream != null) {
                mStream.close();
                mStream = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "close failed: " + e.getMessage());
        }
        Logger.i(TAG, "DumpHelper closed, session=" + mSessionId + ", total dumped=" + mDumpedCount);
    }

    // ==================== 私有方法 ====================

    /**
     * 生成会话 ID（时间戳 + 随机数）
     */
    private String generateSessionId() {
        // The format is milliseconds + "_" + a value from 0 to 999, e.g. "<millis>_417". Two
        // helpers created in the same millisecond can get the same id.
        return String.valueOf(System.currentTimeMillis()) + "_" + (int) (Math.random() * 1000);
    }
}
