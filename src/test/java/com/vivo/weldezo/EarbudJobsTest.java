package com.vivo.weldezo;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.res.Resources;
import android.os.Looper;
import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.node.GaiaClient;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth5.ConnectError;
import app.compat.CachedBondStateAndName;
import app.database.schema.ConfigRoomApi;
import app.device.DeviceManagerHolder;
import app.holder.DispatchHelper;
import app.protocol3.V1V2Packet;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.commonbase.view.ThirdAppEarbudsBatteryViewGroup;
import com.vivo.tws.R;
import com.vivo.tws.bean.EarbudStatus;

import common.AppContextHolder;
import datahandler.DataHandlerImpl;

import events.LinkEvent;

import gaia.GaiaManager;

import link.ConnectionState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import vendor.gaia.VendorSession;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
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
    Earbud earbud;

    @Before
    public void connectEarbud() throws Exception {
        earbud = Earbud.connect();
    }

    // The program keeps its devices in a static map, which outlives a test: the next test's earbud
    // is a new device. (A disconnect here would start the program's reconnect into the next test;
    // so would the service's own disconnect of its connected earbud when the program ends, which
    // is why the service forgets that earbud too.)
    @After
    public void forgetEarbud() {
        DeviceManagerHolder.MANAGER.devicesByAddress.clear();
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null && service.earbudConnectionManager != null) {
            service.earbudConnectionManager.mConnectedDevice = null;
        }
        // Its handler of the earbud's answers stays in a static list too, and would handle the next
        // test's earbud beside that program's own.
        AppContextHolder.packetHandlers.removeIf(handler -> handler instanceof DataHandlerImpl);
    }

    /** Lets the service's delayed connect run, and the link threads answer. */
    static void waitForEarbud(Earbud earbud, String command) throws Exception {
        for (int i = 0; i < 150 && !earbud.received.contains(command); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProgramConnectsTheBondedEarbudAndOpensItsSession() throws Exception {
        // The session: the protocol version first, then the earbud's status (battery first). A
        // delayed fetch of an earlier test's session may reach this earbud too, before either.
        waitForEarbud(earbud, "10:768");
        int protocolQuery = earbud.received.indexOf("10:768");
        DevicePageJobsTest.settleUntil(() -> earbud.received.lastIndexOf("27:519") > protocolQuery);

        VivoAdapterService service = VivoAdapterService.getInstance();
        assertEquals(earbud.device, service.earbudConnectionManager.mConnectedDevice);
        assertEquals(ConnectionState.CONNECTED, DeviceManagerHolder.MANAGER.getDevice(earbud.device.getAddress()).getState());
        assertTrue(protocolQuery >= 0);
        assertTrue(earbud.received.lastIndexOf("27:519") > protocolQuery);
        // The version answer names the model: the earbud's config is stored under its address (the
        // database is read off the main thread, as the touch page does).
        waitForEarbud(earbud, "27:541");
        OutsideCallersJobsTest.await(Collections.singletonList(earbud.device.getAddress()), address -> Executors
                .newSingleThreadExecutor().submit(() -> ConfigRoomApi.getEarConfig(address) != null).get());
        assertEquals(Earbud.MODEL, (int) Executors.newSingleThreadExecutor()
                .submit(() -> ConfigRoomApi.getEarConfig(earbud.device.getAddress()).model).get());
    }

    @Test
    public void theBatteryLevelsTheEarbudReportsAreKept() throws Exception {
        earbud.leftBattery = 80;
        earbud.rightBattery = 70;
        earbud.caseBattery = 60;

        waitForEarbud(earbud, "27:533");
        DevicePageJobsTest.settleUntil(() -> VivoAdapterService.getInstance().bleHelper.getEarbudStatus2().getBoxBattery() == 60);

        EarbudStatus status = VivoAdapterService.getInstance().bleHelper.getEarbudStatus2();
        assertEquals(80, status.getLeftBattery());
        assertEquals(70, status.getRightBattery());
        assertEquals(60, status.getBoxBattery());
    }

    @Test
    public void theDevicePageShowsTheBatteryLevelsTheEarbudReports() throws Exception {
        earbud.leftBattery = 80;
        earbud.rightBattery = 70;
        earbud.caseBattery = 60;
        waitForEarbud(earbud, "27:533");

        Activity page = StartProgram.openDevicePage();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> "80%".equals(((ThirdAppEarbudsBatteryViewGroup) row(page, "device_info")
                .findViewById(R.id.left_battery)).getBatteryProcess()));

        View card = row(page, "device_info");
        assertEquals("80%", ((ThirdAppEarbudsBatteryViewGroup) card.findViewById(R.id.left_battery)).getBatteryProcess());
        assertEquals("70%", ((ThirdAppEarbudsBatteryViewGroup) card.findViewById(R.id.right_battery)).getBatteryProcess());
        assertEquals("60%", ((ThirdAppEarbudsBatteryViewGroup) card.findViewById(R.id.case_battery)).getBatteryProcess());
    }

    @Test
    public void theStartWithTheEarbudShowsTheRowsOfItsEntry() throws Exception {
        Activity page = StartProgram.startWithEarbud(earbud);

        for (String key : new String[]{"noise_reduction", "sound_control", "audio_effect", "spatial_audio",
                "self_speech_recognition", "talkback_recognition", "temperature_detect", "touch_operation",
                "personalized_theme", "low_latency_gaming", "quick_voice", "volume_auto_adapt", "device_advanced",
                "find_earphone", "dual_connection", "earphone_more_setting", "new_experience", "features_introduce",
                "privacy"}) {
            assertNotEquals(key, RecyclerView.NO_POSITION, DevicePageJobsTest.position(page, key));
        }
        // The sound control row's three mode tabs are labelled inside the window.
        View soundControl = row(page, "sound_control");
        int[] tabs = {R.id.tab_mode_first, R.id.tab_mode_second, R.id.tab_mode_third};
        int[] labels = {R.string.listening_mode_first_text, R.string.listening_mode_second_text, R.string.listening_mode_third_text};
        for (int i = 0; i < tabs.length; i++) {
            TextView label = soundControl.findViewById(tabs[i]).findViewById(R.id.noise_mode_text);
            assertEquals(page.getString(labels[i]), label.getText().toString());
            assertTrue(EarbudCareJobsTest.shownInWindow(label));
        }
    }

    @Test
    public void theDevicePageFollowsTheEarbudGoingAwayAndComingBack() throws Exception {
        earbud.leftBattery = 53;
        earbud.rightBattery = 67;
        earbud.caseBattery = 41;
        Activity page = StartProgram.startWithEarbud(earbud);
        assertShows(page, R.string.string_7f1106cd, "53%", "67%", "41%");

        earbud.leave();
        assertShows(page, R.string.string_7f110087);

        earbud = earbud.comeBack(46, 59, 33);
        assertShows(page, R.string.string_7f1106cd, "46%", "59%", "33%");
        // Still the bonded earbud, not a dongle: its bond state stays and WLAN audio stays listed.
        assertEquals(BluetoothDevice.BOND_BONDED, CachedBondStateAndName.getInstance().getBondState(earbud.device));
        assertTrue(row(page, "wlan_audio").isShown());
    }

    @Test
    public void aPacketTheStartedVendorPluginSendsReachesTheEarbud() throws Exception {
        waitForEarbud(earbud, "10:768");
        GaiaManager manager = (GaiaManager) ((DispatchHelper) GaiaClient.j.c).target;
        VendorSession session = (VendorSession) ((Map<?, ?>) manager.cacheQueue.target).get(27);

        session.handler.sendPacket(new V1V2Packet(new byte[]{1}, 27, 999));

        waitForEarbud(earbud, "27:999");
        assertTrue(earbud.received.contains("27:999"));
    }

    @Test
    public void aDisconnectTheProgramAsksForIsNotReportedAsALostLink() throws Exception {
        waitForEarbud(earbud, "10:768");
        LinkErrors errors = new LinkErrors();
        EventBus.getDefault().register(errors);
        try {
            DeviceManagerHolder.MANAGER.getDevice(earbud.device.getAddress()).disconnect(0);
            DevicePageJobsTest.settle();
        } finally {
            EventBus.getDefault().unregister(errors);
        }
        // The program's reconnect, due 3 s after the link went down, may come within the wait; the
        // stand-in's socket is closed by then and refuses it (CONNECTION_FAILED), no lost link.
        assertFalse(errors.seen.toString(), errors.seen.contains(ConnectError.CONNECTION_LOST));
    }

    /** Keeps each link error the program reports. */
    public static class LinkErrors {
        final List<Object> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onLinkError(LinkEvent event) {
            seen.add(event.state);
        }
    }

    /**
     * Waits until the page's device card reads the status, then checks it, the levels it shows and
     * that the earbud's settings rows are on (none: no battery strip, the rows off).
     */
    static void assertShows(Activity page, int status, String... levels) throws InterruptedException {
        DevicePageJobsTest.settleUntil(() -> page.getString(status).equals(
                ((TextView) row(page, "device_info").findViewById(R.id.device_status_title)).getText().toString()));
        View card = row(page, "device_info");
        assertEquals(page.getString(status), ((TextView) card.findViewById(R.id.device_status_title)).getText().toString());
        View strip = card.findViewById(R.id.device_battery_layout);
        assertEquals(levels.length > 0, strip.isShown());
        assertEquals(levels.length > 0, row(page, "touch_operation").isEnabled());
        int[] batteries = {R.id.left_battery, R.id.right_battery, R.id.case_battery};
        for (int i = 0; i < levels.length; i++) {
            String level = levels[i];
            int battery = batteries[i];
            DevicePageJobsTest.settleUntil(() -> level.equals(StartProgram.battery(row(page, "device_info"), battery)));
            assertEquals(level, StartProgram.battery(row(page, "device_info"), battery));
        }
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
}
