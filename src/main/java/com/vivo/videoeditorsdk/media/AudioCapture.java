/*
 * Extracts the audio track of a source file through an engine element loaded by VELoader. The
 * element either writes one output file itself, or, for output format 545259520, hands back frames
 * whose bytes are written into one or more time-ranged fragment files. The public lifecycle is
 * prepare, start, stop and release, guarded by mStatusLock and a status value: 8 at first, 3 after
 * prepare, 4 after start, 2 after stop and 0 after an error. Commands go as 4098 messages to a
 * MediaDataProcess handler, which drives the element; in fragment mode frames pass through the
 * mDataList queue to a single-thread writer, and events reach the AudioCaptureListener through an
 * EventHandler on a chosen looper.
 */
package com.vivo.videoeditorsdk.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;

import com.vivo.videoeditorsdk.algo.VsfpaHelper;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VELoader;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements the VsfpaHelper listener, so detection ranges and helper errors come back through
 * onVoiceDetectionCallBack and onError.
 */
public class AudioCapture implements VsfpaHelper.VsfpaHelperListener {
    private static final String TAG = "AudioCapture";

    private int mOutputFormat;
    private Pair<Long, Long> mTimeRangePairUs;
    private File mOutputFile;
    private String mSourcePath;
    private AudioCaptureListener mCaptureListener;
    private int mChannelCount;
    private int mSampleRate;
    private MediaDataProcess mProcessor;
    /**
     * Null until setCaptureListener receives a listener; every event post checks it, so without a
     * listener no callbacks of any kind are delivered.
     */
    private Handler mEnventHandler;
    private List<FragmentFile> mFragmentFiles;
    /**
     * Frame queue between the processor thread and the writer thread; it is touched only while
     * holding lock, and each add signals condition.
     */
    private LinkedList<MediaData> mDataList = new LinkedList<>();
    private ReentrantLock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();
    /**
     * Runs onWriteToPcmFile; it exists only in format 545259520, from prepare until release or the
     * next prepare.
     */
    private ExecutorService mExecutorService;
    /**
     * Written under mStatusLock and volatile for unlocked reads; prepare accepts only 0 or this
     * initial 8.
     */
    private volatile int mStatus = 8;
    private ReentrantLock mStatusLock = new ReentrantLock();
    private VsfpaHelper mVsfpaHelper;
    private boolean mEnableVoiceDetection;
    /**
     * Set by the writer thread when it first initializes mVsfpaHelper; release calls the helper's
     * release only when this is true.
     */
    private boolean mVsfpaHelperInited;


    /**
     * Message handler that owns the engine element: 4098 messages from the outer lifecycle methods
     * change its status, and the element's observers deliver frames, end of stream, errors,
     * progress and metadata back into onMessageReceived on this handler's thread.
     */
    public static class MediaDataProcess extends MessageHandler {
        /**
         * Minimum gap, in elapsedRealtime milliseconds, between two posted progress updates.
         */
        private static final long UPDATE_PERIOD_TIME = 16;
        /**
         * Last status received in a 4098 message; frames are queued only while it is 4.
         */
        private int mStatus = 2;
        private Element mCapture;
        private long mStartTime = 0;
        private long mEndTime = 0;
        private AudioCapture mAudioCapture;
        private List<FragmentFile> mFragmentFiles;
        private FileOutputStream mOutputStream;
        private boolean mWritePcmFiles;
        private LinkedList<MediaData> mDataList = new LinkedList<>();
        /**
         * Starting at -1 makes the first progress update always pass the throttle.
         */
        private long mLastUpdateTime = -1l;

        public MediaDataProcess(AudioCapture audioCapture, int priority) {
            super("MediaProcess", priority);
            mAudioCapture = audioCapture;
            if (mAudioCapture != null) {
                // Holds the same list object as the outer class, so ranges filled in from 4144
                // metadata are visible to the writer thread.
                mFragmentFiles = mAudioCapture.getFragmentFiles();
            }
        }

