/*
 * Packet with a message id, a 15-bit command, a flag bit and a byte payload. It is built three
 * ways: from a command and payload, as a flagged success reply to a received packet, or by parsing
 * raw bytes. getPayloadType rebuilds the 16-bit command word that the parsing constructor splits.
 * headerByte uses 256, outside the byte range, when no result code applies.
 */
package app.packet;

import net.melvilin.MessageFrame;
import protocol.Packet;
import app.dongle2.EarUtils;
import app.protocol3.PacketType;

import java.util.Objects;

/**
 * @class V1V2Packet
 * @brief V1V2 协议数据包
 */
public final class V1V2Packet extends MessageFrame implements Packet {

    /**
     * @details 命令字
     */
    public final int command;

    /**
     * @details 是否为返回状态命令
     */
    public final boolean flagged;

    /**
     * @details 载荷数据
     */
    public final byte[] payload;

    /**
     * @details 头部结果码
     */
    public final int headerByte;

    /**
     * @brief 根据命令字和载荷生成 V1V2Packet
     *
     * @param command 命令字
     * @param payload 载荷
     */
    public V1V2Packet(int command, byte[] payload) {
        super(10);
        this.command = command;
        this.flagged = false;
        // A null payload becomes empty; the header is the first payload byte read as signed, so
        // 0xFF yields -1.
        this.payload = payload == null ? new byte[0] : payload;
        this.headerByte = this.payload.length >= 1 ? this.payload[0] : 256;
        Objects.hash(10, command);
    }

    /**
     * @brief 根据from生成带成功状态的 v1v2 Packet
     *
     * @param from 原数据帧
     */
    public V1V2Packet(V1V2Packet from) {
        // The reply keeps the request's message id and command, sets the flag and carries only the
        // success status byte.
        super(from.messageId);
        final PacketType status = PacketType.SUCCESS;
        this.command = from.command;
        this.flagged = true;
        this.payload = new byte[]{ (byte)status.getValue() };
        this.headerByte = 256;
        Objects.hash(from.messageId, command);
    }

    @Override
    public int getCommand() {
        return command;
    }

    /**
     * @brief 行为命令是否带有特殊flag
     */
    @Override
    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public boolean isSpecialCommand() {
        return command == 0x4003;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public boolean hasExtendedHeader() {
        return false;
    }

    @Override
    public String toString() {
        return "V1V2Packet{" +
                ", vendor=" + EarUtils.toHex16(messageId) +
                ", command=" + EarUtils.toHex16(command) +
                '}';
    }

    /**
     * 命令字，带flag时置最高位
     */
    @Override
    public int getPayloadType() {
        // For example, a flagged command 0x0012 gives 0x8012, the same word the parsing
        // constructor splits back into flag and command.
        int commandAndFlag = flagged ? 0x8000 : 0x0000;
        return commandAndFlag | command;
    }

    /**
     * @details 从原始字节解析
     *
     * @param buf 原始数据
     */
    public V1V2Packet(byte[] buf) {
        // Bytes 0–1 give the message id, bytes 2–3 give the command word, and the payload is
        // everything from byte 4 on. The header code is read unsigned from byte 4 only for the
        // special command with a nonempty payload.
        super(EarUtils.getShortFromBytes(0, buf));
        int commandAndFlag = EarUtils.getShortFromBytes(2, buf);
        this.flagged = (commandAndFlag & 0x8000) > 0;
        this.command = commandAndFlag & 0x7fff;
        this.payload = EarUtils.subBytes(buf, 4, buf.length - 4);
        final int headerByte;
        if (buf.length > 4 && command == 0x4003) {
            headerByte = EarUtils.getUnsignedByte(buf, 4, 0);
        } else {
            headerByte = 256;
        }
        this.headerByte = headerByte;
        Objects.hash(messageId, command);
    }
}
