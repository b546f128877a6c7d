/*
 * Builds and runs a media pipeline as an Element that owns sub-elements and the data ports between
 * them, and exposes the final ports as readable outputs. setup() turns each configured track into
 * either a source element or an input DataPort. Each port-added message then either creates and
 * starts the next element for that port, or registers the port as an output sink fitted with a
 * VideoFilter or AudioFilter that shapes what consumers read. Seeks put the pipeline into status
 * 7, are forwarded to sub-elements, and finish once every output port has reported data available.
 * mOutputTime is shared by the seek logic and both read filters, and both filters return nothing
 * while the pipeline is in status 7.
 */
package com.vivo.videoeditorsdk.element;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.SpeedZoneCurve;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public final class MediaPipeLine extends Element {
    /**
     * Set when config key 110 changes, so the next seek is forwarded even to the current output
     * time; cleared once that seek has been sent to the sub-elements.
     */
    private boolean mNeedSeekForVC;
    /**
     * Time unit of outgoing times, read in setup with a default of 1000000; seek times are
     * converted from it before being sent to sub-elements.
     */
    private long mOutTimeUnit;
    /**
     * Latest output position. VideoFilter raises it to the newest rendered frame's timestamp,
     * AudioFilter sets it from input timestamps and advances it over inserted silence, and
     * onSeekTime compares it with the target and rewrites it.
     */
    private long mOutputTime = 0;
    /**
     * Counts data-available (4115) messages since the last seek; the seek completes once this
     * reaches the number of output ports.
     */
    private int mDataAvailablePort = 0;
    /**
     * Incremented for each track that setup turns into a source element or input port;
     * portReady(0) requires mInPorts to match it exactly.
     */
    private int mInputTrackCount = 0;
    /**
     * Minimum number of output ports before portReady(1) is true; it stays 0 when the
     * root-source-only path is taken in setup.
     */
    private int mOutputTrackCount = 0;
    /**
     * Volatile because setContinuousSeekIntermediate may write it while a port's read filter reads
     * it on another thread.
     */
    private volatile boolean mIsContinuousSeekIntermediate = false;
    /**
     * Observers attached to every sub-element, so their 4109, 4114, 4111 and 4107 notifications
     * come back to this pipeline's onMessageReceived.
     */
    private final ArrayList<Message> mSubObservers = new ArrayList<>();

    /**
     * Taken from the sink's data source config key 25 in onPortAdded; the last sink added wins. It
     * feeds the imprecise-frame threshold and scales the seek target.
     */
    private float mSpeed = 1.0f;
    /**
     * Speed-zone curve from key 97; its maximum speed is checked against 1.5 for imprecise preview
     * frames.
     */
    SpeedZoneCurve mSpeedZoneCurve = null;
    // 原始素材帧率，<0不处理，>0表示有效值
    private float nOriginalFrameRate = -1;

    /**
     * Delegates with no name, which gives the element the plain name "pipeline".
     */
    public MediaPipeLine(int usage) {
        this(usage, null);
    }

    public MediaPipeLine(int usage, String name) {
        super(VE.GetId(), name == null ? "pipeline" : "pipeline-" + name, 20,
                usage, 1);

        // These three observers plus the 4107 one below make up mSubObservers; the 4107 observer
        // alone gets flag 0 enabled.
        mSubObservers.add(new Message(4109, this));
        mSubObservers.add(new Message(4114, this));
        mSubObservers.add(new Message(4111, this));

        Message obs = new Message(4107, this);
        obs.enableFlag(0);
        mSubObservers.add(obs);

        // An output format of 0 means "use the data source's format"; setup later overwrites it
        // from config param io(1,22).
        mOutFormat = 0;
        mConfig.set(VE.paramIo(0, 58), VE.flagMake(0));

        enableLog(1, true);
    }

    /**
     * Read filter for video sink ports. It keeps one frame locked as the current frame and returns
     * it again until the request time passes its midpoint, so the renderer always has a frame to
     * show between decoded frames.
     */
    public final class VideoFilter implements DataPort.ReadFilter {
        private String mName = "VPort";
        private MediaData mCurVideo = null;

        /**
         * Request time that last produced a new frame; reset to Long.MIN_VALUE so that no request
         * can match it right after a reset.
         */
        long mLastTimeStamp = 0;

        public VideoFilter() {
            mName = MediaPipeLine.this.mName + "VPort";
        }

        @Override
        public boolean dataExpired(MediaData data, long t) {
            if (!data.mValid || data.mTimestamp < 0) return true;
            return t >= data.mTimestamp + (data.mDuration / 2);
        }

        @Override
        public MediaData read(DataPort port, long t, int outId, int wait, boolean isSeeking) {
            port.lock();
            MediaData data = null;

            boolean requestImpreciseFrame = false;
            // Imprecise frames are only considered when usage flag 0 is off, the global preview
            // option is on and the port caches textures.
            if (VE.flagIsOff(usage(), 0)
                    && VideoEditorConfig.isEnableImprecisePreview()) {
                if(port.getIsCacheTexture()) {
                    if (isSeeking) {
                        // During a seek, imprecise frames are requested for speed above 1.5, for a
                        // zone curve peaking above 1.5, or for source material above 60 fps.
                        if (mSpeed > 1.5f) requestImpreciseFrame = true;
                        else if ((mSpeedZoneCurve != null && mSpeedZoneCurve.getMaxSpeed() > 1.5f) ||
                                nOriginalFrameRate > 60) {
                            requestImpreciseFrame = true;
                        }
                    }

                    // 连续滑动拨轮时请求非精准帧
                    if (mIsContinuousSeekIntermediate) requestImpreciseFrame = true;
                }
            }
            if (Logger.getIsDebug()) Logger.d(mName, "read requestImpreciseFrame=" + requestImpreciseFrame);
            // The flag is written on every read, so it drops back to false as soon as none of the
            // conditions hold.
            port.setRequestImprecisePreview(requestImpreciseFrame);

            int waitResult = 0;
            while (true) {
                if (mStatus == 7) {
                    Logger.d(mName, "read null while seeking,t=" + t);
                    data = null;
                    break;
                }
                data = mCurVideo;
                // Outside status 4 the current frame is returned as-is, without touching the
                // port's queue.
                if (mStatus != 4) {
                    break;
                }

                // With no current frame the first cached entry (index 0) is taken; otherwise, once
                // the held frame has expired, index 1 is peeked.
                if (data == null) {
                    data = port.peekData(0);
                    if (data != null) {
                        Logger.d(mName, "get first frame:" + data.mId + " time:" + data.mTimestamp);
                    }
                } else if (mLastTimeStamp == t && data.mValid) {
                    break;
                } else if (!dataExpired(data, t)) {
                    break;// 保持之前的帧
                } else {
                    data = port.peekData(1);
                }

                if (data == null) { // 没图像
                    // fetchData asks for more input, then waitData blocks. A non-negative result
                    // is time spent, which is subtracted from the budget before retrying. -6 falls
                    // back to the held frame, -2 asks the port to write output data, and any other
                    // negative result leaves data null.
                    if (wait > 0) {
                        // wait for data ready for next frame
                        port.fetchData(t);

                        waitResult = port.waitData(wait, 2);

                        if (waitResult == -6) {
                            data = mCurVideo;
                        } else if (waitResult >= 0) {
                            wait -= waitResult;
                            continue;
                        } else {
                            if (waitResult == -2) {
                                Logger.i(mName, "sendMessageWriteOutputData ");
                                port.sendMessageWriteOutputData();
                            }
                            Logger.i(mName, "waitResult "+waitResult+", t="+t + ",portSize=" + port.cachedCount()
                                    + ",port=" + port.name() + ":" + port.hashCode());
                        }
                    }
                } else if (data.mEos) {
                    port.unlockAndReleaseData(data);
                    data = mCurVideo;
                    Logger.i(mName, "read video eos");
                    break;// 跳出while循环
                } else {
                    // Config carried on a frame is merged into the port config before the frame is
                    // used.
                    if (data.mConfig != null) {
                        port.config().extend(data.mConfig);
                    }
                    // A held frame that is still valid wins over a newer ready frame, so frames
                    // are never shown early.
                    if (mCurVideo != null && !dataExpired(mCurVideo, t)) {
                        data = mCurVideo;// 保持之前的帧
                    } else {
                        // When t is at least two durations past the frame, the frame becomes
                        // current without being returned, and the loop fetches on. For example,
                        // timestamp 100000 and duration 33333 are skipped for t = 170000, since
                        // 170000 >= 166666.
                        if (t >= data.mTimestamp + data.mDuration * 2) {
                            // 只跳变一帧
                            if (mCurVideo != null) {
                                port.unlockAndReleaseData(mCurVideo);
                            }

                            Logger.i(mName, "skip frame time:" + data.mTimestamp + "request:" + t);

                            port.lockAndUseData(data);
                            mCurVideo = data;

                            port.fetchData(t);// 继续往前读数据
                            continue;// 继续在while中获取帧
                        }
                    }
                }
                break;// 跳出while循环
            }

            // A new frame replaces the held one: the old one is released, the new one locked,
            // mOutputTime only moves forward, and the request time is recorded for the repeat
            // check.
            if (data != null && data != mCurVideo) {
                // Logged when log channel 1 is on, for the first frame, or when the previous frame
                // had timestamp -1.
                if (mLogOn[1] || mCurVideo == null|| mCurVideo.mTimestamp == -1) {
                    Logger.i(mName, "render frame id:" + data.mId
                            + " time:" + data.mTimestamp + " request:" + t);
                }
                if (mCurVideo != null) {
                    port.unlockAndReleaseData(mCurVideo);
                }

                if (data.mTimestamp > mOutputTime) {
                    mOutputTime = data.mTimestamp;
                }

                port.lockAndUseData(data);
                mCurVideo = data;
                mLastTimeStamp = t;
                mOutputDataCount ++;
            } else if (data == null){
                Logger.i(mName, "render null request:" + t);
                // In imprecise mode a miss reuses the held frame, provided it has not been
                // released, and still counts it as output.
                if (requestImpreciseFrame && mCurVideo != null && !mCurVideo.mReleased) {
                    mOutputDataCount++;
                    data = mCurVideo;
                }
            } else {
                Logger.i(mName, "repeat frame time:" + data.mTimestamp
                        + ", request:" + t);
                mOutputDataCount ++;
            }

            port.unlock();
            return data;
        }

        @Override
        public int reset(DataPort port, boolean outDataObsolete) {
            if (outDataObsolete) mCurVideo = null;
            else if (mCurVideo == null) {
                port.lockFirst();
            }
            mLastTimeStamp = Long.MIN_VALUE;
            return 0;
        }
    }

    /**
     * Read filter for audio sink ports that packs input buffers into fixed-size chunks and inserts
     * silence for timestamp gaps.
     */
    public final class AudioFilter implements DataPort.ReadFilter {
        private String mName = "APort";
        private MediaData mCurAudio = null;
        /**
         * Bytes per audio frame; the default 4 equals 16-bit stereo, since (16/8)*2 = 4.
         */
        private int mAudioFrameSize = 4;

        public AudioFilter() {
            mName = MediaPipeLine.this.mName + ".APort";
        }

        public AudioFilter(int rate, int channels, int bits) {
            mName = MediaPipeLine.this.mName + ".APort";
            // For example, 16 bits and 2 channels give (16/8)*2 = 4 bytes per frame; rate is not
            // used here.
            mAudioFrameSize = (bits / 8) * channels;
        }

        @Override
        public boolean dataExpired(MediaData data, long t) {
            // Audio buffers are consumed rather than held, so any time counts as expired.
            return true;
        }

        @Override
        public MediaData read(DataPort port, long timeUs, int frameRate, int wait, boolean isSeeking) {
            port.lock();
            ByteBuffer output = null;
            byte[] container = null;
            MediaData data = null, ret = null;
            int lenInBytes = 0;
            int readBytes = 0;// 已写入output的字节数
            int flags;

            while (true) {
                // 等待超时或eos退出时带上该标志
                flags = 4;
                if (mStatus != 4) {
                    flags = 0;
                    break;
                }
                data = port.peekData(0);
                if (data == null) {
                    // Same wait-budget loop as the video filter: non-negative results are time
                    // spent, -6 keeps flag 4, and other results end the read with flag 0.
                    if (wait > 0) {
                        // wait for data ready for next frame
                        int waitResult = port.waitData(wait, 1);
                        if (waitResult >= 0) {
                            wait -= waitResult;
                            continue;
                        }
                        if (waitResult == -6) break;
                    }
                    flags = 0;
                    break;
                }

                if (data.mConfig != null) {
                    // The frame size is recomputed from bits (key 29) and channels (key 20). If
                    // bytes are already gathered, the chunk ends before this buffer, so one chunk
                    // never mixes two frame sizes.
                    mAudioFrameSize = (data.mConfig.get(29, 16) / 8) * data.mConfig.get(20, 2);
                    port.config().extend(data.mConfig);
                    if (readBytes != 0) {
                        flags = 0;
                        break;
                    }
                }

                if (data != mCurAudio) {
                    mCurAudio = data;
                }

                if (data.mEos) {
                    // With nothing gathered, the end marker is consumed and null is returned;
                    // otherwise it stays queued, so the partial chunk goes out first and the next
                    // read sees the marker.
                    if (output == null) {
                        // 没有累积到数据，直接返回
                        port.releaseData(data);
                        Logger.i(mName, "read audio eos");
                        break;// 跳出while循环
                    }
                    flags = 0;
                    break;
                }

                // The buffer is allocated only on the first real data, so a read that finds
                // nothing returns null.
                if (output == null) {
                    lenInBytes = mAudioFrameSize * frameRate;
                    output = ByteBuffer.allocate(lenInBytes);
                    container = output.array();
                }

                // 与之前输出的时间间隔大于50毫秒，补静音
                if (!data.mContinue && (data.mTimestamp - mOutputTime) > 50*1000) {
                    int sampleRate = port.config().get(19, 48000);
                    Arrays.fill(container, (byte) 0);
                    mOutputTime += (long) ((1000000*frameRate) / sampleRate);
                    flags = 0;
                    readBytes = lenInBytes;
                    break;
                }

                // read audio data
                ByteBuffer input = (ByteBuffer) data.mBuffer;
                // Copies as much as fits. For example, with a 4096-byte chunk and a 3000-byte
                // input, all 3000 bytes are copied and the input is released; the next 5000-byte
                // input gives 1096 bytes and keeps 3904.
                int avalibleSize = Math.min(lenInBytes - readBytes, data.mSize);
                input.get(container, readBytes, avalibleSize);//从输入拷贝到输出
                readBytes += avalibleSize;

                data.mSize -= avalibleSize;
                data.mOffset += avalibleSize;

                mOutputTime = data.mTimestamp;

                // Input is released only when fully drained; otherwise its advanced offset and
                // size carry into the next read.
                if (data.mSize == 0) port.releaseData(data);
                if (readBytes != lenInBytes) {
                    continue;
                }
                flags = 0;
                break;
            }

            if (output != null) {
                // The chunk is exposed from position 0 to the bytes actually written, which is
                // less than the allocation on partial exits; id -1 marks it as built here.
                output.position(0);
                output.limit(readBytes);

                ret = port.obtainMediaDataObject();
                ret.mSize = readBytes;
                ret.mBuffer = output;
                ret.mFlags = flags;
                ret.mId = -1;
                mOutputDataCount ++;
            }

            port.unlock();
            return ret;
        }

        @Override
        public int reset(DataPort port, boolean outDataObsolete) {
            return 0;
        }
    }

    /**
     * Handles a new port, found under param key 5. If the port's usage flag 2 is off, an element
     * is created to consume it and started once its input is ready. Otherwise the port becomes an
     * output sink of this pipeline. Returns -1 when no port is given.
     */
    private int onPortAdded(final Element element, KVSet param) {
        DataPort dataPort = (DataPort) param.get(5);
        if (dataPort == null) return -1;

        KVSet c = dataPort.config();
        KVSet dataSourceConfig = (KVSet) c.get(VE.paramIo(1, 6));
        int inFormat = c.get(22, 0);

        // The output format comes from mOutFormat when it is set, otherwise from the data source's
        // key 22.
        int outFormat = (mOutFormat != 0 ? mOutFormat : dataSourceConfig.get(22, 0));
        final Element out;
        if (VE.flagIsOff(dataPort.usage(), 2)) {//数据源在这边创建
            out = ElementManager.createElement(this, mUsage, outFormat, c);
        } else out = null;
        if (out != null) {
            Logger.i(mName, "element:" + dataPort.input().name() + "->" + out.name());
            // The same element is attached and wired to observers only once, but its out port (key
            // 4) is set on every call.
            if (!mSubElements.contains(out)) {
                out.setOwner(this);
                mSubElements.add(out);
                out.addObserver(mSubObservers);
                final Element element1 = out;
                // External observers whose key 81 target id matches the new element's type and
                // domain are attached directly to it.
                mObserverPool.foreach(new VE.ForeachHandle() {
                    @Override
                    public boolean foreach(Object v) {
                        Message obs = (Message) v;
                        KVSet observerParam = obs.peekContent();
                        if (observerParam != null && observerParam.get(81, -1)
                                == VE.targetId(element1.type(), element1.domain())) {
                            element1.addObserver(obs);
                        }
                        return true;
                    }
                });

                out.config().extend(mConfig);
            }

            out.config().set(4, dataPort);// out port

            Logger.i(mName, "element:" + out.name() + " portReady " + out.portReady(0));

            // The element is moved to status 3 only when its input ports are complete; otherwise
            // it waits for a later port.
            if (out.portReady(0)) {
                out.changeStatus(3, 1);
            }
        } else {
            // 直接设为sink
            if (VE.flagIsOn(mUsage, 18)) {
                // 设置filter
                if (VE.formatContain(inFormat, 1073741824)) {
                    dataPort.setReadFilter(new VideoFilter());
                } else if (VE.formatContain(inFormat, 536870912)) {
                    dataPort.setReadFilter(new AudioFilter(
                            c.get(19, 48000),
                            c.get(20, 2),
                            c.get(29, 16)
                    ));
                }
            }
            Logger.i(mName, "element sink:" + dataPort.input().name());
            // The port's position in mOutPorts becomes its output data id.
            mOutPorts.add(dataPort);
            element.enableUsage(2);
            dataPort.enableUsage(2);
            dataPort.config().setFrom(VE.paramIo(1, 55), dataSourceConfig);
            dataPort.setDataId(1, mOutPorts.indexOf(dataPort));
            dataPort.setTimeUnit(1, mConfig.get(
                    VE.paramIo(1, 63), 1000000L));

            // Unless the data source sets key 68, the port applies its time offset (key 47), a
            // time scale of 1/speed and the zone curve; speed 2.0 gives scale 0.5.
            if (!dataSourceConfig.get(68, Boolean.FALSE)) {
                dataPort.setTimeOffset(dataSourceConfig.get(47, 0L));
                dataPort.setTimeScale(1 / dataSourceConfig.get(25, 1.0f));// 变速
                dataPort.setZoneSpeedShifter(dataSourceConfig.get(97, null));
            }

            // These are recorded even when key 68 skips the port timing, since VideoFilter and
            // onSeekTime read them.
            mSpeed = dataSourceConfig.get(25, 1.0f);
            mSpeedZoneCurve = dataSourceConfig.get(97, null);
            nOriginalFrameRate = dataSourceConfig.get(129, -1);

            int catchCount = dataSourceConfig.get(65, 0);
            // A catch count of 0 leaves the port's default maximum unchanged.
            if (catchCount != 0) dataPort.setMaxCatchCount(catchCount);
            dataPort.enableLog(1, true);
            dataPort.enableLog(0, true);
            dataPort.connect(1, this);
            // 外部有监听数据
            if (mObserverPool.find(4115) != null) {
                dataPort.setAutoNotifyReadable(true, false);
            }

            mObserverPool.notify(this, 4107, param);//通知外部
        }

        return 0;
    }

    /**
     * Starts a seek to key 12. Returns 0 when the seek is dropped or answered at once, -21 when it
     * must wait, and -10 when it completes later through the 4115 handler. Status 7 is entered
     * here and left there.
     */
    private int onSeekTime(Message msg) {
        KVSet msgParam = msg.peekContent();
        Long time = msgParam.get(12, Long.MIN_VALUE);
        long timeUs = time;

        Logger.i(mName, "start seek " + mOutputTime + " to " + timeUs);
        // Usage flags 7 or 3 drop the seek: the time is stored under key 33 and observers get 4120
        // with -7.
        if (VE.flagIsOn(mUsage, 7) || VE.flagIsOn(mUsage, 3)) {
            Logger.i(mName, "drop seek usage:" + Integer.toHexString(mUsage));
            mConfig.set(33, time);
            mObserverPool.notify(this, 4120, -7);
            return 0;
        }

        // A seek already running or a pending status change gives -21, and onMessageReceived then
        // clears queued seeks.
        if (mStatus == 7 || mTargetStatus != 0) {
            Logger.i(mName, "pending seek at status:" + mStatus);
            return -21;
        }

        // 定位到同一个时间点上，所有输出端口都有数据时直接返回
        if (mOutputTime == timeUs && !mNeedSeekForVC) {
            boolean allReady = false;
            for (DataPort port: mOutPorts) {
                if (port.cachedCount() <= 0 && !port.isInputEos()) {
                    allReady = false;
                    break;
                }
                allReady = true;
            }
            if (allReady) {
                Logger.i(mName, "data ready skip seek " + timeUs);
                mConfig.set(33, time);
                mObserverPool.notify(this, 4120, 0);// 直接恢复
                return 0;
            }
        }

        // The counter is reset and the previous status saved, so the 4115 handler can restore it
        // after the last port reports.
        mDataAvailablePort = 0;// 由于seekTo操作重置
        mPreStatus = mStatus;
        mStatus = 7;

        // Runs when the 4102 message finishes, which happens once the 4115 handler calls
        // mProcessingQueue.finish, and reports success to observers with 4120.
        msg.setFinishExecute(new Message.ExecuteUnit() {
            @Override
            public int execute(Message msg) {
                KVSet msgParam = msg.peekContent();
                long timeUs = msgParam.get(12, Long.MIN_VALUE);

                Logger.i(mName, "seek done notify:" + timeUs);
                mObserverPool.notify(MediaPipeLine.this, 4120, 0);
                return 0;
            }
        });

        // When the time matches and no voice-change seek is pending, nothing is forwarded, and
        // completion still waits for 4115 messages.
        if (mOutputTime != timeUs || mNeedSeekForVC) {// 不一样才发送
            // The target is divided by speed; for example, 2000000 at speed 2.0 gives 1000000.
            mOutputTime = (long) (timeUs / mSpeed);
            // remove available param
            removeMessage(4115);

            for (Element e: mSubElements) {
                // Only sub-elements with usage flag 4 are seeked, each with the time converted
                // from mOutTimeUnit.
                if (VE.flagIsOn(e.usage(), 4)) {
                    long subTimeUs = VE.timeTransform(timeUs, mOutTimeUnit, 1000000L);
                    new Message(4102, e, msgParam.set(12, subTimeUs)).post();
                }
            }

            if (mNeedSeekForVC) {
                mNeedSeekForVC = false;
            }
        }

        return -10;
    }

    /**
     * Completes a track config, filling the root source (key 39), speed (25), curve (97) and frame
     * rate (129) from the pipeline when they are missing. It then either creates a source element
     * from the data source config or, when there is none, an input DataPort from the track's
     * io(0,6) config. Returns -1 or -14 on failure and 0 otherwise.
     */
    private int setupDataTrack(KVSet rootSource, KVSet trackConfig, int trackId) {
        trackConfig.setIfNull(39, rootSource);// 合成统一配置
        trackConfig.setFromIfNull(25, mConfig, 1.0f);// 合成变速
        trackConfig.setFromIfNull(97, mConfig, null);// 合成变速线值

        trackConfig.setFromIfNull(129, mConfig, -1);

        KVSet dataSourceConfig = trackConfig.get(39, rootSource);
        if (dataSourceConfig != null) {
            // mInFormat is overwritten for each track, so the last track set up decides it.
            mInFormat = dataSourceConfig.get(22, 0);
            int outFormat = mOutFormat !=0 ? mOutFormat : trackConfig.get(22, 0);

            if (Logger.getIsDebug()) Logger.d(mName, "mInFormat " + mInFormat + " mOutFormat "
                    + mOutFormat+ " outFormat " + outFormat+ " mUsage " + mUsage);
            Element source = ElementManager.createElement(this, mUsage, outFormat, dataSourceConfig);
            if (source != null) {
                Logger.i(mName, "element source:" + source.name());
                source.setOwner(this);
                // Source elements get usage flag 1 set before being configured and started.
                source.setUsage(VE.flagOn(source.usage(), 1));
                source.config().extend(dataSourceConfig);
                source.config().extend(mConfig);
                source.config().set(VE.paramIo(1, 6), trackConfig);
                source.addObserver(mSubObservers);
                final Element element = source;
                mObserverPool.foreach(new VE.ForeachHandle() {
                    @Override
                    public boolean foreach(Object v) {
                        Message obs = (Message) v;
                        KVSet observerParam = obs.peekContent();
                        if (observerParam != null &&
                                observerParam.get(81,-1) ==
                                        VE.targetId(element.type(), element.domain())) {
                            element.addObserver(obs);
                        }
                        return true;
                    }
                });
                mSubElements.add(source);//增加source

                source.changeStatus(3, 1);
                mInputTrackCount++;
            } else return -1;
        } else {
            // Port path, taken only when neither the track nor the root supplies a data source.
            KVSet portConfig = (KVSet) trackConfig.get(VE.paramIo(0, 6));
            if (portConfig == null) {
                Logger.e(mName, "create data track fail for track id:" + trackId);
                return -14;
            }

            DataPort dataPort = new DataPort(portConfig, trackId);
            dataPort.setTimeUnit(0, portConfig.get(
                    VE.paramIo(0, 63), 1000000L));
            // 带track的配置
            dataPort.config().set(VE.paramIo(1, 6), trackConfig);
            int count = 0;
            // When an external observer listens for 4116, writeable notifications are enabled and
            // the default catch count becomes 5 instead of 0; the track's key 65 overrides either.
            if (mObserverPool.contain(4116)) {
                dataPort.setAutoNotifyWriteable(true, false);
                count = 5;
            }
            dataPort.setMaxCatchCount(
                    trackConfig.get(65, count));
            dataPort.setOwner(this);
            dataPort.setStatus(4);
            dataPort.connect(0, this);

            Logger.i(mName, "input port source:" + trackId);
            asyncCommand(this, 4107,
                    new KVSet().set(4, dataPort));
            mObserverPool.notify(this, 4107,
                    new KVSet().set(4, dataPort));
            mInPorts.add(dataPort);
            mInputTrackCount++;
        }

        return 0;
    }

    /**
     * Reads the output format and time unit, then walks domains 0 to 7, taking source indexes from
     * 0 until the first missing one, and sets up one track each. It returns -10 so the move to
     * status 3 completes asynchronously.
     */
    private int setup() {
        mConfig.setFilter(this);
        mOutFormat = mConfig.get(VE.paramIo(1, 22), 0);
        mOutTimeUnit = mConfig.get(VE.paramIo(1, 63),
                1000000L);// us
        final KVSet rootSource = (KVSet) mConfig.get(39);

        KVSet dataSourceConfig;
        int trackIndex = 0;
        for (int domainIndex=0; domainIndex < 8; domainIndex ++) {
            int sourceIndex = 0;
            while ((dataSourceConfig = (KVSet) mConfig.get(VE.paramDomainIoId(
                    domainIndex, 1, sourceIndex, 6)))
                    != null) {
                int trackId = dataSourceConfig.get(VE.paramIo(0, 55), -1);
                // A track id comes from io(0,55) and falls back to io(1,55).
                if (trackId < 0) trackId = (Integer) dataSourceConfig.get(VE.paramIo(1, 55));
                Logger.i(mName, "setup track id:" + Integer.toHexString(trackId));
                setupDataTrack(rootSource, dataSourceConfig, trackId);
                trackIndex ++;
                sourceIndex ++;
            }
        }

        // With no configured tracks, the root source alone becomes one element with format 0.
        if (trackIndex == 0 && rootSource != null) {
            Element elementVideo = ElementManager.createElement(
                    this, mUsage, 0, rootSource);
            if (elementVideo == null) return -1;
            else {
                Logger.i(mName, "data track source:" + elementVideo.name());
                elementVideo.setOwner(this);
                elementVideo.setUsage(VE.flagOn(elementVideo.usage(), 1));
                elementVideo.config().extend(rootSource);
                elementVideo.config().extend(mConfig);
                elementVideo.addObserver(mSubObservers);
                final Element element = elementVideo;
                mObserverPool.foreach(new VE.ForeachHandle() {
                    @Override
                    public boolean foreach(Object v) {
                        Message obs = (Message) v;
                        KVSet observerParam = obs.peekContent();
                        if (observerParam != null &&
                                observerParam.get(81, -1) ==
                                        VE.targetId(element.type(), element.domain())) {
                            element.addObserver(obs);
                        }
                        return true;
                    }
                });
                mSubElements.add(elementVideo);

                elementVideo.changeStatus(3, 1);
            }
        } else if (mInputTrackCount == 0){
            return -1; // 失败
        } else {
            // An output format of Integer.MIN_VALUE means exactly one output port; otherwise
            // config io(1,56) sets the count, defaulting to the input track count.
            if (mOutFormat == Integer.MIN_VALUE) mOutputTrackCount = 1;
            else mOutputTrackCount = mConfig.get(VE.paramIo(1, 56), mInputTrackCount);
            mConfig.set(VE.paramIo(0, 56), mInputTrackCount);
        }

        //模拟收到PORT_ADDED消息
        if (Logger.getIsDebug()) Logger.d(mName, "mInPorts.size " + mInPorts.size());
        // Each input port is announced to this element as if it had just been added, and gets one
        // 4116 message per catch slot, so observers learn how many buffers they may write.
        if (mInPorts.size() > 0) {
            for (final DataPort dataPort: mInPorts) {
                new Message(4107, this, new KVSet().set(
                        5, dataPort)).post();

                for (int i=0; i<dataPort.getMaxCatchCount(); ++i) {
                    new Message(4116, this, dataPort)
                            .post();// 通知给端口分配数量
                }
            }
        }

        return -10;
    }

    @Override
    public int changeKVSetContent(KVSet msgParam, int key, Object value) {
        super.changeKVSetContent(msgParam, key, value);
        // 将configure操作同步到子元素
        for (Element e: mSubElements) {
            e.config().set(key, value);
        }

        if (key == 110) {
            mNeedSeekForVC = true;
            Logger.i(mName, "changeKVSetContent need seek for voice change");
        }

        // 时间偏移变化同步到输出DataPort
        if (key == 47) {
            for (DataPort dataPort : mOutPorts) {
                KVSet dataSource = (KVSet) dataPort.config().get(VE.paramIo(1, 6));
                if (!dataSource.get(68, Boolean.FALSE)) {
                    dataPort.setTimeOffset((Long) value);
                }
            }
        }

        return 0;
    }

    @Override
    public int onMessageReceived(Message msg) {
        Message obs;

        int id = msg.what();
        KVSet msgParam = msg.peekContent();
        boolean delegated = false;

        switch (id) {
            case 4102: {
                int ret = onSeekTime(msg);
                if (ret == -21) {
                    mPendingQueue.clear(4102);
                }
                return ret;
            }
            // Adds a track at runtime. A sub-element with usage flag 5 whose io(1,57) config list
            // already holds this config receives it; otherwise a new data track is set up.
            case 4104: {
                KVSet c = (KVSet) msgParam.get(VE.paramIo(1, 6));
                c.set(59, Boolean.TRUE);// 两者相邻情况

                int trackId = c.get(VE.paramIo(0, 55), -1);
                int inTrackId = c.get(VE.paramIo(1, 55), -1);
                if (trackId < 0) {
                    trackId = inTrackId;
                }

                for (Element e: mSubElements) {
                    if (VE.flagIsOn(e.usage(), 5)) {
                        ArrayList<KVSet> configs = (ArrayList<KVSet>) e.config().get(VE.paramIo(
                                1, 57));
                        if (configs.size() == 0) {
                            c.setFrom(39, mConfig);
                            e.config().set(VE.paramIo(1, 6), c);
                        }

                        if (configs.contains(c)) {
                            e.asyncCommand(4104,
                                    new KVSet().set(VE.paramIo(1, 6), c));
                            return 0;
                        }
                    }
                }

                setupDataTrack((KVSet)mConfig.get(39),
                        c, trackId);
                return 0;
            }
            case 4107:
                return onPortAdded(msg.sender(), msgParam);
            case 4109:
                return onSubStatusChanged(msg.sender(), msgParam.get(3, 0), msgParam);
            case 4125:
                for (Element e : mSubElements) {
                    e.asyncCommand(new Message(4125));
                }
                break;
            // When an external observer takes the message, -13 is returned with this pipeline as
            // sender.
            case 4130:
                // 重定向到外部
                if (mObserverPool.redirect(msg, 4130)) {
                    msg.setSender(this);
                    return -13;
                }
                break;
            case 4148:
                for (Element e: mSubElements) {
                    if (VE.flagIsOn(e.usage(), 8)) {
                        e.asyncCommand(msg);
                    }
                }
                break;
            // Resets every sub-element, then clears the output position and input track count so a
            // later setup counts tracks from zero.
            case 4118:
                for (Element e : mSubElements) {
                    e.asyncCommand(4118, null);
                }
                onStatusChanged(1);
                mOutputTime = 0;
                mInputTrackCount = 0;
                break;
            case 4119:
                Logger.i(mName, "flush start");
                int count = 0;
                for (Element element: mSubElements) {
                    if (VE.flagIsOn(element.usage(), 4)) {
                        count ++;
                    }
                }
                // The flush message finishes only after each flag-4 sub-element's 4110 message
                // finishes, since each is registered to notify it.
                msg.addFinishCount(count);
                msg.enableFlag(5);
                for (Element element: mSubElements) {
                    if (VE.flagIsOn(element.usage(), 4)) {
                        obs = new Message(4110, element);
                        obs.addFinishNotify(msg);
                        Logger.i(mName, "flush cmd to " + element.name());
                        obs.post();
                    }
                }
                break;
            // A sub-element error ends any seek state, flushes the processing queue, flushes the
            // pending queue after scheduling 4098 next, and reports the error.
            case 4114:
                if (mStatus == 7) {
                    mStatus = mPreStatus;
                    mPreStatus = 7;
                }
                mProcessingQueue.flush();
                mPendingQueue.scheduleNext(4098);
                mPendingQueue.flush();
                onError(msgParam);
                break;
            case 4115: {
                // For example, with two output ports the first report leaves the seek running and
                // the second finishes 4102 with 0, which fires the seek-done callback.
                mDataAvailablePort ++;
                if (mStatus == 7 && mDataAvailablePort >= mOutPorts.size()) {
                    mStatus = mPreStatus;
                    mPreStatus = 7;// 避免上面重复进入

                    Logger.i(mName, "finish msg MSG_SEEK_TIME");

                    mProcessingQueue.finish(4102, 0);
                    mPendingQueue.scheduleNext(4102);
                }

                // 带上发送者
                mObserverPool.notify(msg.sender(), 4115);
                break;
            }
            case 4116:
                mObserverPool.notify(msg.sender(), 4116);
                break;
            default:
                // Key 81 may match several sub-elements; each receives the message, and only when
                // none match does Element handle it.
                int objProp;
                if (msgParam != null) {
                    objProp = msgParam.get(81, -1);
                } else {
                    objProp = -1;
                }
                if (objProp != -1) {
                    for (Element element : mSubElements) {
                        if (objProp == VE.targetId(element.type(), element.domain())) {
                            element.asyncCommand(msg);
                            delegated = true;
                        }
                    }
                }

                if (!delegated) {
                    return super.onMessageReceived(msg);
                }
                break;
        }

        return 0;
    }

    @Override
    public int onStatusChanged(int reference) {
        if (reference == 5 && (mTargetStatus == 8
                        || mTargetStatus == 2)) {
            for (Element element : mSubElements) {
                element.enableUsage(7);
                for (DataPort dataPort : element.portList(1)) {
                    dataPort.enableUsage(7);
                }
            }
            for (Element element : mSubElements) {
                if (VE.flagIsOn(element.usage(), 4)) {
                    element.syncCommand(4110, 2 * 1000);
                }
            }
            for (Element element : mSubElements) {
                element.changeStatus(2, 1);
            }
        } else if (reference == 2 && mTargetStatus == 8) {
            for (Element element : mSubElements) {
                element.changeStatus(8, 1);
            }
        }

        int res = super.onStatusChanged(reference);

        if (mTargetStatus == 0) {
            mPendingQueue.scheduleNext(4102);
        }

        return res;
    }

    @Override
    public int onTransformStatus(int status, KVSet c) {
        int res;

        Logger.i(mName, "override transform status from " +
                VE.STATUS_NAME[mStatus] + " to:" + VE.STATUS_NAME[status]
                + ",SubElements.size="+mSubElements.size());
        if (status == 3) {
            res = setup();
        } else if (status == 4) {
            res = (mStatus == 3 ? -10 : 0);

            for (DataPort port : mOutPorts) {
                port.setStatus(4);
            }
        } else if ((mStatus == 4 || mStatus == 7)
                && status == 5) {
            for (DataPort port : mOutPorts) {
                port.setStatus(5);
            }

            if (mSubElements.size() > 0
                    && (mTargetStatus == 8 || mTargetStatus == 2)) {
                for (Element element: mSubElements) {
                    element.changeStatus(5, 1);
                }

                if (mStatus == 7) {
                    mProcessingQueue.finish(4102, -7);
                }
                mPendingQueue.finish(4102, -7);

                res = -10;
            } else {
                res = 0;
            }
        } else if (status == 2) {
            for (Element e : mSubElements) {
                e.enableUsage(7);
            }

            if (mStatus == 7) {
                mProcessingQueue.finish(4102, -7);
            }
            mPendingQueue.finish(4102, -7);

            for (Element e : mSubElements) {
                if (VE.flagIsOn(e.usage(), 4)) {
                    e.syncCommand(4110, 2000);
                }
            }
            res = super.onTransformStatus(status, c);
        } else {
            res = super.onTransformStatus(status, c);
        }

        return res;
    }

    @Override
    public boolean portReady(int inOrOut) {
        if (inOrOut == 0) {
            // Input readiness needs exactly the counted number of input ports, while output
            // readiness only needs at least the expected count.
            return (mInPorts.size() == mInputTrackCount);
        } else return mOutPorts.size() >= mOutputTrackCount;
    }

    public void seekTo(long timeUs) {
        // Queues a seek message carrying the time under key 12 and key 61 set to true; it is
        // handled by onSeekTime on the message thread.
        asyncCommand(4102, new KVSet().
                set(12, timeUs).
                set(61, Boolean.TRUE));
    }

    public void setContinuousSeekIntermediate(boolean isIntermediate) {
        // While set, VideoFilter requests imprecise frames on texture-caching ports whether or not
        // a seek is in progress.
        mIsContinuousSeekIntermediate = isIntermediate;
    }
}
