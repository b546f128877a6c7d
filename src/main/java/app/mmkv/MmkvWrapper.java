/*
 * Sets up MMKV once per process under the app's files/mmkv directory and exposes EXECUTOR, a
 * two-thread read pool with a 64-slot queue; tasks beyond that go to MmkvReadRejectedHandler. init
 * is synchronized and checks the volatile sInited flag, so repeated or concurrent calls initialize
 * only once. A failure is logged and leaves sInited false, so a later call can try again.
 */
package app.mmkv;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import logutil.TwsLogUtils;

import loader.NativeLoader;

public abstract class MmkvWrapper {
    /** 初始化完成标志 */
    public static volatile boolean sInited = false;

    /** 读操作线程池：固定大小 2 */
    public static final java.util.concurrent.ThreadPoolExecutor EXECUTOR = new java.util.concurrent.ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS, new java.util.concurrent.ArrayBlockingQueue<>(64), new MmkvReadThreadFactory(), new MmkvReadRejectedHandler());

    /** 初始化 MMKV，根目录为 files/mmkv */
    public static synchronized void init(Context context, NativeLoader loader) {
        if (sInited) {
            return;
        }
        try {
            context = context.getApplicationContext();
            StringBuilder sb = new StringBuilder();
            sb.append(context.getFilesDir().getAbsolutePath());
            sb.append("/mmkv");
            String sb2 = sb.toString();
            MMKV.initialize(context, sb2, loader);
            // The flag is set only after MMKV.initialize returns, so an exception skips it.
            sInited = true;
            TwsLogUtils.logDebug("MmkvWrapper", "initMMKV, rootPath: " + sb2);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MmkvWrapper", "initMMKV, e: ", e);
        }
    }
}
