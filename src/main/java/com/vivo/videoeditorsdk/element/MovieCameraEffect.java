/*
 * Builds the camera-driven movie element that createElement picks when usage flag 20 is on. Input
 * ports arrive through config key 4; the one with track type 0 becomes the base port and supplies
 * the MovieMeta that portReady uses to decide when enough inputs are connected. When the element
 * leaves status 3, setup starts the camera and creates an output port with format 1074790400. It
 * then hands the camera, ports and processors to a MovieInputProcessor and MovieOutputProcessor by
 * message 101. Afterwards most messages are forwarded to those processors with mRefreshType under
 * key 505, and freeData turns returned buffers into async 4137 commands.
 */
package com.vivo.videoeditorsdk.element;

import android.media.MediaFormat;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.camera.Camera;
import com.vivo.videoeditorsdk.element.processor.BaseInputProcessor;
import com.vivo.videoeditorsdk.element.processor.BaseOutputProcessor;
import com.vivo.videoeditorsdk.element.processor.movie.MovieInputProcessor;
import com.vivo.videoeditorsdk.element.processor.movie.MovieOutputProcessor;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.stream.movie.MovieManager;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.ArrayList;

import toolbar.MessageBuilder;

public class MovieCameraEffect extends Element implements MediaData.MediaDataProvider {
    private Camera mCamera;
    private DataPort mBasePort;
    private EGLHolder mShareHolder;
    private DataPort mOutPort;
    private BaseInputProcessor mInputProcessor;
    private BaseOutputProcessor mOutputProcessor;
    /**
     * 0 after 4116, 1 after 4149 and 2 after 4110; any non-zero value makes freeData send -1
     * instead of a timestamp.
     */
    private int mRefreshType = 0;
    private MovieMeta mBasicMeta;

    public MovieCameraEffect(int usage) {
        super(VE.GetId(), "movie_v23", 6, usage, 1);
        this.mDomain = 6;
        this.mConfig.set(VE.paramIo(0, 58), Integer.valueOf(VE.flagMake(0) | VE.flagMake(1)));
        this.mConfig.set(VE.paramIo(1, 58), Integer.valueOf(VE.flagMake(0)));
        // Registers this element as its config's filter; changeKVSetContent below handles keys 4
        // and 114.
        this.mConfig.setFilter(this);
        this.mInputProcessor = new MovieInputProcessor(this.mName, this);
        this.mOutputProcessor = new MovieOutputProcessor(this.mName, this);
    }

    @Override
    public int changeKVSetContent(KVSet config, int k, Object v) {
        // Key 114 stores the shared EGLHolder for setup, key 4 connects an input port, and all
        // other keys go to the base class. Both handled keys return 0.
        if (k != 4) {
            if (k != 114) {
                return super.changeKVSetContent(config, k, v);
            }
            this.mShareHolder = (EGLHolder) v;
        } else {
            DataPort port = (DataPort) v;
            // A port that is already connected is ignored, so setting key 4 twice with the same
            // port does nothing.
            if (!this.mInPorts.contains(port)) {
                KVSet portConfig = port.config();
                // The port config must hold a nested KVSet under io(1, 6); its key 83 gives the
                // track type, 0 when absent.
                KVSet trackConfig = (KVSet) portConfig.get(VE.paramIo(1, 6));
                int mTrackType = ((Integer) trackConfig.get(83, Integer.valueOf(0))).intValue();
                // Input formats of all connected ports are ORed together into mInFormat.
                this.mInFormat |= ((Integer) portConfig.get(22, Integer.valueOf(0))).intValue();
                Logger.i(this.mName, "trackType " + mTrackType + " port " + port);
                // Track type 0 marks the base port: setup copies its config for the output port
                // and reads its MediaFormat, and the MovieManager under key 84 supplies
                // mBasicMeta.
                if (mTrackType == 0) {
                    this.mBasePort = port;
                    this.mBasicMeta = ((MovieManager) trackConfig.get(84)).getBasicStream();
                }
                // Both processors learn of the port by message 100 before it is connected.
                new Message(100, this.mInputProcessor, new KVSet().set(4, port)).post();
                new Message(100, this.mOutputProcessor, new KVSet().set(4, port)).post();
                LogJoiner.x(mTrackType, " connect port : ", this.mName);
                this.mInPorts.add(port);
                port.setTimeUnit(1, 1000000L);
                port.setAutoNotifyReadable(true, true);
                port.connect(1, this);
            }
        }
        return 0;
    }

    @Override
    public int finalRelease() {
        // Detaches the camera's data handler after the base release.
        int status = super.finalRelease();
        if (this.mCamera != null) {
            this.mCamera.setDataHandler(null);
        }
        return status;
    }