        /**
         * Runs when start posts status 4: loads element 25, sets input, output and track format,
         * registers observers and starts it. It reads the first and last fragment, so the list
         * must be non-empty, which prepare checks. Returns -1 without an AudioCapture, otherwise
         * the result of the element's changeStatus.
         */
        public int setup() {
            if (mAudioCapture == null) {
                return -1;
            }
            mCapture = VELoader.loadElement(25, 0);
            KVSet config = mCapture.config();
            config.set(VE.paramIo(0, 10),
                    mAudioCapture.getSourcePath());
            // In format 545259520 the element gets no output path; its frames come back through
            // 4117 and are written to the fragment files instead.
            if (mAudioCapture.getOutputFormat() == 545259520) {
                mWritePcmFiles = true;
            } else {
                config.set(VE.paramIo(1, 10),
                        mAudioCapture.getOutputFile().getAbsolutePath());
            }

            FragmentFile firstFragmentFile = mFragmentFiles.get(0);
            FragmentFile lastFragmentFile = mFragmentFiles.get(mFragmentFiles.size() - 1);
            long startTimeTemp = firstFragmentFile.mTimeRangePairUs.first;
            long endTimeTemp = lastFragmentFile.mTimeRangePairUs.second;
            // The span from the first fragment's start to the last fragment's end is set as key 92
            // only when both ends are known; with -1 on either side nothing is set, and the 4144
            // metadata later reports the range actually used.
            if (startTimeTemp != -1 && endTimeTemp != -1) {
                config.set(92, new long[]{startTimeTemp, endTimeTemp});
            }

            long maxDuration = 1000000L;
            config.set(VE.paramIo(1, 63), maxDuration);
            config.set(VE.paramIo(0, 63), maxDuration);

            KVSet outTrackFormat = new KVSet();
            outTrackFormat.set(22, mAudioCapture.getOutputFormat())
                    .set(VE.paramIo(1, 55),
                            VE.paramDomainIoId(5, 1, 0, 55));
            // A zero sample rate or channel count is left off the track format instead of being
            // sent as 0.
            if (mAudioCapture.getSampleRate() != 0)
                outTrackFormat.set(19, mAudioCapture.getSampleRate());
            int channelCount = mAudioCapture.getChannelCount();
            if (channelCount != 0)
                outTrackFormat.set(20, channelCount);
            config.set(VE.paramDomainIoId(5, 1, 0, 6),
                    outTrackFormat);

            // Observers route element messages 4130, 4117, 4114, 4113 and 4144 back into
            // onMessageReceived; the 4144 one has flag 6 enabled.
            mCapture.addObserver(new com.vivo.videoeditorsdk.base.Message(4130, this));
            mCapture.addObserver(new com.vivo.videoeditorsdk.base.Message(4117, this));
            mCapture.addObserver(new com.vivo.videoeditorsdk.base.Message(4114, this));
            mCapture.addObserver(new com.vivo.videoeditorsdk.base.Message(4113, this));
            com.vivo.videoeditorsdk.base.Message meta = new com.vivo.videoeditorsdk.base.Message(4144, this);
            meta.enableFlag(6);
            mCapture.addObserver(meta);

            // start capture
            int ret = mCapture.changeStatus(4, 0);
            // On failure the element is moved to status 8 and dropped, so later 4098 messages skip
            // the element branches.
            if (ret != 0) {
                Logger.e(mName, "start converter fail:" + ret);
                mCapture.changeStatus(8, 0);
                mCapture = null;
            }
            return ret;
        }

        @Override
        public int onMessageReceived(com.vivo.videoeditorsdk.base.Message msg) {
            int arg = msg.what();
            KVSet CVSet = msg.peekContent();

            switch (arg) {
                // Lifecycle command from the outer class; key 3 holds the target status, and the
                // value returned here goes back to the postAndWaitDone caller.
                case 4098:
                    int status = (Integer) CVSet.get(3);
                    mStatus = status;
                    if (status == 4) {
                        return setup();
                    } else if (status == 2) {
                        if (mCapture != null) {
                            return mCapture.changeStatus(5, 0);
                        }
                    } else if (status == 8) {
                        if (mCapture != null) {
                            int ret = mCapture.changeStatus(8, 0);
                            VELoader.releaseElement(mCapture);
                            return ret;
                        }
                    }
                    break;
                // End of stream from the element. In fragment mode an EOS item is queued behind
                // the frames still waiting, and the writer posts completion once it reaches it;
                // otherwise completion is posted straight to the event handler.
                case 4113: {
                    int trackId = (Integer) CVSet.get(55);
                    MediaData mediaData = new MediaData();
                    mediaData.mEos = true;
                    // Unlike queueEosData, this EOS item gets no -1 timestamp.
                    if (mWritePcmFiles) {
                        mAudioCapture.queueData(mediaData);
                    } else {
                        onCaptureCompleted();
                    }
                    Logger.i(mName, "track id:" + trackId + " eos");
                    break;
                }
                // Element error: the code comes from key 38, defaulting to 2, and goes to
                // AudioCapture.onError, which sets status 0 and notifies the listener.
                case 4114:
                    int error = CVSet.get(38, 2);
                    String message = CVSet.get(17, "unknow error");
                    onError(error, message);
                    break;
                // A frame posted back by the writer after being written or skipped. Progress is
                // its timestamp as a percentage of the 4144 range, then the frame is passed back
                // to the element. Example: timestamp 2500000 with range 1000000 to 11000000 gives
                // 2500000*100/10000000 = 25.
                case 4134: {
                    MediaData mediaData = (MediaData) CVSet.get(64);
                    onUpdateProgress((int) (mediaData.mTimestamp * 100l / (mEndTime - mStartTime)));
                    if (mCapture != null) {
                        mCapture.asyncCommand(4134, CVSet);
                    }
                    break;
                }
                case 4117:
                    MediaData mediaData = (MediaData) CVSet.get(64);
                    // Frames arriving while the processor is not in status 4 go straight back to
                    // the element without being queued.
                    if (mStatus != 4) {
                        Logger.i(mName, "status:" + mStatus + " invalid skip frame");
                        mCapture.asyncCommand(4134, CVSet);
                        return 0;
                    }
                    Logger.v(mName, "received data:" + mediaData.mTimestamp);
                    // Only fragment mode queues frames; in output-file mode nothing more is done
                    // with them here.
                    if (mWritePcmFiles) {
                        queueData(mediaData);
                    }
                    break;
                // Progress the element reports itself under key 51; at 100 the element's key 32
                // value is logged before the update is forwarded.
                case 4130: {
                    int progress = CVSet.get(51, 0);

                    if (progress == 100) {
                        long duration = mCapture.config().get(32, 0l);
                        Logger.i(mName, "output duration:" + duration + "ms finished");
                    }

                    onUpdateProgress(progress);
                    return 0;
                }
                // Metadata carrying the element's resolved time range in the first track-list
                // entry. It fills a -1 start of the first fragment and a -1 end of the last
                // fragment, so the writer can map frame timestamps onto fragments.
                case 4144: {
                    ArrayList<KVSet> paramlist = (ArrayList<KVSet>) CVSet.get(VE.paramIo(0, 57));
                    KVSet tracklist = paramlist.get(0);
                    long[] range = (long[]) tracklist.get(92);

                    // These two values also form the divisor for 4134 progress.
                    mStartTime = range[0];
                    mEndTime = range[1];

                    FragmentFile firstFragmentFile = mFragmentFiles.get(0);
                    if (firstFragmentFile != null && firstFragmentFile.getTimeRangePair().first == -1) {
                        firstFragmentFile.setTimeRangePair(Pair.create(mStartTime, firstFragmentFile.getTimeRangePair().second));
                    }

                    FragmentFile lastFragmentFile = mFragmentFiles.get(mFragmentFiles.size() - 1);
                    if (lastFragmentFile != null && lastFragmentFile.getTimeRangePair().second == -1) {
                        lastFragmentFile.setTimeRangePair(Pair.create(firstFragmentFile.getTimeRangePair().first, mEndTime));
                    }
                    Logger.i(mName, "startTime:" + mStartTime + " endTime:" + mEndTime);
                    break;
                }
                default:
                    break;
            }
            return 0;
        }

