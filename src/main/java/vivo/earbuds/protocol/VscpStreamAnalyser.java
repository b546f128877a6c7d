package vivo.earbuds.protocol;

import android.content.Context;

import alert.BluetoothAccountHelper;

import app.executor.UpgradeManager;
import app.tasks.DispatchRunnable;
import app.thread.NamedExecutor;

import io.messages.Listener;
import io.messages.Request2;

import logutil.TwsLogUtils;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Splits the VSCP byte stream into frames. A frame is the 0x21 start byte, the PDU length (two
 * bytes, high byte first), two 16-bit fields and then the PDU; each PDU becomes a VscpPacket for
 * the listener.
 */
public class VscpStreamAnalyser extends Request2 {
    private static final int HEADER_LENGTH = 7;
    private static final byte START = 0x21;

    /**
     * Position of the next byte within the current frame; 0 means waiting for the start byte. It
     * is kept between onData calls, so a frame may span several chunks.
     */
    public int mFrameOffset = 0;
    public final byte[] mHeader = new byte[HEADER_LENGTH];
    public byte[] mPdu = new byte[0];

    public VscpStreamAnalyser(Listener listener) {
        super(0, listener);
    }

    @Override
    public final void onData(byte[] stream) {
        for (byte data : stream) {
            // Bytes before a start byte are dropped.
            if (mFrameOffset == 0 && data != START) {
                continue;
            }
            if (mFrameOffset < HEADER_LENGTH) {
                mHeader[mFrameOffset] = data;
                mFrameOffset++;
                if (mFrameOffset == HEADER_LENGTH) {
                    int length = ((mHeader[1] & 0xFF) << 8) | (mHeader[2] & 0xFF);
                    mPdu = new byte[length];
                    if (length == 0) {
                        onFrame();
                    }
                }
                continue;
            }
            mPdu[mFrameOffset - HEADER_LENGTH] = data;
            mFrameOffset++;
            if (mFrameOffset == HEADER_LENGTH + mPdu.length) {
                onFrame();
            }
        }
        if (mFrameOffset > 0) {
            TwsLogUtils.logWarning("VscpStreamAnalyser", "hungry message, mFrameOffset=" + mFrameOffset);
        }
    }

    /**
     * Hands the finished PDU to the listener and resets for the next frame. With no listener the
     * frame is dropped, but the reset still happens.
     */
    private void onFrame() {
        Listener listener = (Listener) payload;
        if (listener != null) {
            VscpPacket packet = VscpPacket.fromPdu(mPdu);
            // Delivery runs on the upgrade manager's one-thread executor, not on the thread that
            // fed the bytes, so frames are handled one at a time in order, as for GAIA frames.
            UpgradeManager manager = UpgradeManager.getInstance();
            ((NamedExecutor) manager.connection).executor.submit(new DispatchRunnable(listener, 2, packet));
        }
        mFrameOffset = 0;
        mPdu = new byte[0];
    }

    // The analyser only parses bytes; the request roles of its base class do nothing here.
    @Override
    public void attachContext(Context context) {
    }

    @Override
    public void dispatchValues(String[] values) {
    }

    @Override
    public void finish() {
    }

    @Override
    public void onFailure(String message) {
    }
}
