package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A ciphertext packet of the security key SDK: a header that names the key (version, type, name
 * and what the protocol version adds), followed by the body. build() writes header and packet
 * from the fields; the byte[] constructor reads them back.
 *
 * Header layout (big-endian): header length (2), body length (4), key version (2), key type (2),
 * protocol version (2, at offset 10), key name length (2) and UTF-8 key name, then the fields of
 * the protocol version, each as length (2) and bytes.
 */
public abstract class CipherPacket {
    public int keyVersion;
    public int keyType;
    public String keyName;
    public byte[] body;
    /** The header alone, after build(). */
    public byte[] header;
    /** Header followed by body, after build(). */
    public byte[] packet;

    protected CipherPacket() {
    }

    /** Reads a built packet; the protocol version at offset 10 has already been checked. */
    protected CipherPacket(byte[] data) throws SecurityKeyException {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            int headerLength = buffer.getShort() & 0xFFFF;
            int bodyLength = buffer.getInt();
            keyVersion = buffer.getShort() & 0xFFFF;
            keyType = buffer.getShort() & 0xFFFF;
            buffer.getShort();
            keyName = new String(readField(buffer), StandardCharsets.UTF_8);
            readExtra(buffer);
            if (buffer.position() != headerLength) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            if (bodyLength < 0 || data.length - headerLength != bodyLength) {
                throw new SecurityKeyException("crypto body problem", 151);
            }
            header = new byte[headerLength];
            System.arraycopy(data, 0, header, 0, headerLength);
            body = new byte[bodyLength];
            System.arraycopy(data, headerLength, body, 0, bodyLength);
            packet = data;
        } catch (BufferUnderflowException e) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
    }

    /** The protocol version written at offset 10. */
    protected abstract int protocolVersion();

    /** Writes the fields this protocol version adds to the header. */
    protected void writeExtra(ByteArrayOutputStream out) {
    }

    /** Reads the fields this protocol version adds to the header. */
    protected void readExtra(ByteBuffer buffer) {
    }

    public void build() {
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        writeField(extra, keyName == null ? new byte[0] : keyName.getBytes(StandardCharsets.UTF_8));
        writeExtra(extra);
        byte[] extraBytes = extra.toByteArray();
        int bodyLength = body == null ? 0 : body.length;
        int headerLength = 12 + extraBytes.length;
        ByteBuffer buffer = ByteBuffer.allocate(headerLength);
        buffer.putShort((short) headerLength);
        buffer.putInt(bodyLength);
        buffer.putShort((short) keyVersion);
        buffer.putShort((short) keyType);
        buffer.putShort((short) protocolVersion());
        buffer.put(extraBytes);
        header = buffer.array();
        packet = new byte[headerLength + bodyLength];
        System.arraycopy(header, 0, packet, 0, headerLength);
        if (bodyLength > 0) {
            System.arraycopy(body, 0, packet, headerLength, bodyLength);
        }
    }

    protected static void writeField(ByteArrayOutputStream out, byte[] value) {
        int length = value == null ? 0 : value.length;
        out.write((length >> 8) & 0xFF);
        out.write(length & 0xFF);
        if (length > 0) {
            out.write(value, 0, length);
        }
    }

    protected static byte[] readField(ByteBuffer buffer) {
        byte[] value = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(value);
        return value;
    }
}
