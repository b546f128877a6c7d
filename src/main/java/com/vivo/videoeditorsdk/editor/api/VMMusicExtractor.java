/*
 * Runs an asynchronous extraction of audio from a media file into a music file, through an element
 * loaded by VELoader. startExtract tears down any previous element, then sets the input path,
 * output path and output audio format. It registers one ExtractorEventHandler for two message
 * types and changes the element's status. The handler then forwards progress, success with a
 * duration, or an error code to the OnMusicExtractListener. Stopping is posted to a child thread,
 * where releaseExtractor frees the element under MUSIC_EXTRACT_LOCK and then destroys that thread.
 */
package com.vivo.videoeditorsdk.editor.api;

import app.home.presenter.DispatchRunnable;

import android.text.TextUtils;

import com.vivo.mediaeffectsdk.common.api.VMediaKitManager;
import com.vivo.mediaeffectsdk.common.thread.ThreadManager;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.element.MediaConverter;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VELoader;

public class VMMusicExtractor {

    private static final String TAG = "VMMusicExtractor";
    /**
     * Holds at most one live element; startExtract replaces it and releaseExtractor clears it,
     * both while holding MUSIC_EXTRACT_LOCK.
     */
    private Element mExtractor;

    private OnMusicExtractListener mExtractListener;
    private final Object MUSIC_EXTRACT_LOCK = new Object();

    public interface OnMusicExtractListener {
        /**
         * Updated musicExtract progress
         *
         * @param done
         */
        void onExtractUpdate(int done);

        /**
         * music Extract finished
         *
         * @param duration from input music file.
         */
        void onExtractSuccess(long duration);

        /**
         * Occur error when music Extract
         *
         * @param errorCode
         */
        void onExtractFailed(int errorCode);
    }

    public VMMusicExtractor(OnMusicExtractListener listener) {
        mExtractListener = listener;
        Logger.d(TAG, "VMMusicExtractor version = " + VMediaKitManager.getVersion());
    }

    /**
     * Run by DispatchRunnable kind 29 on the child thread.
     */
    public static void release(VMMusicExtractor extractor) {
        // Has the same effect as stopExtractOnWorker, since both end in releaseExtractor.
        extractor.releaseExtractor();
    }

    private void releaseExtractor() {
        synchronized (MUSIC_EXTRACT_LOCK) {
            Logger.d(TAG, "stopVideoConvert");
            if (mExtractor != null) {
                // Changes the element's status and releases it before dropping the reference, all
                // under the lock so startExtract can't swap the element in between.
                mExtractor.changeStatus(8, 0);
                VELoader.releaseElement(mExtractor);
                mExtractor = null;
            }
        }

        // Runs after the lock is released, and also when no element was held.
        ThreadManager.destoryChildThread();
    }

    /**
     * start music extractor
     *
     * @param iMediaPath input media path
     * @param oMusicPath the output music file path
     * @return 0：OK
     * <0：error code
     */
    public int startExtract(String iMediaPath, String oMusicPath) {
        //check input parameters
        if (TextUtils.isEmpty(iMediaPath)
                || TextUtils.isEmpty(oMusicPath)) {
            Logger.e(TAG, "startExtract error : videoPath or musicPath not exists!");
            return -6;
        }

        // A second call replaces the running extraction: the old element goes through the same
        // release sequence first.
        synchronized (MUSIC_EXTRACT_LOCK) {
            if (mExtractor != null) {
                mExtractor.changeStatus(8, 0);
                VELoader.releaseElement(mExtractor);
                mExtractor = null;
            }
            mExtractor = VELoader.loadElement(24, 0);
            KVSet config = mExtractor.config();
            config.set(VE.paramArray(0, 10), iMediaPath);
            config.set(VE.paramArray(1, 10), oMusicPath);
            //音频格式设置
            KVSet out = new KVSet();
            out.set(22, VE.formatAddCodec(0x20400000, 43));
            // The format KVSet goes into the config under first index 1, the same index that
            // carries oMusicPath.
            config.set(VE.paramArray(1, 5, 0, 6), out);
            ExtractorEventHandler eventHandler = new ExtractorEventHandler();
            mExtractor.addObserver(new Message(4130, eventHandler));
            mExtractor.addObserver(new Message(4114, eventHandler));
            // On a non-zero result the element is released at once and -6 is returned, the same
            // code used for empty paths. A return of 0 only means the extraction started.
            int error = mExtractor.changeStatus(4, 0);
            if (error != 0) {
                Logger.e(TAG, "configExtractor fail:" + error);
                mExtractor.changeStatus(8, 0);
                VELoader.releaseElement(mExtractor);
                mExtractor = null;
                return -6;
            }
        }

        Logger.i(TAG, "startExtract ");
        return 0;
    }

    /**
     * 在子线程中释放抽取器
     */
    public static void stopExtractOnWorker(VMMusicExtractor extract) {
        extract.releaseExtractor();
    }

    /**
     * 停止抽取
     */
    public void stopExtract() {
        if (mExtractor != null) {
            // Posts only when an element exists; this extractor travels inside the
            // DispatchRunnable of kind 29, so stopExtract returns before anything is freed.
            ThreadManager.postOnChildTask(new DispatchRunnable(29, this));
        }
    }

    /**
     * 抽取监听器。
     */
    public class ExtractorEventHandler extends MessageHandler {

        public ExtractorEventHandler() {
            super("Extractor", 0);
        }

        @Override
        public int onMessageReceived(Message msg) {
            int msgType = msg.what();
            KVSet kvSet = msg.peekContent();
            MediaConverter extractor = (MediaConverter) msg.sender();
            switch (msgType) {
                case 4130:
                    // A state of 100 at key 51 counts as completion; any other value is forwarded
                    // as progress.
                    int state =  kvSet.get(51, 0);
                    if (state == 100) {
                        // Read before stopExtract, from the element that sent this message.
                        Long duration = extractor.config().get(32, 0L);
                        Logger.i(TAG, "Music extract finished. musicDuration = " + duration);
                        // The release is queued before the listener hears of success.
                        stopExtract();
                        if (mExtractListener != null) {
                            mExtractListener.onExtractSuccess(duration);
                        }
                    } else {
                        if (mExtractListener != null) {
                            mExtractListener.onExtractUpdate(state);
                        }
                    }
                    break;
                case 4114:
                    // Missing keys fall back to error code 2 and a default message; the element is
                    // stopped the same way as on success before the listener is told.
                    int errorCode = kvSet.get(38, 2);
                    String errorInfo = kvSet.get(17, "unknow error");
                    Logger.e(TAG, "Music extract failed. errorCode = " + errorCode +
                            "errorInfo = " + errorInfo);
                    stopExtract();
                    if (mExtractListener != null) {
                        mExtractListener.onExtractFailed(errorCode);
                    }
                    break;
            }
            // Returns 0 for every message, including types it doesn't handle.
            return 0;
        }
    }
}
