package com.vivo.weldezo;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a connected earbud (a device, which can't be had here): the earbud's side of the
 * RFCOMM link on Robolectric's Bluetooth shadows. It reads the GAIA frames the program writes
 * (0xFF, version, flags, payload length, vendor, command, payload, a checksum byte when flag 1 is
 * set), records each as "vendor:command", and acknowledges the ones it knows (command | 0x8000, a
 * status byte, then the data) from the state it keeps: its batteries, ears, versions, model and
 * features, and each setting as it was last set. A setting is set by command c (256..511) and
 * queried by command c + 256; a query that carries a selector byte gets the value set with it.
 */
final class Earbud {
    /** The features of the bundled model (tws_config.json) as the earbud reports them: (id, version) pairs. */
    static final int[] FEATURES = {
        1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1, 9, 1, 11, 1, 12, 2, 13, 1, 14, 1, 17, 3, 18, 1, 19, 1,
        22, 1, 23, 1, 25, 1, 26, 1, 27, 1, 33, 1, 34, 1, 35, 1, 36, 1};
    /** The model number of the bundled entry. */
    static final int MODEL = 28;

    // The earbud's vendor id and its GAIA service, as the program's UUID lists name them.
    static final UUID EARBUD_ID = UUID.fromString("8486eb03-d102-11e1-9b23-00025b00a5a5");
    static final UUID EARBUD_SERVICE = UUID.fromString("00000837-d102-11e1-9b23-00025b00a5a5");

    int protocolVersion = 1;
    int leftBattery = 80;
    int rightBattery = 70;
    int caseBattery = 60;
    /** Both earbuds in the ears (left bit 4, right bit 8). */
    int earState = 12;
    int model = MODEL;
    int leftVersion = 0x0102;
    int rightVersion = 0x0102;
    int caseVersion = 1;
    int[] features = FEATURES;
    /** The flash the earbud has for a theme tone, in bytes. */
    int themeToneFlash = 512 * 1024;
    /** The theme tone it plays: resId and checksum (zeros: its own default tone). */
    byte[] themeTone = new byte[20];
    /** The tone file it received whole (null before a transfer). */
    byte[] toneFile;
    /** The file transfer under way: its length and checksum, and the data so far. */
    long transferLength;
    byte[] transferChecksum = new byte[16];
    final ByteArrayOutputStream transfer = new ByteArrayOutputStream();
    /** Each setting as it was last set, by its set command (the value set with each selector kept apart). */
    final Map<Integer, List<byte[]>> settings = new ConcurrentHashMap<>();

    final List<String> received = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> payloads = new ConcurrentHashMap<>();
    final BluetoothDevice device;
    final DataInputStream in;
    final OutputStream out;

    /**
     * A bonded earbud of the bundled model, connected as a phone reports it (headset and media
     * profiles), with the program told that the user granted Bluetooth: the program's service
     * connects to it.
     */
    static Earbud connect() {
        DevicePageJobsTest.startDataBus();
        ShadowEnvironment.addExternalDir("emulated/0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothDevice device = StartProgram.bondEarbud();
        shadowOf(device).setName(MainScreenJobsTest.EARBUD_NAME);
        shadowOf(device).setUuids(new ParcelUuid[]{new ParcelUuid(EARBUD_ID), new ParcelUuid(EARBUD_SERVICE)});
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        Earbud earbud;
        try {
            earbud = new Earbud(device, device.createRfcommSocketToServiceRecord(EARBUD_SERVICE));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.vivo.tws.btpermission_scan_connect.thirdapp")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return earbud;
    }

    Earbud(BluetoothDevice device, BluetoothSocket socket) {
        this.device = device;
        in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        out = shadowOf(socket).getInputStreamFeeder();
        Thread reader = new Thread(this::run);
        reader.setDaemon(true);
        reader.start();
    }

    /** Gives a setting the value it has before the program sets it (as set with its set command). */
    void set(int command, int... value) {
        store(command, bytes(value));
    }

    /** The setting's value as it was last set, or null. */
    byte[] setting(int command) {
        List<byte[]> values = settings.get(command);
        return values == null ? null : values.get(0);
    }

    void store(int command, byte[] value) {
        List<byte[]> values = settings.computeIfAbsent(command, c -> new CopyOnWriteArrayList<>());
        values.removeIf(old -> old.length == 0 || value.length == 0 || old[0] == value[0]);
        values.add(0, value);
    }

    /** The data the earbud answers a command with, or null for a command it does not know. */
    byte[] answer(int vendor, int command, byte[] payload) {
        if (vendor == 10 && command == 768) {
            return bytes(protocolVersion);
        }
        if (vendor != 27) {
            return null;
        }
        switch (command) {
            case 519:
                return bytes(leftBattery, rightBattery, caseBattery, 0);
            case 521:
                return bytes(leftVersion >> 8, leftVersion, 1, rightVersion >> 8, rightVersion, 1, model, caseVersion, 1, 1);
            case 525:
                return bytes(earState);
            case 541:
                return bytes(features);
            case 346:
                return setThemeTone(payload);
            case 602:
                return themeTone.clone();
            case 603:
                return bytes(themeToneFlash >> 24, themeToneFlash >> 16, themeToneFlash >> 8, themeToneFlash);
            case 612:
                return transfer(payload);
            default:
                break;
        }
        if (command >= 256 && command < 512) {
            store(command, payload);
            return payload;
        }
        List<byte[]> values = command >= 512 && command < 768 ? settings.get(command - 256) : null;
        if (values == null) {
            return null;
        }
        for (byte[] value : values) {
            if (payload.length == 0 || value.length >= payload.length
                    && Arrays.equals(Arrays.copyOf(value, payload.length), payload)) {
                return value;
            }
        }
        return null;
    }

    /**
     * set_theme_tone (resId, then the first 16 bytes of the tone file's SHA-256): the earbud plays
     * the tone once it holds a file of that checksum (status 0), else it asks for the file (status
     * 1). A zero checksum is its own default tone.
     */
    byte[] setThemeTone(byte[] payload) {
        byte[] tone = Arrays.copyOf(payload, 20);
        byte[] checksum = Arrays.copyOfRange(tone, 4, 20);
        boolean held = Arrays.equals(checksum, new byte[16])
                || toneFile != null && Arrays.equals(checksum, Arrays.copyOf(sha256(toneFile), 16));
        if (held) {
            themeTone = tone;
        }
        byte[] answer = Arrays.copyOf(tone, 21);
        answer[20] = (byte) (held ? 0 : 1);
        return answer;
    }

    /**
     * The file transfer (command 612): an opcode, then its body. Session, sync (length, purpose,
     * checksum), start (offset: the rest comes as one block), data (sequence with bit 15 on the
     * last packet; only the last is answered, with the saved length), validation (the SHA-256 of
     * what came against the sync's checksum; a valid file is kept), abort.
     */
    byte[] transfer(byte[] payload) {
        switch (payload[0] & 0xFF) {
            case 1:
                return bytes(0x81, 0, 1);
            case 2:
                transferLength = readInt(payload, 1);
                transferChecksum = Arrays.copyOfRange(payload, 6, 22);
                transfer.reset();
                return Arrays.copyOf(bytes(0x82, 2), 22);
            case 3: {
                long offset = readInt(payload, 1);
                long block = transferLength - offset;
                return bytes(0x83, (int) (offset >> 24), (int) (offset >> 16), (int) (offset >> 8), (int) offset,
                        (int) (block >> 24), (int) (block >> 16), (int) (block >> 8), (int) block);
            }
            case 4: {
                transfer.write(payload, 3, payload.length - 3);
                if ((payload[1] & 0x80) == 0) {
                    return null;
                }
                int size = transfer.size();
                byte[] saved = Arrays.copyOf(bytes(0x84, size >> 24, size >> 16, size >> 8, size), 21);
                System.arraycopy(transferChecksum, 0, saved, 5, 16);
                return saved;
            }
            case 5: {
                byte[] file = transfer.toByteArray();
                boolean valid = Arrays.equals(Arrays.copyOf(sha256(file), 16), transferChecksum);
                if (valid) {
                    toneFile = file;
                }
                return bytes(0x85, valid ? 1 : 0);
            }
            case 6: {
                byte[] answer = Arrays.copyOf(bytes(0x86, payload[1]), 18);
                System.arraycopy(payload, 2, answer, 2, Math.min(16, payload.length - 2));
                return answer;
            }
            default:
                return null;
        }
    }

    static long readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFFL) << 24 | (bytes[offset + 1] & 0xFFL) << 16 | (bytes[offset + 2] & 0xFFL) << 8
                | bytes[offset + 3] & 0xFFL;
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void run() {
        try {
            while (true) {
                if (in.readUnsignedByte() != 0xFF) {
                    continue;
                }
                in.readUnsignedByte();
                int flags = in.readUnsignedByte();
                byte[] payload = new byte[in.readUnsignedByte()];
                int vendor = in.readUnsignedShort();
                int command = in.readUnsignedShort();
                in.readFully(payload);
                if ((flags & 1) != 0) {
                    in.readUnsignedByte();
                }
                payloads.put(vendor + ":" + command, payload);
                received.add(vendor + ":" + command);
                byte[] data = answer(vendor, command, payload);
                if (data != null) {
                    byte[] ack = new byte[data.length + 1];
                    System.arraycopy(data, 0, ack, 1, data.length);
                    send(vendor, command | 0x8000, ack);
                }
            }
        } catch (IOException e) {
            // The program closed the link.
        }
    }

    /** Sends a frame to the program: an acknowledgement, or a report the earbud makes on its own. */
    synchronized void send(int vendor, int command, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[]{(byte) 0xFF, 1, 0, (byte) payload.length,
                (byte) (vendor >> 8), (byte) vendor, (byte) (command >> 8), (byte) command});
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
