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

import com.torviria.core.utils.ByteUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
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
 * queried by command c + 256; a query that carries a selector byte gets the value set with it. It
 * takes a firmware upgrade (vendor 10): the program's upgrade messages come in upgrade-control
 * frames (1602), the earbud's own go out as event notifications (16387, event 0x12).
 */
final class Earbud {
    /** The features of the bundled model (tws_config.json) as the earbud reports them: (id, version) pairs. */
    static final int[] FEATURES = {
        1, 1, 2, 1, 3, 9, 4, 1, 5, 1, 6, 1, 7, 1, 9, 1, 11, 1, 12, 2, 13, 1, 14, 1, 17, 3, 18, 1, 19, 1,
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
    /** Both earbuds linked to the case's pair (left bit 1, right bit 2). */
    int earbudsConnected = 3;
    int model = MODEL;
    int leftVersion = 0x0102;
    int rightVersion = 0x0102;
    int caseVersion = 1;
    /** The other earbud of the pair, and the project and chip platform the earbud names. */
    String peerAddress = "00:11:22:33:44:56";
    String project = "DPD2039";
    String platform = "QCC3046";
    int[] features = FEATURES;
    /** The ear shape the earbud's scan finds, reported (27:582) when a scan starts. */
    int scannerIndex = 2;
    /** The customised sound effects the earbud keeps (as 27:362 set them), by their id. */
    final Map<Long, byte[]> customizedEffects = new java.util.concurrent.ConcurrentSkipListMap<>();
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
    /** The upgrade protocol version the earbud speaks (4: it tells whether it commits silently). */
    int upgradeProtocol = 4;
    /**
     * The upgrade: the image the program announced (its size and the last four bytes of its MD5),
     * the bytes received so far, and the image the earbud took on the commit. An image names its
     * version in its first two bytes.
     */
    int imageSize;
    byte[] imageId = new byte[4];
    final ByteArrayOutputStream image = new ByteArrayOutputStream();
    volatile byte[] installed;
    /** Its logging: switched on (1) or off (0), and the level last set. */
    int logSwitch;
    int logLevel;
    /** The log each earbud keeps (left, right) until the phone has it delete them. */
    byte[][] logs = {"left earbud log".getBytes(), "right earbud log".getBytes()};
    /** The earbud the phone talks to (0 left, 1 right); a handover passes the link to the other. */
    int linkedEar;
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
    /** The phone's call and media profiles that report the earbud. */
    BluetoothHeadset headset;
    BluetoothA2dp a2dp;
    /** Out of reach (leave): it answers nothing. */
    volatile boolean away;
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
        shadowOf(device).setConnected(true);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        Earbud earbud = linked(device, headset, a2dp);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.vivo.tws.btpermission_scan_connect.thirdapp")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return earbud;
    }