    @Override
    public void freeData(DataPort port, MediaData buffer) {
        Logger.i(this.mName, "freeData " + buffer.mTimestamp);
        KVSet config = new KVSet();
        // While a refresh is pending the timestamp sent is -1. Otherwise a non-negative timestamp
        // is replaced by the buffer's original pts, or by the port's conversion when that is 0:
        // timestamp 40000 with original pts 0 sends port.convertTimeStamp(0, 40000). Negative
        // timestamps pass through unchanged.
        if (this.mRefreshType != 0) {
            config.set(12, -1L);
        } else {
            long mOriginPts;
            if (buffer.mTimestamp >= 0) {
                mOriginPts = buffer.mOriginPts;
                if (mOriginPts == 0) {
                    mOriginPts = port.convertTimeStamp(0, buffer.mTimestamp);
                }
            } else {
                mOriginPts = buffer.mTimestamp;
            }
            config.set(12, Long.valueOf(mOriginPts));
        }
        // Only buffers this element provided add track type, flags and id. Either way the result
        // goes out as async command 4137, which onMessageReceived forwards to both processors.
        if (buffer.mProvider == this) {
            config.set(83, buffer.mTrackType);
            config.set(103, buffer.mFlags);
            config.set(76, buffer.mId);
            asyncCommand(4137, config);
            return;
        }
        asyncCommand(4137, config);
    }

    /**
     * Broadcasts 4156 with the duration under key 12 and the track type under key 3; message 103
     * supplies them under keys 503 and 504.
     */
    private void notifyTrackInfo(long duration, int trackType) {
        KVSet content = new KVSet();
        content.set(12, Long.valueOf(duration));
        content.set(3, Integer.valueOf(trackType));
        Message notify = new Message(4156);
        notify.enableFlag(17);
        notify.setContent(content);
        broadcast(notify);
    }

    @Override
    public int onMessageReceived(Message message) {
        int what = message.what();
        KVSet content = message.peekContent();
        // A message without content gets an empty KVSet so defaults and key 505 can still be read
        // and set below.
        if (content == null) {
            content = new KVSet();
        }
        switch (what) {
            case 103:
                notifyTrackInfo(content.get(503, Long.valueOf(0)).longValue(), content.get(504, Integer.valueOf(0)).intValue());
                break;
            case 4116:
            case 4117:
                // Only 4116 resets mRefreshType to 0 and reaches the input processor; 4117 goes to
                // the output processor alone.
                if (what == 4116) {
                    this.mRefreshType = 0;
                    content.set(505, Integer.valueOf(this.mRefreshType));
                    new Message(what, this.mInputProcessor, content).post();
                }
                if (Logger.getIsDebug()) {
                    // The debug log reads mCamera and mOutPort, which exist only once setup has
                    // run.
                    Logger.d(this.mName, MessageBuilder.newBuilder(what, "receive message: ", " availableDataCount ").append(this.mCamera.availableDataCount()).append(" writableCount ").append(this.mOutPort.writableCount()).toString());
                }
                new Message(what, this.mOutputProcessor, content).post();
                break;
            case 4110:
            case 4115:
            case 4133:
            case 4137:
            case 4149:
            case 4160:
                // 4149 and 4110 set the refresh type; 4115, 4133, 4137 and 4160 keep the current
                // one.
                if (what == 4149) {
                    this.mRefreshType = 1;
                } else if (what == 4110) {
                    this.mRefreshType = 2;
                }
                content.set(505, Integer.valueOf(this.mRefreshType));
                // 4137 also goes to the output processor, with flag 1 enabled.
                if (what == 4137) {
                    Message outMsg = new Message(what, this.mOutputProcessor, content);
                    outMsg.enableFlag(1);
                    outMsg.post();
                }
                Message msg = new Message(what, this.mInputProcessor, content);
                msg.setSender(message.sender());
                // 4149 and 4110 block until the input processor has handled them, and the rest are
                // posted without waiting; the original sender is kept either way.
                if (what == 4149 || what == 4110) {
                    msg.postAndWaitDone();
                    break;
                }
                msg.post();
                break;
            default:
                return super.onMessageReceived(message);
        }
        return 0;
    }

    @Override
    public int onRelease() {
        Logger.i(this.mName, "onRelease");
        // Both processors get release message 102 and are dropped before the base class releases
        // the rest.
        if (this.mInputProcessor != null) {
            new Message(102, this.mInputProcessor).post();
            this.mInputProcessor = null;
        }
        if (this.mOutputProcessor != null) {
            new Message(102, this.mOutputProcessor).post();
            this.mOutputProcessor = null;
        }
        this.mShareHolder = null;
        super.onRelease();
        return 0;
    }

