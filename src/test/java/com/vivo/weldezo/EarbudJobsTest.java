package com.vivo.weldezo;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManagerHolder;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.commonbase.view.ThirdAppEarbudsBatteryViewGroup;
import com.vivo.tws.R;
import com.vivo.tws.bean.EarbudStatus;

import link.ConnectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device page's jobs with a connected earbud: a stand-in earbud plays the earbud's side. The
 * program keeps the earbud's and the page's state in statics, so each earbud test class runs in a
 * sandbox of its own (the extra instrumented package only tells it apart).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "app.bluetooth.profile")
public class EarbudJobsTest {
    // The earbud's vendor id and its GAIA service, as the program's UUID lists name them.
    static final UUID EARBUD_ID = UUID.fromString("8486eb03-d102-11e1-9b23-00025b00a5a5");
    static final UUID EARBUD_SERVICE = UUID.fromString("00000837-d102-11e1-9b23-00025b00a5a5");
    BluetoothDevice device;
    BluetoothSocket socket;

    @Before
    public void connectEarbud() throws Exception {
        DevicePageJobsTest.startDataBus();
        ShadowEnvironment.addExternalDir("emulated/0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        device = StartProgram.bondEarbud();
        shadowOf(device).setName(MainScreenJobsTest.EARBUD_NAME);
        shadowOf(device).setUuids(new ParcelUuid[]{new ParcelUuid(EARBUD_ID), new ParcelUuid(EARBUD_SERVICE)});
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        socket = device.createRfcommSocketToServiceRecord(EARBUD_SERVICE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.vivo.tws.btpermission_scan_connect.thirdapp")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The program keeps its devices in a static map, which outlives a test: the next test's earbud
    // is a new device. (A disconnect here would start the program's reconnect into the next test.)
    @After
    public void forgetEarbud() {
        DeviceManagerHolder.MANAGER.devicesByAddress.clear();
    }

    /** Lets the service's delayed connect run, and the link threads answer. */
    static void waitForEarbud(Earbud earbud, String command) throws Exception {
        for (int i = 0; i < 20 && !earbud.received.contains(command); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProgramConnectsTheBondedEarbudAndOpensItsSession() throws Exception {
        Earbud earbud = new Earbud(socket);
        earbud.answer(10, 768, 0, 1);

        waitForEarbud(earbud, "27:519");

        VivoAdapterService service = VivoAdapterService.getInstance();
        assertEquals(device, service.earbudConnectionManager.mConnectedDevice);
        assertEquals(ConnectionState.CONNECTED, DeviceManagerHolder.MANAGER.getDevice(device.getAddress()).getState());
        // The session: the protocol version first, then the earbud's status (battery first).
        assertEquals("10:768", earbud.received.get(0));
        assertEquals("27:519", earbud.received.get(1));
    }

    @Test
    public void theBatteryLevelsTheEarbudReportsAreKept() throws Exception {
        Earbud earbud = new Earbud(socket);
        earbud.answer(10, 768, 0, 1);
        earbud.answer(27, 519, 0, 80, 70, 60, 0);

        waitForEarbud(earbud, "27:533");

        EarbudStatus status = VivoAdapterService.getInstance().bleHelper.getEarbudStatus2();
        assertEquals(80, status.getLeftBattery());
        assertEquals(70, status.getRightBattery());
        assertEquals(60, status.getBoxBattery());
    }

    @Test
    public void theDevicePageShowsTheBatteryLevelsTheEarbudReports() throws Exception {
        Earbud earbud = new Earbud(socket);
        earbud.answer(10, 768, 0, 1);
        earbud.answer(27, 519, 0, 80, 70, 60, 0);
        waitForEarbud(earbud, "27:533");

        Activity page = StartProgram.openDevicePage();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        DevicePageJobsTest.settle();

        View card = row(page, "device_info");
        assertEquals("80%", ((ThirdAppEarbudsBatteryViewGroup) card.findViewById(R.id.left_battery)).getBatteryProcess());
        assertEquals("70%", ((ThirdAppEarbudsBatteryViewGroup) card.findViewById(R.id.right_battery)).getBatteryProcess());
        assertEquals("60%", ((ThirdAppEarbudsBatteryViewGroup) card.findViewById(R.id.case_battery)).getBatteryProcess());
    }

    /** Scrolls the device page's list to the row and gives its view. */
    static View row(Activity page, String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(2131362728);
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A phone's A2DP proxy hands out a fresh list of its connected devices, which the program drains. */
    @Implements(BluetoothA2dp.class)
    public static class A2dpProxy extends ShadowBluetoothA2dp {
        @Implementation
        @Override
        protected List<BluetoothDevice> getConnectedDevices() {
            return new ArrayList<>(super.getConnectedDevices());
        }
    }

    /**
     * A phone's window manager reports the initial density of its display (the page's grid reads
     * it); Robolectric's answers 0.
     */
    @Implements(className = "android.view.WindowManagerGlobal", isInAndroidSdk = false)
    public static class WindowManagerService extends ShadowWindowManagerGlobal {
        @Implementation
        public static Object getWindowManagerService() throws RemoteException {
            IWindowManager service = (IWindowManager) ShadowWindowManagerGlobal.getWindowManagerService();
            return Proxy.newProxyInstance(IWindowManager.class.getClassLoader(), new Class<?>[]{IWindowManager.class},
                    (proxy, method, args) -> "getInitialDisplayDensity".equals(method.getName())
                            ? Resources.getSystem().getDisplayMetrics().densityDpi : method.invoke(service, args));
        }
    }

    /**
     * The earbud's side of the link: reads the GAIA frames the program writes to the socket
     * (0xFF, version, flags, payload length, vendor, command, payload, a checksum byte when flag 1
     * is set), records each as "vendor:command", and acknowledges the ones it knows
     * (command | 0x8000, a status byte, then the data).
     */
    static final class Earbud {
        final List<String> received = new CopyOnWriteArrayList<>();
        final Map<Integer, byte[]> answers = new ConcurrentHashMap<>();
        final Map<String, byte[]> payloads = new ConcurrentHashMap<>();
        final DataInputStream in;
        final OutputStream out;

        Earbud(BluetoothSocket socket) {
            in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
            out = shadowOf(socket).getInputStreamFeeder();
            Thread reader = new Thread(this::run);
            reader.setDaemon(true);
            reader.start();
        }

        void answer(int vendor, int command, int... payload) {
            byte[] bytes = new byte[payload.length];
            for (int i = 0; i < payload.length; i++) {
                bytes[i] = (byte) payload[i];
            }
            answers.put(vendor << 16 | command, bytes);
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
                    byte[] answer = answers.get(vendor << 16 | command);
                    if (answer != null) {
                        send(vendor, command | 0x8000, answer);
                    }
                }
            } catch (IOException e) {
                // The program closed the link.
            }
        }

        synchronized void send(int vendor, int command, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(new byte[]{(byte) 0xFF, 1, 0, (byte) payload.length,
                    (byte) (vendor >> 8), (byte) vendor, (byte) (command >> 8), (byte) command});
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}