    /** The earbud's side of the link the program makes next. */
    static Earbud linked(BluetoothDevice device, BluetoothHeadset headset, BluetoothA2dp a2dp) {
        Earbud earbud;
        try {
            earbud = new Earbud(device, device.createRfcommSocketToServiceRecord(EARBUD_SERVICE));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        earbud.headset = headset;
        earbud.a2dp = a2dp;
        return earbud;
    }

    /**
     * The earbud goes out of reach as a phone reports it: its call and media profiles drop, then its
     * link. It answers nothing more, and its last frame came from a thread that has ended, so the
     * program's next read fails as a phone's does when the link is lost.
     */
    void leave() throws InterruptedException {
        shadowOf(headset).removeDevice(device);
        shadowOf(a2dp).removeDevice(device);
        shadowOf(device).setConnected(false);
        profilesChanged(BluetoothProfile.STATE_DISCONNECTED, BluetoothProfile.STATE_CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        away = true;
        Thread last = new Thread(() -> report(519, answer(27, 519, new byte[0])));
        last.start();
        last.join();
    }

    /** The earbud back in reach with new levels: its new link for the program, its profiles connected again. */
    Earbud comeBack(int left, int right, int box) {
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        Earbud back = linked(device, headset, a2dp);
        back.leftBattery = left;
        back.rightBattery = right;
        back.caseBattery = box;
        shadowOf(device).setConnected(true);
        shadowOf(headset).addConnectedDevice(device);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        profilesChanged(BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTED);
        return back;
    }

    private void profilesChanged(int state, int previous) {
        for (String action : new String[]{BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothProfile.EXTRA_STATE, state).putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previous));
        }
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
        if (vendor == 10 && command >= 1600 && command <= 1602) {
            // Upgrade mode on, off, and the program's upgrade messages: each is acknowledged.
            if (command == 1602) {
                upgrade(payload);
            } else if (command == 1601 && installed != null) {
                // Out of upgrade mode with the new image: it reports its new version.
                report(521, answer(27, 521, new byte[0]));
            }
            return new byte[0];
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
            case 535:
                // The find-earphones sound (1 both, 2 left, 4 right; 0, 3 and 5 stop it): the
                // earbud answers what plays now and keeps it as its audio play state.
                byte[] playing = bytes(payload.length == 0 || payload[0] == 3 || payload[0] == 5 ? 0 : payload[0]);
                store(288, playing);
                return playing;
            case 527:
                return ByteUtils.macToBytes(peerAddress);
            case 539:
                return named(project, platform);
            case 541:
                return bytes(features);
            case 629:
                return bytes(earbudsConnected);
            case 258: {
                // A double click is set for one ear (the right ear's functions count from 16); the
                // earbud keeps and answers both ears' functions.
                byte[] both = setting(258) == null ? new byte[2] : setting(258).clone();
                both[payload[0] >= 16 ? 1 : 0] = payload[0];
                settings.remove(258);
                store(258, both);
                return both;
            }
            case 583:
                // The scanner form of the ear effect fetch: the effect last set (27:316).
                return setting(316);
            case 362:
                // A customised effect (four id bytes, state, volume, ten bands, name length and
                // name) is kept by its id; the answer is the result (0, done) and the effect.
                customizedEffects.put(new java.math.BigInteger(1, Arrays.copyOf(payload, 4)).longValue(), payload);
                byte[] result = new byte[payload.length + 1];
                System.arraycopy(payload, 0, result, 1, payload.length);
                return result;
            case 617: {
                // The customised effects: their count, then each effect.
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                list.write(customizedEffects.size());
                for (byte[] effect : customizedEffects.values()) {
                    list.write(effect, 0, effect.length);
                }
                return list.toByteArray();
            }
            case 326:
                // A started scan (1) ends with its report of the ear shape it found.
                store(command, payload);
                if (payload.length > 0 && payload[0] == 1) {
                    try {
                        send(27, 582 | 0x8000, bytes(0, scannerIndex));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return payload;
            case 585:
                return pairedDevices();
            case 588:
                // Dual connection: on when last set so (27:332 carries the phone's address, then the flag).
                byte[] dual = setting(332);
                return bytes(dual == null ? 0 : dual[dual.length - 1]);
            case 608:
                return concat(ByteUtils.macToBytes(phoneAddress), bytes(phoneName.length()), phoneName.getBytes());
            case 330:
                // Connects and disconnects the devices listed (address, then 1 or 0): acknowledges the
                // request, then, a moment later as a device takes a while to connect (the phone
                // arranges its list meanwhile), reports each result (27:587).
                store(command, payload);
                report(command, payload);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                for (int i = 0; i + 7 <= payload.length; i += 7) {
                    String mac = ByteUtils.bytesToMac(Arrays.copyOfRange(payload, i, i + 6));
                    for (Paired device : paired) {
                        if (device.mac.equals(mac) && device.state != payload[i + 6] && !mac.equals(phoneAddress)) {
                            device.state = payload[i + 6];
                            report(587, concat(ByteUtils.macToBytes(mac), bytes(device.state)));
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
                String removed = ByteUtils.bytesToMac(Arrays.copyOf(payload, 6));
                boolean found = paired.removeIf(device -> device.mac.equals(removed));
                return concat(bytes(found ? 1 : 0), payload);
            case 1281:
                logSwitch = payload[0];
                return bytes(0);
            case 1282:
                return bytes(logSwitch);
            case 1283:
                logLevel = payload[0];
                return bytes(0);
            case 1284:
                return bytes(logLevel);
            case 1285:
                // The log's size (little-endian) before its chunks, or 2 for an empty log.
                int size = logs[linkedEar].length;
                return size == 0 ? bytes(2) : bytes(0, size, size >> 8, size >> 16, size >> 24);
            case 1286:
                logs = new byte[][]{new byte[0], new byte[0]};
                return bytes(0);
            case 1288:
                // The log's hash.
                try {
                    return MessageDigest.getInstance("MD5").digest(logs[linkedEar]);
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            case 1290:
                linkedEar = 1 - linkedEar;
                return bytes(0);
            case 1291:
                return bytes(linkedEar);
            case 1293:
                logSwitch = 0;
                return bytes(0);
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
     * One of the program's upgrade messages (an operation code, a 2-byte length, the data), answered
     * with the earbud's own (sent as event notifications): it synchronises on the announced image,
     * asks for the bytes it still lacks, reports its progress, validates the image (its size and
     * MD5), and takes it on the commit; out of upgrade mode it reports its new version.
     */
    void upgrade(byte[] message) {
        int operation = message[0] & 0xFF;
        byte[] data = Arrays.copyOfRange(message, 3, message.length);
        try {
            switch (operation) {
                case 19:
                    System.arraycopy(data, 0, imageId, 0, 4);
                    imageSize = ((data[4] & 0xFF) << 24) | ((data[5] & 0xFF) << 16) | ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
                    image.reset();
                    reply(20, 0, imageId[0], imageId[1], imageId[2], imageId[3], upgradeProtocol);
                    break;
                case 1:
                    reply(2, 0, 0, Math.min(leftBattery, rightBattery));
                    break;
                case 21:
                    askForData();
                    break;
                case 4:
                    image.write(data, 1, data.length - 1);
                    int percent = image.size() * 100 / imageSize;
                    reply(35, percent >> 8, percent);
                    if (data[0] == 0) {
                        askForData();
                    }
                    break;
                case 22:
                    byte[] md5 = MessageDigest.getInstance("MD5").digest(image.toByteArray());
                    if (image.size() == imageSize && Arrays.equals(Arrays.copyOfRange(md5, 12, 16), imageId)) {
                        reply(11);
                    }
                    break;
                case 32:
                    // It commits silently too.
                    reply(33, 1);
                    break;
                case 12:
                case 14:
                    // Any answer but abort (1) goes on to the commit.
                    if (data.length > 0 && data[0] == 1) {
                        image.reset();
                    } else {
                        reply(15);
                    }
                    break;
                case 16:
                    if (data.length > 0 && data[0] == 0) {
                        installed = image.toByteArray();
                        leftVersion = ((installed[0] & 0xFF) << 8) | (installed[1] & 0xFF);
                        rightVersion = leftVersion;
                        reply(18);
                    }
                    break;
                case 7:
                    image.reset();
                    reply(8);
                    break;
                default:
                    break;
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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

    private void askForData() throws IOException {
        int left = imageSize - image.size();
        reply(3, left >> 24, left >> 16, left >> 8, left, 0, 0, 0, 0);
    }

    /** One of the earbud's upgrade messages, as the event notification that carries them (0x12). */
    private void reply(int operation, int... data) throws IOException {
        byte[] message = new byte[data.length + 4];
        message[0] = 0x12;
        message[1] = (byte) operation;
        message[2] = (byte) (data.length >> 8);
        message[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            message[i + 4] = (byte) data[i];
        }
        send(10, 16387, message);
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
                byte[] data = answer(vendor, command, payload);
                // Recorded once the earbud took the command (its state set), for the tests that wait for it.
                received.add(vendor + ":" + command);
                if (data != null && !away) {
                    byte[] ack = new byte[data.length + 1];
                    System.arraycopy(data, 0, ack, 1, data.length);
                    send(vendor, command | 0x8000, ack);
                    report(vendor, command);
                }
            }
        } catch (IOException e) {
            // The program closed the link.
        }
    }

    /**
     * What the earbud sends after an answer: the log it was asked for, in chunks (a length byte,
     * then the bytes) ended by an empty one, or nothing for an empty log (answered [0 2]); after a
     * handover, that the other earbud took the link.
     */
    void report(int vendor, int command) throws IOException {
        if (vendor == 27 && command == 1285 && logs[linkedEar].length > 0) {
            byte[] log = logs[linkedEar];
            for (int at = 0; at < log.length; at += 200) {
                int length = Math.min(200, log.length - at);
                byte[] chunk = new byte[length + 2];
                chunk[1] = (byte) length;
                System.arraycopy(log, at, chunk, 2, length);
                send(27, 1287 | 0x8000, chunk);
            }
            send(27, 1287 | 0x8000, bytes(0, 0));
        } else if (vendor == 27 && command == 1290) {
            send(27, 1292 | 0x8000, bytes(0, 0));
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
            list = concat(list, ByteUtils.macToBytes(device.mac), bytes(device.cod >> 16, device.cod >> 8, device.cod, device.state,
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

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part, 0, part.length);
        }
        return all.toByteArray();
    }

    /** Each name as its length, then its characters. */
    static byte[] named(String... names) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String name : names) {
            out.write(name.length());
            out.write(name.getBytes(StandardCharsets.US_ASCII), 0, name.length());
        }
        return out.toByteArray();
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
