/*
 * Models a packet framed as a 2-byte vendor, a 2-byte command word whose top bit marks a status
 * packet, and a payload. A packet is built from raw bytes, from a payload plus vendor and command,
 * or as a status reply to another packet that carries one PacketType byte; getBytes writes the
 * same 4-byte header back. statusCode holds 256, outside any byte value, unless a status byte is
 * read, and checksum hashes vendor with command.
 */
package app.protocol3;

import app.packet.AddressedPacket;

import app.util2.CommonUtils;

import java.util.Objects;

public final class V1V2Packet implements AddressedPacket {
    public byte[] payload;
    public int command;
    public boolean isStatus;
    public String label;
    public int statusCode;
    public final int vendor;
    public int checksum;

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    public V1V2Packet(byte[] payload, int i, int i2) {
        this(i);
        this.command = i2;
        this.isStatus = false;
        if (payload == null) {
            payload = new byte[0];
        }
        this.payload = payload;
        // statusCode is the first payload byte read as signed (-128 to 127), unlike the unsigned
        // read in the byte-array constructor; an empty or null payload leaves 256.
        if (payload.length >= 1) {
            this.statusCode = payload[0];
        } else {
            this.statusCode = 256;
        }
        this.checksum = Objects.hash(Integer.valueOf(i), Integer.valueOf(i2));
    }

    public V1V2Packet(byte[] bytes) {
        this(CommonUtils.getShortFromByteArray(0, bytes));
        int shortFromByteArray = CommonUtils.getShortFromByteArray(2, bytes);
        // the top bit of the command word marks a status packet
        this.isStatus = (32768 & shortFromByteArray) > 0;
        // Example: word 0xC003 gives isStatus true and command 0x4003, which is 16387.
        int i = shortFromByteArray & 32767;
        this.command = i;
        this.payload = CommonUtils.copyOfRangeBytes(bytes, 4, bytes.length - 4);
        // Only command 16387 with at least one payload byte sets statusCode, as the unsigned first
        // payload byte.
        this.statusCode = (bytes.length <= 4 || i != 16387) ? 256 : CommonUtils.getUnsignedByte(4, bytes);
        this.checksum = Objects.hash(Integer.valueOf(this.vendor), Integer.valueOf(i));
    }

    public V1V2Packet(int i) {
        this.vendor = i;
    }

    public V1V2Packet(V1V2Packet source, PacketType packetType) {
        this(source.vendor);
        this.command = source.command;
        // The reply keeps vendor and command, sets the status flag and carries the PacketType
        // value as its sole payload byte.
        this.isStatus = true;
        this.payload = new byte[]{(byte) packetType.getValue()};
        this.statusCode = 256;
        this.checksum = Objects.hash(Integer.valueOf(this.vendor), Integer.valueOf(this.command));
    }

    public byte[] getBytes() {
        byte[] payload = this.payload;
        byte[] bytes = new byte[payload.length + 4];
        CommonUtils.putShortToByteArray(bytes, this.vendor, 0);
        CommonUtils.putShortToByteArray(bytes, this.isStatus ? this.command | 32768 : this.command, 2);
        System.arraycopy(payload, 0, bytes, 4, payload.length);
        return bytes;
    }

    /** The command word, without the status flag. */
    public int getCommand() {
        return this.command;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public PacketType getStatus() {
        // Non-status packets and empty payloads report NO_STATUS.
        return this.isStatus && this.payload.length >= 1 ? PacketType.fromValue(this.payload[0]) : PacketType.NO_STATUS;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return "V1V2Packet{, vendor=" + CommonUtils.toHexShort(this.vendor) + ", command=" + CommonUtils.toHexShort(this.command) + '}';
    }
}
