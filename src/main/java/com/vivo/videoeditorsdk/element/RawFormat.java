package com.vivo.videoeditorsdk.element;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.render.BlendRender;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.render.YUVReader;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Pipeline element that turns video texture frames (format 1048576) into raw NV12 frames (format
 * 1082130432). Each input texture is read back through YUVReader into a ByteBuffer, and the input
 * frame is released as soon as it has been read.
 */
public final class RawFormat extends Element implements MediaData.MediaDataProvider {
    private DataPort mInPort;
    private DataPort mOutPort;
    private EGLHolder mHolder;
    private YUVReader mYUVReader;
    private BlendRender mBlendRender;
    private int mWidth;
    private int mHeight;
    /**
     * Texture matrix of the input frames; a frame's config carries it only when it changes.
     */
    private float[] mMatrix;
    /**
     * NV12 buffers given back by freeData, reused while they still fit the frame size.
     */
    private final LinkedList<ByteBuffer> mBufferList = new LinkedList<>();

    public RawFormat(int usage) {
        super(VE.GetId(), "raw-format", 7, usage, 1);
        mDomain = 6;
        mConfig.set(VE.paramIo(0, 58), VE.flagMake(0));
        mConfig.set(VE.paramIo(1, 58), VE.flagMake(0));
        mConfig.setFilter(this);
    }

    /**
     * The buffer travels back through message 4137, so it is pooled on the element's own thread.
     */
    @Override
    public void freeData(DataPort port, MediaData data) {
        if (data.mProvider == this && data.mBuffer instanceof ByteBuffer) {
            asyncCommand(4137, new KVSet().set(64, data.mBuffer));
        }
    }

    @Override
    public void useData(DataPort port, MediaData data) {
    }

    @Override
    public boolean portReady(int type) {
        // Type 1 is the output side, which is ready only after setup has created the output port.
        if (type == 1) {
            return mOutPort != null;
        }
        return mInPorts.size() >= 1;
    }

    @Override
    public int changeKVSetContent(KVSet config, int id, Object value) {
        if (id == 4) {
            DataPort port = (DataPort) value;
            if (port != null && !mInPorts.contains(port)) {
                mInFormat = port.config().get(22, 0);
                mInPort = port;
                mInPorts.add(port);
                port.setTimeUnit(1, 1000000L);
                port.setAutoNotifyReadable(true, true);
                port.connect(1, this);
            }
            return 0;
        }
        return super.changeKVSetContent(config, id, value);
    }

    @Override
    public int onMessageReceived(Message msg) {
        switch (msg.what()) {
            case 4115:
            case 4116:
                return onProcessInputData();
            case 4110:
                if (mOutPort != null) {
                    mOutPort.flush();
                }
                return 0;
            case 4137: {
                ByteBuffer buffer = msg.peekContent().get(64, null);
                if (buffer != null && buffer.capacity() == mWidth * mHeight * 3 / 2) {
                    mBufferList.add(buffer);
                }
                return 0;
            }
            default:
                return super.onMessageReceived(msg);
        }
    }

    @Override
    public int onTransformStatus(int status, KVSet content) {
        if (status == 3) {
            return setup();
        }
        return 0;
    }

    @Override
    public int onRelease() {
        if (mBlendRender != null) {
            mBlendRender.release();
            mBlendRender = null;
        }
        if (mYUVReader != null) {
            mYUVReader.release();
            mYUVReader = null;
        }
        if (mHolder != null) {
            mHolder.release();
            mHolder = null;
        }
        mBufferList.clear();
        mInPort = null;
        mOutPort = null;
        return super.onRelease();
    }

