/*
 * Splits an incoming byte stream into frames and hands each frame, parsed into a message, to the
 * listener. onData runs a byte-at-a-time state machine. Its position is mFrameOffset, and its
 * flags, length and collected bytes live in mFrameState, so a frame split across calls resumes on
 * the next call. On the last byte it copies the collected bytes and picks a parser by the first
 * two bytes through ParserRegistry. It then builds a packet, submits delivery to the upgrade
 * manager's executor and resets for the next frame.
 */
package protocol.stream;

import alert.BluetoothAccountHelper;

import app.media.ui.TwsDispatchTask;

import app.dongle2.EarUtils;

import app.executor.UpgradeManager;
import app.thread.NamedExecutor;

import net.melvilin.MessageFrame;

import logutil.TwsLogUtils;

import io.messages.Listener;
import io.messages.Request2;

import app.packet.V1V2Packet;
import app.packet.ValueHolder;

import app.protocol.V3Command;
import app.protocol.V3Packet;
import app.protocol.V3PlainPacket;
import app.protocol.V3StatusPacket;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 实现GAIA协议的分帧处理
 */
public class StreamAnalyser extends Request2 {

    /**
     * Position within the current frame; 0 means waiting for a sync byte.
     */
    public int mFrameOffset = 0;
    /**
     * Holds the two length bytes when the length-extension flag is set.
     */
    public final byte[] mHeader = new byte[2];
    public final FrameState mFrameState = new FrameState();

    public StreamAnalyser(Listener listener) {
        super(0, listener);
        // Length starts at 0xFFFF so the end-of-frame check cannot match before the real length is
        // read at offset 3 or 4.
        mFrameState.state = 0x00;
        mFrameState.length = 0xFFFF;
    }

