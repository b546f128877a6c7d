/*
 * Copies one named asset from the app's vipc asset folder into a fixed directory under /data and
 * then makes the copy readable and writable by all users, either when run directly or when queued
 * on a background thread.
 */
package com.vivo.vipc.internal.producer.utils;

import android.content.Context;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;

public class CopyAssetNuwaRunnable implements Runnable {
    private static final String TAG = "CopyAssetNuwaRunnable";
    private final Context mContext;
    private final String mSrcNuwaFileName;

    private CopyAssetNuwaRunnable(Context context, String srcNuwaFileName) {
        mContext = context;
        mSrcNuwaFileName = srcNuwaFileName;
    }

    public static CopyAssetNuwaRunnable from(Context context, String srcNuwaFileName) {
        return new CopyAssetNuwaRunnable(context, srcNuwaFileName);
    }

    /**
     * Queues run through DefaultTaskExecutor's executeOnBackgroundThread instead of calling it
     * directly.
     */
    public void executeOnBackgroundThread() {
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(this);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder0 = new StringBuilder();
        stringBuilder0.append("CopyAssetNuwaRunnable{mContext=");
        stringBuilder0.append(mContext);
        stringBuilder0.append(", mSrcNuwaFileName=\'");
        return StringUtils2.wrapValue(stringBuilder0, mSrcNuwaFileName, "\'}");
    }

    @Override
    public void run() {
        LogUtils.d(TAG, "run: " + toString());
        // For a name a.bin the asset vipc/a.bin goes to a.bin in the fixed directory, and the copy
        // is skipped if that file already exists; the chmod below still runs either way.
        VipcFileUtils.copyAssets(
                mContext, "vipc" + File.separator + mSrcNuwaFileName,
                "/data/bbkcore" + File.separator + mSrcNuwaFileName);
        VipcFileUtils.setPermissions("/data/bbkcore" + File.separator + mSrcNuwaFileName, VipcFileUtils.S_GLOBAL_ACCESSIBLE);
    }
}