    private int setup() {
        Logger.i(this.mName, "setup");
        this.mCamera = Camera.getCameraInstance();
        // Returns -1 without creating ports when no camera instance is available.
        if (this.mCamera == null) {
            Logger.e(this.mName, "getCameraInstance fail");
            return -1;
        }
        // The camera's data handler stays this element until finalRelease clears it.
        this.mCamera.setDataHandler(this);
        this.mCamera.start();
        this.mRefreshType = 0;
        KVSet config = new KVSet();
        // mBasePort must already be connected through key 4 with track type 0. Its config is
        // copied and only the format changes, to 1074790400, the output format createElement
        // requires for this element.
        config.extend(this.mBasePort.config());
        config.set(22, Integer.valueOf(1074790400));
        this.mOutPort = new DataPort(config, 0);
        this.mOutPort.setTimeUnit(0, 1000000L);
        this.mOutPort.setOwner(this);
        // A positive debug cache size from VideoEditorConfig overrides the default of 2 buffers.
        int portSize = VideoEditorConfig.getDebugMovieEffectOutPortCacheSize();
        if (portSize > 0) {
            this.mOutPort.setMaxCatchCount(portSize);
        } else {
            this.mOutPort.setMaxCatchCount(2);
        }
        this.mOutPort.setAutoNotifyWriteable(true, true);
        this.mOutPorts.add(this.mOutPort);
        this.mOutPort.setStatus(4);
        this.mOutPort.enableLog(1, true);
        this.mOutPort.enableLog(0, true);
        this.mOutPort.connect(0, this);
        // The task config carries the camera, the output port, the base port's MediaFormat from
        // key 23, the shared EGL holder, both processors and key 119, and goes to each processor
        // with message 101.
        KVSet taskPortConfig = new KVSet();
        taskPortConfig.set(500, this.mCamera);
        taskPortConfig.set(501, this.mOutPort);
        KVSet inPortConfig = this.mBasePort.config();
        taskPortConfig.set(502, (MediaFormat) inPortConfig.get(23));
        taskPortConfig.set(516, this.mShareHolder);
        taskPortConfig.set(518, this.mInputProcessor);
        taskPortConfig.set(519, this.mOutputProcessor);
        taskPortConfig.set(119, inPortConfig.get(119));
        new Message(101, this.mInputProcessor, taskPortConfig).post();
        new Message(101, this.mOutputProcessor, taskPortConfig).post();
        // Observers receive the new output port under key 5 with notification 4107.
        this.mObserverPool.notify(this, 4107, new KVSet().set(5, this.mOutPort));
        // The async 4116 resets mRefreshType to 0 and posts the first 4116 to both processors, as
        // handled in onMessageReceived.
        Message msg = new Message(4116);
        msg.setSender(this);
        msg.enableFlag(4);
        asyncCommand(msg);
        return 0;
    }

    /**
     * Only leaving status 3 does work; setup's result, -1 or 0, is returned.
     */
    @Override
    public int onTransformStatus(int pre, KVSet content) {
        if (pre == 3) {
            return setup();
        }
        return 0;
    }

    @Override
    public void useData(DataPort port, MediaData buffer) {
    }

    /**
     * Index 1 is ready once setup has created the output port. Other indexes need mBasicMeta from
     * the base port and an input count fitting it: program version 2 or 3 with exactly 3 ports,
     * full beauty or portrait version 5 or more with exactly 1, or program version 1 with at least
     * 2. For example, version 1 with 2 ports is ready, while version 3 with 2 ports is not.
     */
    @Override
    public boolean portReady(int index) {
        int inputCount = 0;
        if (index == 1) {
            return this.mOutPort != null;
        }
        if (Logger.getIsDebug()) {
            Integer size;
            String str = this.mName;
            StringBuilder append = new StringBuilder().append("mInPorts.size ");
            ArrayList<DataPort> inPorts = this.mInPorts;
            if (inPorts == null) {
                size = null;
            } else {
                size = Integer.valueOf(inPorts.size());
            }
            Logger.d(str, append.append(size).append(" mBasicMetaStream ").append(this.mBasicMeta).toString());
        }
        if (this.mInPorts != null) {
            inputCount = this.mInPorts.size();
        }
        if (this.mBasicMeta == null) {
            return false;
        }
        if (this.mBasicMeta.getProgramVersion() == 2 && inputCount == 3) {
            return true;
        }
        if ((this.mBasicMeta.isFullBeauty() || this.mBasicMeta.getMoviePortraitVersion() >= 5) && inputCount == 1) {
            return true;
        }
        if (this.mBasicMeta.getProgramVersion() == 3 && inputCount == 3) {
            return true;
        }
        if (this.mBasicMeta.getProgramVersion() != 1 || inputCount < 2) {
            return false;
        }
        return true;
    }
}