        /**
         * Posts 4113 so the listener's onCaptureComplete runs on the event looper; nothing is sent
         * when no listener was ever set.
         */
        private void onCaptureCompleted() {
            Handler handler = mAudioCapture.mEnventHandler;
            if (handler != null) {
                Message message = handler.obtainMessage(4113);
                handler.sendMessage(message);
            }
        }

        /**
         * Allows one post per UPDATE_PERIOD_TIME: calls at 100, 110 and 120 ms post at 100 and 120
         * and drop 110. A dropped value, even 100, is not sent again later.
         */
        private void onUpdateProgress(int progress) {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - mLastUpdateTime < UPDATE_PERIOD_TIME) return;

            Handler handler = mAudioCapture.mEnventHandler;
            if (handler != null) {
                Message message = handler.obtainMessage(4130,
                        new KVSet().set(51, progress));
                handler.sendMessage(message);
            }
            mLastUpdateTime = currentTime;
        }

        private void onError(int error, String message) {
            if (mAudioCapture != null) {
                mAudioCapture.onError(error, message);
            }
        }

        private void queueData(MediaData mediaData) {
            if (mAudioCapture != null) {
                mAudioCapture.queueData(mediaData);
            }
        }

    }

    /**
     * Runs on the looper chosen in setCaptureListener and turns posted messages into listener
     * calls, reading any payload from msg.obj as a KVSet.
     */
    public static class EventHandler extends Handler {
        private AudioCapture mAudioCapture;

        public EventHandler(Looper looper, AudioCapture audioCapture) {
            super(looper);
            mAudioCapture = audioCapture;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            KVSet content = (KVSet) msg.obj;

            // The listener is read when each message is handled, so messages handled after
            // release, which nulls it, call nothing.
            AudioCaptureListener listener = mAudioCapture.mCaptureListener;
            int arg;
            String message;
            switch (what) {
                case 4113:
                    if (listener != null) {
                        listener.onCaptureComplete(mAudioCapture);
                    }
                    break;
                case 4130:
                    arg = content.get(51, 0);
                    if (listener != null) {
                        listener.onUpdateProcess(mAudioCapture, arg);
                    }
                    break;

                case 4114:
                    // Defaults a missing code to -1 here, while the processor path has already
                    // defaulted a missing element code to 2.
                    arg = content.get(38, -1);
                    message = content.get(17, "unknown error");

                    if (listener != null) {
                        listener.onError(mAudioCapture, arg, message);
                    }
                    break;
                case 4159:
                    if (listener != null) {
                        listener.onStop(mAudioCapture);
                    }
                    break;
                case 4158:
                    // 4158 carries the speech range as a Pair under key 43, built by
                    // onVoiceDetectionCallBack.
                    Pair<Integer, Integer> range = content.get(43, null);
                    int speechBeginMs = range.first;
                    int speechEndMs = range.second;
                    if (listener != null) {
                        listener.onVoiceDetectionCallBack(mAudioCapture, speechBeginMs, speechEndMs);
                    }
                    break;
            }

        }
    }

    /**
     * One output file plus the range of source time whose frames go into it; a -1 start or end
     * stays unresolved until 4144 metadata fills it for the first or last fragment.
     */
    public static class FragmentFile {
        private Pair<Long, Long> mTimeRangePairUs = Pair.create(-1l, -1l);
        private File mOutputFile;

        public FragmentFile(Pair<Long, Long> timeRangePairUs, File outputFile) {
            this.mTimeRangePairUs = timeRangePairUs;
            this.mOutputFile = outputFile;
        }

        public File getOutputFile() {
            return mOutputFile;
        }

        public Pair<Long, Long> getTimeRangePair() {
            return mTimeRangePairUs;
        }

        public void setOutputFile(File outputFile) {
            this.mOutputFile = outputFile;
        }

        public void setTimeRangePair(Pair<Long, Long> timeRangePair) {
            this.mTimeRangePairUs = timeRangePair;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            FragmentFile that = (FragmentFile) o;
            return mOutputFile != null && that.mOutputFile != null &&
                    Objects.equals(mTimeRangePairUs.first, that.mTimeRangePairUs.first) &&
                    Objects.equals(mTimeRangePairUs.second, that.mTimeRangePairUs.second) &&
                    Objects.equals(mOutputFile.getAbsolutePath(), that.mOutputFile.getAbsolutePath());
        }

        @Override
        public int hashCode() {
            return Objects.hash(mTimeRangePairUs, mOutputFile);
        }

        @Override
        public String toString() {
            return "FragmentFile{" +
                    "mTimeRangePairUs=[" + String.valueOf(mTimeRangePairUs.first) + "," + String.valueOf(mTimeRangePairUs.second) +
                    "], mOutputFile=" + mOutputFile +
                    '}';
        }
    }

    /**
     * Called by EventHandler on its looper; onStop is posted by stop before the processor is
     * paused.
     */
    public interface AudioCaptureListener {
        void onCaptureComplete(AudioCapture capture);

        void onError(AudioCapture capture, int error, String message);

        void onUpdateProcess(AudioCapture capture, int progress);

        void onStop(AudioCapture capture);

        void onVoiceDetectionCallBack(AudioCapture audioCapture, int speechBeginMs, int speechEndMs);
    }

    /**
     * Every other constructor delegates here. A null fragment list becomes a single fragment of
     * outputFile over timeRangePairUs; a non-null list is kept by reference, and release later
     * clears it.
     */
    public AudioCapture(String sourcePath, File outputFile,
                        Pair<Long, Long> timeRangePairUs,
                        int outputFormat,
                        int sampleRate,
                        int channelCount,
                        List<FragmentFile> fragmentFiles,
                        boolean enableVoiceDetection) {
        if (fragmentFiles == null) {
            fragmentFiles = new ArrayList<>();
            fragmentFiles.add(new FragmentFile(timeRangePairUs, outputFile));
        }

        mSourcePath = sourcePath;
        mOutputFile = outputFile;
        mTimeRangePairUs = timeRangePairUs;
        mOutputFormat = outputFormat;
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mFragmentFiles = fragmentFiles;
        mEnableVoiceDetection = enableVoiceDetection;
    }

    public AudioCapture(String sourcePath, File outputFile, int outputFormat) {
        // Defaults: an unknown (-1, -1) range, the configured audio sample rate, two channels and
        // no voice detection.
        this(sourcePath, outputFile, Pair.create((long) -1, (long) -1),
                outputFormat, VideoEditorConfig.getAudioSampleRate(), 2, false);
    }

    public AudioCapture(String sourcePath, File outputFile,
                        Pair<Long, Long> timeRangePairUs,
                        int outputFormat,
                        int sampleRate,
                        int channelCount,
                        boolean enableVoiceDetection) {
        this(sourcePath, outputFile, timeRangePairUs, outputFormat, sampleRate, channelCount, null, enableVoiceDetection);
    }

    public AudioCapture(String sourcePath, File outputFile,
                        Pair<Long, Long> timeRangePairUs,
                        int outputFormat,
                        int sampleRate,
                        int channelCount,
                        List<FragmentFile> mFragmentFiles) {

        this(sourcePath, outputFile, timeRangePairUs, outputFormat, sampleRate, channelCount, mFragmentFiles, false);
    }

    public AudioCapture(String sourcePath, int outputFormat, int sampleRate, int channelCount, List<FragmentFile> fragmentFiles, boolean enableVoiceDetection) {
        // Passes no single output file; with a null list the one fragment built has a null file,
        // which prepare rejects.
        this(sourcePath, null, Pair.create((long) -1, (long) -1), outputFormat, sampleRate, channelCount, fragmentFiles, enableVoiceDetection);
    }

    private Pair<Long, Long> getTimeRangePair() {
        return mTimeRangePairUs;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public List<FragmentFile> getFragmentFiles() {
        return mFragmentFiles;
    }

    public File getOutputFile() {
        return mOutputFile;
    }

    public int getOutputFormat() {
        return mOutputFormat;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public boolean isEnableVoiceDetection() {
        return mEnableVoiceDetection;
    }

    /**
     * Chooses the calling thread's looper, or the main looper when the thread has none.
     */
    public void setCaptureListener(AudioCaptureListener listener) {
        setCaptureListener(listener, null);
    }

    public void setDataSource(String sourcePath) {
        mSourcePath = sourcePath;
    }

    /**
     * A null listener is ignored and the previous listener and handler stay. Only the looper of a
     * supplied handler is used; events are handled by a new EventHandler, not by that handler's
     * own handleMessage.
     */
    public void setCaptureListener(AudioCaptureListener listener, Handler handler) {
        if (listener == null) return;
        mCaptureListener = listener;
        if (handler == null) {
            Looper lp = Looper.myLooper();
            if (lp != null) {
                mEnventHandler = new EventHandler(lp, this);
            } else {
                lp = Looper.getMainLooper();
                if (lp != null) {
                    mEnventHandler = new EventHandler(lp, this);
                } else {
                    mEnventHandler = null;
                }
            }
        } else {
            mEnventHandler = new EventHandler(handler.getLooper(), this);
        }
    }

    /**
     * Read when start builds the track format and by the writer for each voice-detection call.
     */
    public void setAudioParams(int sampleRate, int channelCount, int outputFormat) {
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mOutputFormat = outputFormat;
    }

    public void setEnableVoiceDetection(boolean enableVoiceDetection) {
        this.mEnableVoiceDetection = enableVoiceDetection;
    }

    public void setFragmentFiles(List<FragmentFile> fragmentFiles) {
        mFragmentFiles = fragmentFiles;
    }

    /**
     * Builds a fragment list only when none exists; an existing list, even an empty one, is left
     * as it is, so prepare still sees the old fragments.
     */
    public void setSingleFileAndTimeRangePair(File outputFile, Pair<Long, Long> timeRangePairUs) {
        mOutputFile = outputFile;
        mTimeRangePairUs = timeRangePairUs;

        if (mFragmentFiles == null) {
            mFragmentFiles = new ArrayList<>();
            mFragmentFiles.add(new FragmentFile(timeRangePairUs == null ? Pair.create((long) -1, (long) -1) : timeRangePairUs, outputFile));
        }
    }

    /**
     * Accepts status 0 or 8. It checks the fragments, tears down any previous processor and
     * writer, then creates a new processor, the writer thread in format 545259520 and the voice
     * helper if enabled, ending in status 3. Bad fragments give -1 with an error callback; a wrong
     * status gives -1 without one.
     */
    public int prepare() {
        Logger.i(TAG, "prepare hashCode:" + hashCode() + " mSourcePath:" +
                mSourcePath + " mOutputFormat:" + mOutputFormat +
                " mSampleRate:" + mSampleRate + " mChannelCount:" + mChannelCount +
                " mFragmentFiles:" + (mFragmentFiles != null ? mFragmentFiles.toString() : " null"));
        long startTime = SystemClock.elapsedRealtime();
        mStatusLock.lock();
        try {
            if (mStatus == 0
                    || mStatus == 8) {
                if (mFragmentFiles != null && !mFragmentFiles.isEmpty()) {
                    for (int i = 0; i < mFragmentFiles.size(); i++) {
                        // Each fragment needs a file that already exists and start <= end; (-1,
                        // -1) passes because -1 > -1 is false.
                        if (mFragmentFiles.get(i) == null ||
                                mFragmentFiles.get(i).getOutputFile() == null ||
                                !mFragmentFiles.get(i).getOutputFile().exists() ||
                                mFragmentFiles.get(i).getTimeRangePair().first > mFragmentFiles.get(i).getTimeRangePair().second) {
                            FragmentFile invalidFile = mFragmentFiles.get(i);
                            // onError takes mStatusLock again; the lock is reentrant, so calling
                            // it while prepare holds the lock does not block.
                            onError(15, "invalid params file:" +
                                    (invalidFile != null && invalidFile.getOutputFile() != null
                                            ? invalidFile.getOutputFile().getAbsolutePath() : null) +
                                    " time range:[" + (invalidFile != null ? String.valueOf(invalidFile.getTimeRangePair().first) : null) + "," +
                                    (invalidFile != null ? String.valueOf(invalidFile.getTimeRangePair().second) : null) + "]");
                            return -1;
                        }

                        // Fragments must be ordered and must not overlap: [0, 2000000] followed by
                        // [1500000, 3000000] fails because 1500000 < 2000000, while [0, 2000000]
                        // followed by [2000000, 3000000] passes.
                        if (i > 0 && mFragmentFiles.get(i).mTimeRangePairUs.first < mFragmentFiles.get(i - 1).getTimeRangePair().second) {
                            onError(15, "invalid time range");
                            return -1;
                        }
                    }
                } else {
                    onError(15, "file not found");
                    return -1;
                }

                // A processor left from an earlier run is sent status 8, so its element is stopped
                // and released before its runner is stopped.
                if (mProcessor != null) {
                    new com.vivo.videoeditorsdk.base.Message(4098, mProcessor, new KVSet().set(
                            3,
                            8)).postAndWaitDone(3000);
                    mProcessor.stopRunner();
                    mProcessor = null;
                }
                // The -1 EOS ends the old writer's loop without a completion callback; leftover
                // frames are then cleared so the new writer starts from an empty queue.
                if (mExecutorService != null) {
                    queueEosData();
                    mExecutorService.shutdown();
                    try {
                        mExecutorService.awaitTermination(500, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Logger.e(TAG, "prepare executor service error, " + e.toString());
                    }
                    mExecutorService = null;
                    lock.lock();
                    mDataList.clear();
                    lock.unlock();
                }
                // Only format 545259520 gets a writer thread; other formats let the element write
                // mOutputFile itself.
                if (mFragmentFiles != null && !mFragmentFiles.isEmpty() && mOutputFormat == 545259520) {
                    mExecutorService = Executors.newSingleThreadExecutor();
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            onWriteToPcmFile();
                        }
                    });
                }

                // The new processor's element is not loaded until start posts status 4.
                mProcessor = new MediaDataProcess(this, 2);
                if (mEnableVoiceDetection) {
                    // Only created here; init runs on the writer thread with the first written
                    // frame.
                    mVsfpaHelper = new VsfpaHelper();
                    mVsfpaHelper.setVsfpaHelperListener(this);
                }
                mStatus = 3;
                return 0;
            }
            Logger.e(TAG, "prepare invalid status " + mStatus);
            return -1;
        } finally {
            Logger.i(TAG, "prepare end, cost " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            mStatusLock.unlock();
        }
    }

    /**
     * Requires status 3. Posts status 4, which makes the processor run setup on its own thread,
     * and waits for the result with a 3000 limit; success gives status 4, failure gives status 0.
     */
    public int start() {
        Logger.i(TAG, "start hashCode:" + hashCode());
        long startTime = SystemClock.elapsedRealtime();
        mStatusLock.lock();
        try {
            if (mStatus == 3) {
                com.vivo.videoeditorsdk.base.Message message = new com.vivo.videoeditorsdk.base.Message(4098, mProcessor, new KVSet().set(
                        3,
                        4));
                int ret = message.postAndWaitDone(3000);
                if (ret != 0) {
                    Logger.e(TAG, "start process fail:" + ret);
                    mStatus = 0;
                } else {
                    mStatus = 4;
                }
                return ret;
            }
            Logger.e(TAG, "start invalid status " + mStatus);
            return -1;
        } finally {
            Logger.i(TAG, "start end, cost " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            mStatusLock.unlock();
        }
    }


    /**
     * Accepts status 3 or 4. onStop is posted first, then status 2 makes the processor call
     * changeStatus(5) on the element, and the -1 EOS ends the writer after the frames already
     * queued, without onCaptureComplete. From status 2 only release is accepted, so running again
     * needs release and prepare.
     */
    public int stop() {
        Logger.i(TAG, "stop hashCode:" + hashCode());
        long startTime = SystemClock.elapsedRealtime();
        mStatusLock.lock();
        try {
            if (mStatus == 4
                    || mStatus == 3) {
                if (mEnventHandler != null) {
                    Message message = mEnventHandler.obtainMessage(4159);
                    mEnventHandler.sendMessage(message);
                }
                com.vivo.videoeditorsdk.base.Message message = new com.vivo.videoeditorsdk.base.Message(4098, mProcessor, new KVSet().set(
                        3,
                        2));
                int ret = message.postAndWaitDone(3000);
                queueEosData();
                if (ret != 0) {
                    Logger.e(TAG, "stop process fail:" + ret);
                    mStatus = 0;
                } else {
                    mStatus = 2;
                }
                return ret;
            }
            Logger.e(TAG, "stop invalid status " + mStatus);
            return -1;
        } finally {
            Logger.i(TAG, "stop end, cost " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            mStatusLock.unlock();
        }
    }

    /**
     * Works from any status except 8. It stops the processor and writer, releases the voice helper
     * if it was initialized, and resets every setting, so the object must be set up again before
     * prepare. Status becomes 8 only when ret stays 0; a processor failure leaves 0, and an
     * interrupted wait keeps the old status but returns -1.
     */
    public int release() {
        Logger.i(TAG, "release hashCode:" + hashCode());
        long startTime = SystemClock.elapsedRealtime();
        mStatusLock.lock();
        try {
            if (mStatus != 8) {
                int ret = 0;
                com.vivo.videoeditorsdk.base.Message message = new com.vivo.videoeditorsdk.base.Message(4098, mProcessor, new KVSet().set(
                        3,
                        8));
                ret = message.postAndWaitDone(3000);
                if (ret != 0) {
                    Logger.e(TAG, "release process fail:" + ret);
                    mStatus = 0;
                }

                if (mProcessor != null) {
                    mProcessor.stopRunner();
                    mProcessor = null;
                }

                if (mExecutorService != null) {
                    queueEosData();
                    mExecutorService.shutdown();
                    try {
                        mExecutorService.awaitTermination(500, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        ret = -1;
                        Logger.e(TAG, "release executor service error, " + e.toString());
                    }
                    mExecutorService = null;
                }

                if (mVsfpaHelperInited) {
                    mVsfpaHelper.release();
                    mVsfpaHelperInited = false;
                    mVsfpaHelper = null;
                }

                // Clears the list object itself, which is the caller's list from a constructor or
                // setFragmentFiles, so a caller keeping that reference sees it emptied.
                if (mFragmentFiles != null) {
                    mFragmentFiles.clear();
                    mFragmentFiles = null;
                }
                mOutputFile = null;
                // A reused object falls back to fragment mode unless setAudioParams changes it.
                mOutputFormat = 545259520;
                mTimeRangePairUs = Pair.create((long) -1, (long) -1);
                mChannelCount = 0;
                mSampleRate = 0;
                mSourcePath = null;
                mCaptureListener = null;
                lock.lock();
                mDataList.clear();
                lock.unlock();
                if (ret == 0) {
                    mStatus = 8;
                }
                return ret;
            }
            Logger.e(TAG, "release invalid status " + mStatus);
            return -1;
        } finally {
            Logger.i(TAG, "release end, cost " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            mStatusLock.unlock();
        }
    }

    /**
     * Called from the processor side and from prepare(), stop() and release(). The signal wakes
     * the writer waiting in onWriteToPcmFile.
     */
    private void queueData(MediaData mediaData) {
        try {
            lock.lock();
            Logger.v(TAG, "queueData size:" + mediaData.mSize + " timestamp:" + mediaData.mTimestamp);
            mDataList.add(mediaData);
            condition.signal();
        } finally {
            lock.unlock();
        }

    }

    /**
     * Lets prepare, stop and release wake a writer blocked in await and make it exit after the
     * frames queued before it.
     */
    private void queueEosData() {
        MediaData mediaData = new MediaData();
        mediaData.mEos = true;
        mediaData.mTimestamp = -1;
        queueData(mediaData);
    }

    /**
     * Writer loop on the single-thread executor: takes frames in order, maps each to a fragment,
     * writes its bytes, runs voice detection if enabled, and posts the frame back to the processor
     * with 4134. It returns at the first EOS item, and an IOException reports error 15 and ends
     * it; the stream is closed either way.
     */
    private void onWriteToPcmFile() {
        FileOutputStream outputStream = null;
        FragmentFile writingFragmentFile = null;
        try {
            while (true) {
                // The lock is held across the empty check so a signal cannot slip in between the
                // check and await; await releases it while waiting, and the finally below drops it
                // after waking.
                lock.lock();
                if (!mDataList.isEmpty()) {
                    MediaData mediaData = mDataList.pollFirst();
                    lock.unlock();
                    // notifyEnd runs only when the helper was initialized, that is, when at least
                    // one frame reached it.
                    if (mediaData.mEos) {
                        if (mVsfpaHelper != null && mVsfpaHelperInited) {
                            mVsfpaHelper.notifyEnd();
                        }
                        // An EOS from queueEosData() in prepare(), stop() or release() carries
                        // timestamp -1. It ends the loop without a completion callback. Any other
                        // EOS timestamp posts 4113 so the listener receives onCaptureComplete.
                        if (mediaData.mTimestamp != -1) {
                            Handler handler = mEnventHandler;
                            if (handler != null) {
                                Message message = handler.obtainMessage(4113);
                                mEnventHandler.sendMessage(message);
                            }
                        }
                        return;
                    }

                    // The first fragment's start is added to each frame timestamp before matching.
                    // Example: with fragments [2000000, 5000000) and [5000000, 8000000), a frame
                    // at 3500000 maps to 5500000 and goes to the second fragment.
                    long startTimeNs = mFragmentFiles.get(0).mTimeRangePairUs.first;
                    FragmentFile currentFragmentFile = getCurrentFragmentFile(mediaData.mTimestamp + startTimeNs);
                    if (currentFragmentFile == null) {
                        // 不在任何分段时间范围内,跳过并回收数据
                        Logger.d(TAG, "onWriteToPcmFile skip size:" + mediaData.mSize + " pts:" + (mediaData.mTimestamp + startTimeNs));
                        // Skipped frames are still posted back with 4134, so the processor passes
                        // them on to the element as it does written ones.
                        new com.vivo.videoeditorsdk.base.Message(4134, mProcessor, new KVSet().set(
                                64, mediaData)).post();
                        continue;
                    }

                    // A stream is opened only when the target fragment changes; FileOutputStream
                    // opens the file truncated, so its earlier contents are discarded.
                    if (writingFragmentFile == null || !writingFragmentFile.equals(currentFragmentFile)) {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                Logger.e(TAG, "onWriteToPcmFile close error," + e.toString());
                            }
                        }
                        outputStream = new FileOutputStream(currentFragmentFile.getOutputFile());
                        writingFragmentFile = currentFragmentFile;
                    }
                    ByteBuffer buffer = (ByteBuffer) mediaData.mBuffer;
                    // Writes mSize bytes starting at the backing array's offset, so the frame
                    // buffer must be array-backed.
                    outputStream.write(buffer.array(), buffer.arrayOffset(), mediaData.mSize);
                    Logger.d(TAG, "onWriteToPcmFile outputFile:" + writingFragmentFile.getOutputFile().getAbsolutePath() +
                            " outputFile size:" + writingFragmentFile.getOutputFile().length() +
                            " first outputFile size:" + mFragmentFiles.get(0).getOutputFile().length() +
                            " size:" + mediaData.mSize +
                            " byte array size:" + buffer.array().length +
                            " pts:" + (mediaData.mTimestamp + startTimeNs));

                    // Without voice detection the frame is posted back right after it is written.
                    if (!isEnableVoiceDetection()) {
                        new com.vivo.videoeditorsdk.base.Message(4134, mProcessor, new KVSet().set(
                                64, mediaData)).post();
                        continue;
                    }

                    if (mVsfpaHelper != null) {
                        // The helper is initialized here on the writer thread, with the first
                        // frame that reaches it.
                        if (!mVsfpaHelperInited) {
                            mVsfpaHelper.init();
                            mVsfpaHelperInited = true;
                        }
                        mVsfpaHelper.process(mediaData, getSampleRate(), getChannelCount());
                    }
                    // Posted back only after process has returned for this frame.
                    new com.vivo.videoeditorsdk.base.Message(4134, mProcessor, new KVSet().set(
                            64, mediaData)).post();
                } else {
                    try {
                        condition.await();
                    } catch (InterruptedException e) {
                        Logger.e(TAG, "onWriteToPcmFile condition wait error," + e.toString());
                    } finally {
                        lock.unlock();
                    }
                }
            }
        } catch (IOException e) {
            // Failing to open or write a fragment sets status 0 and reports error 15; the finally
            // still closes the current stream.
            Logger.e(TAG, "onWriteToPcmFile " + e.toString());
            onError(15, "write to pcm file error");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.e(TAG, "onWriteToPcmFile close error," + e.toString());
                }
            }
        }
    }

    /**
     * Returns the first fragment in list order whose start <= timestamp < end and whose file
     * exists. The end is exclusive, so a timestamp equal to one fragment's end falls into the
     * next; a (-1, -1) fragment matches nothing.
     */
    private FragmentFile getCurrentFragmentFile(long timestamp) {
        for (FragmentFile fragmentFile : mFragmentFiles) {
            long startTime = fragmentFile.getTimeRangePair().first;
            long endTime = fragmentFile.getTimeRangePair().second;
            if (timestamp >= startTime && timestamp < endTime
                    && fragmentFile.getOutputFile() != null
                    && fragmentFile.getOutputFile().exists()) {
                return fragmentFile;
            }
        }
        return null;
    }

    /**
     * Reached from prepare, the processor thread, the writer thread and the helper listener. It
     * sets status 0 under mStatusLock, after which only prepare or release is accepted, then posts
     * 4114 with the code under 38 and the message under 17.
     */
    @Override
    public void onError(int error, String message) {
        Logger.e(TAG, "onError errorCode:" + error + " errorInfo:" + message);
        mStatusLock.lock();
        mStatus = 0;
        mStatusLock.unlock();
        if (mEnventHandler != null) {
            Message errorMessage = mEnventHandler.obtainMessage(4114, new KVSet().set(
                    38, error).set(17,
                    message));
            mEnventHandler.sendMessage(errorMessage);
        }
    }

    @Override
    public void onVoiceDetectionCallBack(int speechBeginMs, int speechEndMs) {
        if (mEnventHandler != null) {
            Logger.v(TAG, "onVoiceDetectionCallBack speechBeginMs:" + speechBeginMs + " speechEndMs:" + speechEndMs);
            Message message = mEnventHandler.obtainMessage(4158,
                    new KVSet().set(43, Pair.create(speechBeginMs, speechEndMs)));
            mEnventHandler.sendMessage(message);
        }
    }
}
