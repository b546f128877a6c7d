/*
 * Builds a restore 3D lookup table in native memory and exposes it as the inherited mRgbBuffer for
 * the parent cube-LUT render. The XML-path constructor fills LogRestoreLutGenAlgoParams from an
 * asset or a plain file, then generates the table. Instances with a render type share one table
 * per type through a static, reference-counted map guarded by the class lock, while instances
 * without one own a private buffer. Each instance must call release once: it either drops its
 * shared reference, freeing the native buffer when the count reaches zero, or frees its private
 * buffer.
 */
package com.vivo.videoeditorsdk.render.log;

import android.content.Context;
import android.content.res.AssetManager;

import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class LogRestoreLutGenAlgoRender extends LogCubeLutRender {
    public static final String TAG = "LogRestoreLutGenAlgoRender";
    /**
     * Table size the XML-path constructor always uses; the other constructor takes its size from
     * the caller.
     */
    private final int LUT_SIZE = 33;
    private final LogRestoreLutGenAlgoParams mLogRestoreLutGenAlgoParams;
    private String mLogXmlPath;
    private NativeLogRestoreLutBuffer mLogRestoreLutBuffer;

    private VE.TextureRenderType mLogRenderType;

    // Generated LUT buffers shared per render type, reference counted
    private static final Map<VE.TextureRenderType, LutCacheEntry> sLutCache = new HashMap<>();

    /**
     * Pairs a native table with the ByteBuffer it returned, so cache hits reuse that view without
     * calling native code again; refCount is the number of instances holding the entry and starts
     * at 1 for the creator.
     */
    public static class LutCacheEntry {
        final ByteBuffer byteBuffer;
        final NativeLogRestoreLutBuffer nativeBuffer;
        int refCount;

        public LutCacheEntry(NativeLogRestoreLutBuffer buffer) {
            this.nativeBuffer = buffer;
            this.byteBuffer = buffer.getBuffer();
            this.refCount = 1;
        }
    }

    /**
     * Non-null only while this instance holds a shared entry; release uses it to choose between
     * the shared and private paths.
     */
    private LutCacheEntry mCacheEntry;

    /**
     * Frees every cached native table and empties the map whatever the reference counts are, under
     * the same class lock as lookup and release.
     */
    public static synchronized void clearLutCache() {
        for (LutCacheEntry entry : sLutCache.values()) {
            entry.nativeBuffer.releaseBuffer();
        }
        sLutCache.clear();
        Logger.i(TAG, "clearLutCache: all LUT cache cleared");
    }


    /**
     * Without a render type, generates a private table; otherwise reuses or creates the cached
     * entry for that type. Example: two LOG_TO_SDR instances leave refCount at 1 after the first
     * and 2 after the second, with a single native table.
     */
    private void initGen3DLUTSResource() {
        if(mLogRenderType == null){
            long beginLoadLut = System.nanoTime();
            mLogRestoreLutBuffer = new NativeLogRestoreLutBuffer(mLogRestoreLutGenAlgoParams, mLutSize);
            mRgbBuffer = mLogRestoreLutBuffer.getBuffer();
            Logger.i(TAG, "initGen3DLUTSResource: LUT generated (no cache) in " + (System.nanoTime() - beginLoadLut) / 1000000 + "ms");
            return;
        }
        // Lookup, increment and insert happen under one lock, so two instances of the same type
        // can't both miss and each generate a table.
        synchronized (LogRestoreLutGenAlgoRender.class) {
            LutCacheEntry entry = sLutCache.get(mLogRenderType);
            if (entry != null) {
                entry.refCount++;
                mCacheEntry = entry;
                mRgbBuffer = entry.byteBuffer;
                Logger.i(TAG, "initGen3DLUTSResource: LUT cache hit, renderType=" + mLogRenderType
                        + " refCount=" + entry.refCount);
            } else {
                long beginLoadLut = System.nanoTime();
                // From here the cache entry owns this buffer; release frees it through the entry,
                // not through mLogRestoreLutBuffer.
                mLogRestoreLutBuffer = new NativeLogRestoreLutBuffer(mLogRestoreLutGenAlgoParams, mLutSize);
                entry = new LutCacheEntry(mLogRestoreLutBuffer);
                sLutCache.put(mLogRenderType, entry);
                mCacheEntry = entry;
                mRgbBuffer = entry.byteBuffer;
                Logger.i(TAG, "initGen3DLUTSResource: LUT generated and cached, renderType="
                        + mLogRenderType + ", cost=" + (System.nanoTime() - beginLoadLut) / 1000000 + "ms");
            }
        }
    }


    /**
     * Takes params and size as given; renderType isn't stored, so mLogRenderType stays null and
     * the table is generated without the cache.
     */
    public LogRestoreLutGenAlgoRender(VE.TextureRenderType renderType,boolean supportHdr, boolean isColorSpaceBT709, LogRestoreLutGenAlgoParams params,int lutSize) {
        super(null,supportHdr,isColorSpaceBT709);
        this.mLogRestoreLutGenAlgoParams = params;
        this.mLutSize = lutSize;
        initGen3DLUTSResource();

    }

    public LogRestoreLutGenAlgoRender(VE.TextureRenderType renderType, boolean supportHdr, boolean isColorSpaceBT709, String logXmlPath) {
        super(null,supportHdr,isColorSpaceBT709);
        this.mLogRenderType = renderType;
        // Params are first built from whether the type is LOG_TO_SDR, then filled from the XML; a
        // failed load only logs, and construction continues.
        this.mLogRestoreLutGenAlgoParams = new LogRestoreLutGenAlgoParams(mLogRenderType == VE.TextureRenderType.LOG_TO_SDR);
        this.mLogXmlPath = logXmlPath;
        loadParamsFromXml(logXmlPath);
        // Must be set before initGen3DLUTSResource, which passes mLutSize to native generation.
        mLutSize = LUT_SIZE;
        initGen3DLUTSResource();

    }

    private void loadParamsFromAssets(String logXmlPath) {
        Context context = VideoEditorConfig.getContext();
        if (context == null) {
            Logger.e(TAG, "loadParamsFromAssets fail, application context is null");
            return;
        }

        AssetManager assets = context.getAssets();
        if (assets == null) {
            Logger.e(TAG, "loadParamsFromAssets fail, AssetManager is null");
            return;
        }

        String assetPath = FileUtil.getNoPreAssetPath(logXmlPath);

        try {
            // loadParamsFromStream closes the opened stream; if opening fails, it is logged and no
            // parsing happens.
            loadParamsFromStream(assets.open(assetPath), "assets:" + assetPath);
        } catch (IOException e) {
            Logger.e(TAG, "loadParamsFromAssets open failed, msg=" + e.getMessage());
        }
    }

    private boolean loadParamsFromFile(File xmlFile) {
        if (xmlFile == null) {
            Logger.e(TAG, "loadParamsFromFile fail, file is null");
            return false;
        }

        // Rejects missing paths and directories before opening, so each failure gets its own log
        // message; every failure returns false.
        if (!xmlFile.exists() || !xmlFile.isFile()) {
            Logger.e(TAG, "loadParamsFromFile fail, not a regular file");
            return false;
        }

        if (!xmlFile.canRead()) {
            Logger.e(TAG, "loadParamsFromFile fail, no read permission");
            return false;
        }

        try {
            return loadParamsFromStream(new FileInputStream(xmlFile), "file:" + xmlFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "loadParamsFromFile not found: " + e.getMessage());
            return false;
        }
    }

    /**
     * Closes the stream in a finally block whether or not parsing succeeds; a close failure is
     * only logged and doesn't change the returned parse result.
     */
    private boolean loadParamsFromStream(InputStream inputStream,String logXmlPath) {
        if (inputStream == null) {
            Logger.e(TAG, "loadParamsFromStream fail, inputStream is null");
            return false;
        }
        boolean parseSuccess;
        try {
            parseSuccess = mLogRestoreLutGenAlgoParams.parseFromXml(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger.e(TAG, "loadParamsFromStream close failed, msg=" + e.getMessage());
            }
        }

        Logger.i(TAG, "loadParamsFromStream success=" + parseSuccess);

        return parseSuccess;
    }




    /**
     * Dispatches on FileUtil.isAssetPath; a null or empty path skips loading and leaves params as
     * constructed, and the loaders' return values are ignored.
     */
    private void loadParamsFromXml(String logXmlPath) {
        if (logXmlPath == null || logXmlPath.isEmpty()) {
            Logger.e(TAG, "loadParamsFromXml fail, path is empty");
            return;
        }
        if(FileUtil.isAssetPath(logXmlPath)){
            loadParamsFromAssets(logXmlPath);
        }else{
            loadParamsFromFile(new File(logXmlPath));
        }
    }

    @Override
    public void onRender(int texId, float[] matrix, int layoutWidth, int layoutHeight, int timeMs) {
        super.onRender(texId, matrix, layoutWidth,layoutHeight,timeMs);
    }

    @Override
    public void release() {
        // Shared path: the count drops under the class lock, and at zero the native table is freed
        // and the type's map entry removed. mLogRestoreLutBuffer is only cleared here because the
        // entry owns that buffer.
        if (mCacheEntry != null) {
            synchronized (LogRestoreLutGenAlgoRender.class) {
                mCacheEntry.refCount--;
                Logger.i(TAG, "release: renderType=" + mLogRenderType
                        + " refCount=" + mCacheEntry.refCount);
                if (mCacheEntry.refCount <= 0) {
                    mCacheEntry.nativeBuffer.releaseBuffer();
                    sLutCache.remove(mLogRenderType);
                    Logger.i(TAG, "release: LUT cache evicted for renderType=" + mLogRenderType);
                }
                mCacheEntry = null;
                mLogRestoreLutBuffer = null;
            }
        } else if (mLogRestoreLutBuffer != null) {
            mLogRestoreLutBuffer.releaseBuffer();
            mLogRestoreLutBuffer = null;
        } else {
            Logger.i(TAG, "release LogRestoreLutBuffer fail, it's null!");
        }
        // Cleared before super.release so this object no longer refers to a buffer that may
        // already be freed.
        mRgbBuffer = null;
        super.release();
    }
}