    @Override
    public final void onData(byte[] stream) {
        FrameState fs = mFrameState;
        byte[] buffer = fs.buffer;
        for (byte data : stream) {
            // While idle, any byte other than 0xFF is dropped; a 0xFF starts a frame at offset 0.
            if (mFrameOffset != 0x00 || data == (byte)0xFF) {
                FrameFlag CHECKSUM_FLAG = FrameFlag.CHECKSUM;
                FrameFlag LENGTH_EXTENSION_FLAG = FrameFlag.LENGTH_EXTENSION;
                switch (mFrameOffset) {
                    // Offset 0 is the sync byte and offset 1 is skipped; neither is stored.
                    case 0x00: case 0x01:
                        break;
                    case 0x02:
                        fs.state = data;
                        break;
                    case 0x03:
                        // Without extension, the single byte at offset 3 is the length; with
                        // extension, it is the first of two length bytes.
                        if (!LENGTH_EXTENSION_FLAG.isSet(fs.state)) {
                            fs.length = data & 0xFF;
                        } else {
                            mHeader[0] = data;
                        }
                        break;
                    case 0x04:
                        // Without extension there is no second length byte, so this case falls
                        // through and the byte at offset 4 is stored as the first frame byte.
                        if (LENGTH_EXTENSION_FLAG.isSet(fs.state)) {
                            mHeader[1] = data;
                            fs.length = EarUtils.getShortFromBytes(0, mHeader);
                            break;
                        }
                    default:
                        //校验和丢弃不需要进行解析
                        if ((CHECKSUM_FLAG.isSet(fs.state)
                                && mFrameOffset == fs.length + 8 + (LENGTH_EXTENSION_FLAG.isSet(fs.state) ? 1 : 0))) {
                            break;
                        }
                        // Stored bytes start right after the header: offset 4, or offset 5 with
                        // extension, maps to buffer index 0.
                        int offset = mFrameOffset - 4 - (LENGTH_EXTENSION_FLAG.isSet(fs.state) ? 1 : 0);
                        if (offset >= 0 && offset < buffer.length) {
                            buffer[offset] = data;
                        } else {
                            TwsLogUtils.logWarning("Frame", String.format("[addContent] offset (%1$d) is out of range (0, %2$d)", offset, buffer.length));
                        }
                }
                mFrameOffset++;
                //分帧结束
                if (mFrameOffset == fs.length + 8 + (CHECKSUM_FLAG.isSet(fs.state) ? 1 : 0) + (LENGTH_EXTENSION_FLAG.isSet(fs.state) ? 1 : 0)) {
                    Listener listener = (Listener) payload;
                    if (listener != null) {
                        // The frame is length + 4 bytes; at the 0xFFFF maximum that fills the
                        // whole 65539-byte buffer.
                        byte[] frame = new byte[fs.length + 4];
                        System.arraycopy(buffer, 0x00, frame, 0x00, frame.length);
                        BluetoothAccountHelper parsers = ParserRegistry.PARSERS;
                        // The short at bytes 0-1 selects the parser. Per ParserRegistry, keys 10
                        // and 27 map to type 0 and key 29 maps to type 1; any other key leaves msg
                        // null.
                        int parserKey = frame.length < 4 ? 0 : EarUtils.getShortFromBytes(0, frame);
                        ValueHolder parser = (ValueHolder) ((SparseArray) parsers.content).get(parserKey);
                        MessageFrame msg;
                        if (parser == null) {
                            TwsLogUtils.logError("ProtocolParserFactory", "no parser match : "
                                    + EarUtils.bytesToHex(EarUtils.subBytes(frame, 0, 8)));
                            msg = null;
                        } else {
                            // Type 0 wraps the whole frame. Other types split it into the short at
                            // 0, the short at 2 as the command and the rest as body, then pick the
                            // packet class by the command type's ordinal.
                            switch (parser.value) {
                                case 0:
                                    msg = new V1V2Packet(frame);
                                    break;
                                default: {
                                    int vendor = EarUtils.getShortFromBytes(0, frame);
                                    int commandValue = EarUtils.getShortFromBytes(2, frame);
                                    byte[] body = EarUtils.subBytes(frame, 4, frame.length - 4);
                                    V3Command command = new V3Command(commandValue);
                                    int kind = command.mType.ordinal();
                                    if (kind == 0 || kind == 1 || kind == 2) {
                                        msg = new V3PlainPacket(vendor, command, body);
                                    } else if (kind == 3) {
                                        msg = new V3StatusPacket(vendor, command, body);
                                    } else {
                                        msg = new V3Packet(vendor, command, body);
                                    }
                                    break;
                                }
                            }
                        }
                        // A null msg from an unmatched key is still submitted along with the
                        // listener.
                        UpgradeManager manager = UpgradeManager.getInstance();
                        // Delivery runs on the upgrade manager's one-thread executor, not on the
                        // thread that fed the bytes, so frames are handled one at a time in order.
                        TwsDispatchTask task = new TwsDispatchTask(listener, 25, msg);
                        ((NamedExecutor) manager.connection).executor.submit(task);
                    }
                    // State is reset after every completed frame, even when no listener is set, so
                    // the next 0xFF starts fresh.
                    TwsLogUtils.logInfo("GaiaStreamAnalyser", "reset");
                    fs.state = 0x00;
                    fs.length = 0xFFFF;
                    mFrameOffset = 0;
                }
            }
        }
        // A frame still open at the end of a chunk is kept for the next call. Only a warning is
        // logged, showing up to the first 32 bytes of this chunk decoded as UTF-8.
        if (mFrameOffset > 0) {
            StringBuilder builder = new StringBuilder("WARNING!!!, hungry message, mFrameOffset=").append(mFrameOffset)
                    .append(", stream=");
            int length = Math.min(stream.length, 32);
            String text;
            try {
                text = new String(stream, 0, length, StandardCharsets.UTF_8);
            } catch (Exception e) {
                TwsLogUtils.logException("Earphone-BytesUtils", "convert string fail", e);
                text = "";
            }
            TwsLogUtils.logWarning("GaiaStreamAnalyser", builder.append(text).toString());
        }
    }
}
