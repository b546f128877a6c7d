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
    /** The phone this earbud is connected from, as it knows it (27:608): address and name. */
    String phoneAddress = "02:00:00:00:00:01";
    String phoneName = "Phone";
    /** The devices paired with the earbud (27:585), the phone first: each connected or not. */
    final List<Paired> paired = new CopyOnWriteArrayList<>(Arrays.asList(new Paired(phoneAddress, 0x5a020c, phoneName, 1)));
    /** The fit test (27:562): 3 while ready to test, 2 once done; and how each ear sealed in it (0 well, 1 loosely). */
    int fitStatus = 3;
    int leftSeal = 0;
    int rightSeal = 0;
    /** The body temperature the earbud measures (27:576), in 0.01 °C. */
    int bodyTemperature = 3650;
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
            case 585:
                return pairedDevices();
            case 588:
                // Dual connection: on when last set so (27:332 carries the phone's address, then the flag).
                byte[] dual = setting(332);
                return bytes(dual == null ? 0 : dual[dual.length - 1]);
            case 608:
                return concat(macBytes(phoneAddress), bytes(phoneName.length()), phoneName.getBytes());
            case 330:
                // Connects and disconnects the devices listed (address, then 1 or 0): acknowledges the
                // request, then reports each result (27:587).
                store(command, payload);
                report(command, payload);
                for (int i = 0; i + 7 <= payload.length; i += 7) {
                    String mac = mac(payload, i);
                    for (Paired device : paired) {
                        if (device.mac.equals(mac) && device.state != payload[i + 6] && !mac.equals(phoneAddress)) {
                            device.state = payload[i + 6];
                            report(587, concat(macBytes(mac), bytes(device.state)));
                        }
                    }
                }
                return null;
            case 576:
                // A stable measure: its type (0), the earbud's time in seconds, the temperature.
                long now = System.currentTimeMillis() / 1000;
                return bytes(0, (int) (now >> 24), (int) (now >> 16), (int) (now >> 8), (int) now,
                        bodyTemperature >> 8, bodyTemperature);
            case 562:
                return bytes(fitStatus, fitStatus == 2 ? leftSeal : 0, fitStatus == 2 ? rightSeal : 0, 0);
            case 306:
                // Starts the fit test (1, then 0) or stops it (0): acknowledges, and once it has
                // measured, reports the result (27:562).
                store(command, payload);
                report(command, payload);
                fitStatus = payload.length > 0 && payload[0] == 1 ? 2 : 3;
                if (fitStatus == 2) {
                    report(562, answer(vendor, 562, new byte[0]));
                }
                return null;
            case 333:
                // Removes the device (its address, then the phone's) and answers that it did.
                String removed = mac(payload, 0);
                boolean found = paired.removeIf(device -> device.mac.equals(removed));
                return concat(bytes(found ? 1 : 0), payload);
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

    /** Sends a report the earbud makes on its own, in the form of an answer (status 0, then the data). */
    void report(int command, byte[] data) {
        try {
            send(27, command | 0x8000, concat(bytes(0), data));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The paired devices as 27:585 lists them: their count, then address, class, state, name length and name of each. */
    byte[] pairedDevices() {
        byte[] list = bytes(paired.size());
        for (Paired device : paired) {
            list = concat(list, macBytes(device.mac), bytes(device.cod >> 16, device.cod >> 8, device.cod, device.state,
                    device.name.length()), device.name.getBytes());
        }
        return list;
    }

    /** A device paired with the earbud. */
    static final class Paired {
        final String mac;
        final int cod;
        final String name;
        volatile int state;

        Paired(String mac, int cod, String name, int state) {
            this.mac = mac;
            this.cod = cod;
            this.name = name;
            this.state = state;
        }
    }

    static byte[] macBytes(String mac) {
        byte[] bytes = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    static String mac(byte[] bytes, int offset) {
        StringBuilder mac = new StringBuilder();
        for (int i = offset; i < offset + 6; i++) {
            mac.append(i > offset ? ":" : "").append(String.format("%02X", bytes[i] & 0xFF));
        }
        return mac.toString();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part, 0, part.length);
        }
        return all.toByteArray();
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