    /**
     * Makes a pbuffer surface current on a context shared with the texture producers, then opens
     * the output port with the input config and the NV12 raw format.
     */
    private int setup() {
        try {
            mHolder = EGLHolder.createEGLHolder();
            mHolder.createPBufferSurface(0, 0);
            mHolder.makeCurrent(mHolder.getPBufferSurface());
        } catch (Exception e) {
            mErrorMsg = "create EGLHolder fail:" + e;
            return -1;
        }
        mYUVReader = new YUVReader();

        KVSet inConfig = mInPort.config();
        mWidth = inConfig.get(8, 0);
        mHeight = inConfig.get(9, 0);

        KVSet outConfig = new KVSet();
        outConfig.extend(inConfig);
        outConfig.set(22, VE.formatAddType(1082130432, 5));
        mOutFormat = VE.formatAddType(1082130432, 5);
        mOutPort = new DataPort(outConfig, 0);
        mOutPort.setTimeUnit(0, 1000000L);
        mOutPort.setOwner(this);
        mOutPort.setAutoNotifyWriteable(true, true);
        mOutPorts.add(mOutPort);
        mOutPort.setStatus(4);
        mOutPort.connect(0, this);
        mObserverPool.notify(this, 4107, new KVSet().set(5, mOutPort));

        Logger.i(mName, "setup done width:" + mWidth + " height:" + mHeight + " inFormat:" + mInFormat);
        return 0;
    }

    /**
     * Takes one texture frame, writes its NV12 copy to the output port and asks for the next one.
     * EOS is forwarded as is.
     */
    private int onProcessInputData() {
        if (mInPort == null || mOutPort == null || mOutPort.writableCount() < 1) {
            return -7;
        }
        MediaData inData = mInPort.readData();
        if (inData == null) {
            return -7;
        }
        if (inData.mEos) {
            mOutPort.sendEOS(inData.mTimestamp);
            mInPort.releaseData(inData);
            return 0;
        }

        // Size and matrix changes come with the frame that first uses them.
        if (inData.mConfig != null) {
            int width = inData.mConfig.get(8, mWidth);
            int height = inData.mConfig.get(9, mHeight);
            if (width != mWidth || height != mHeight) {
                mBufferList.clear();
            }
            mWidth = width;
            mHeight = height;
            mMatrix = (float[]) inData.mConfig.get(62, mMatrix);
        }

        // YUVReader samples a 2D texture, so a shared OES texture (type 2) is drawn into one first.
        int srcTex = inData.mId;
        int tmpTex = -1;
        if (VE.formatType(inData.mFormat) == 2) {
            if (mBlendRender == null) {
                mBlendRender = new BlendRender(true);
            }
            tmpTex = GlUtil.createTexture2D(mWidth, mHeight);
            mBlendRender.drawTexture(srcTex, mMatrix, 0, tmpTex, mWidth, mHeight);
            srcTex = tmpTex;
        }

        ByteBuffer buffer = mBufferList.isEmpty()
                ? ByteBuffer.allocate(mWidth * mHeight * 3 / 2) : mBufferList.removeFirst();
        buffer.position(0);
        buffer = mYUVReader.readRGBA2NV12(srcTex, buffer, mWidth, mHeight);
        buffer.position(0);
        if (tmpTex >= 0) {
            GlUtil.removeTexutre(tmpTex);
        }

        MediaData outData = mOutPort.obtainMediaDataObject();
        outData.mConfig = inData.mConfig;
        outData.mTimestamp = inData.mTimestamp;
        outData.mOriginPts = inData.mOriginPts;
        outData.mDuration = inData.mDuration;
        outData.mId = mOutputDataCount;
        outData.mBuffer = buffer;
        outData.mSize = buffer.remaining();
        outData.mFormat = mOutFormat;
        outData.mProvider = this;
        outData.mCount = 1;
        outData.mEos = false;

        // glReadPixels has finished with the texture, so the input frame goes back before the
        // output is written.
        mInPort.releaseData(inData);
        mOutPort.writeData(outData);
        ++mOutputDataCount;

        Message next = new Message(4116);
        next.setSender(this);
        next.enableFlag(4);
        asyncCommand(next);
        return 0;
    }
}
