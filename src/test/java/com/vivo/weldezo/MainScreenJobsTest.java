package com.vivo.weldezo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.commonbase.view.ThirdAppEarbudsBatteryViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs: the bonded earbuds it lists, the page a tap opens, and its Bluetooth button. */
@RunWith(ProgramTestRunner.class)
public class MainScreenJobsTest {
    static final String EARBUD_NAME = "DPD2039";

    /** The user granted Bluetooth, with the earbud bonded (the earbud's own test connects it instead). */
    public void grantBluetooth() {
        // The screen asks for the external storage on opening; a phone has one.
        ShadowEnvironment.addExternalDir("emulated/0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        shadowOf(StartProgram.bondEarbud()).setName(EARBUD_NAME);
        // What the program broadcasts once the user grants them: the application binds its service.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.vivo.tws.btpermission_scan_connect.thirdapp")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        pointTheUpdateCheckAtAClosedPort();
    }

    /** The screen's start checks for an update: the library asks this machine, where nothing listens. */
    static void pointTheUpdateCheckAtAClosedPort() {
        try (ServerSocket closed = new ServerSocket(0)) {
            UpgradeJobsTest.pointTheLibraryAt("localhost:" + closed.getLocalPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Activity openMainScreen() throws Exception {
        Class<? extends Activity> type = Class.forName(GuideJobsTest.MAIN).asSubclass(Activity.class);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void tappingTheListedEarbudsOpensTheirDevicePage() throws Exception {
        grantBluetooth();
        Activity main = openMainScreen();
        RecyclerView list = main.findViewById(R.id.list_devices);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getChildAt(0);
        assertEquals(EARBUD_NAME, ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.vivo.tws.settings.home.view.HomeActivity",
                main.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        android.os.Bundle args = next.getBundleExtra(":settings:show_fragment_args");
        assertEquals(StartProgram.EARBUD_ADDRESS,
                ((android.bluetooth.BluetoothDevice) args.getParcelable("device")).getAddress());
    }

    /** The user renames the earbuds in the phone's Bluetooth settings: their row shows the new name. */
    @Test
    public void renamedEarbudsShowTheirNewName() throws Exception {
        grantBluetooth();
        Activity main = openMainScreen();
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_NAME_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StartProgram.EARBUD_ADDRESS))
                .putExtra(BluetoothDevice.EXTRA_NAME, "My earbuds"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View row = ((RecyclerView) main.findViewById(R.id.list_devices)).getChildAt(0);
        assertEquals("My earbuds", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    /**
     * From the launcher with the stand-in earbud connected: its row shows the levels it reports, at
     * open, after a new report, and the latest after back from its device page; back closes it, and
     * the launcher opens it again.
     */
    @Test
    @Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
            instrumentedPackages = "thirdapp")
    public void theConnectedEarbudsRowShowsTheLevelsItReports() throws Exception {
        Earbud earbud = Earbud.connect();
        EarbudJobsTest.waitForEarbud(earbud, "27:541");
        Activity guide = StartProgram.openLauncher();
        guide.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(GuideJobsTest.MAIN).asSubclass(Activity.class), shadowOf(guide).getNextStartedActivity()).setup();
        assertLevels(main.get(), "80%", "70%", "60%");

        report(earbud, 50, 40, 30);
        assertLevels(main.get(), "50%", "40%", "30%");

        ((RecyclerView) main.get().findViewById(R.id.list_devices)).getChildAt(0).performClick();
        main.pause().stop();
        Activity page = StartProgram.start(shadowOf(main.get()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        report(earbud, 20, 10, 90);
        DevicePageJobsTest.settleUntil(() -> "90%".equals(StartProgram.battery(EarbudJobsTest.row(page, "device_info"), R.id.case_battery)));
        page.onBackPressed();
        main.restart().resume();
        assertLevels(main.get(), "20%", "10%", "90%");

        // Back closes the main screen; the launcher goes straight to it again.
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
        Activity again = StartProgram.openLauncher();
        assertLevels(StartProgram.start(shadowOf(again).getNextStartedActivity()), "20%", "10%", "90%");
    }

    /** The earbud's new levels, in its battery report. */
    static void report(Earbud earbud, int left, int right, int box) {
        earbud.leftBattery = left;
        earbud.rightBattery = right;
        earbud.caseBattery = box;
        earbud.report(519, earbud.answer(27, 519, new byte[0]));
    }

    /** Waits until the first row shows the levels (left, right, case), then checks them. */
    static void assertLevels(Activity main, String... levels) throws InterruptedException {
        DevicePageJobsTest.settleUntil(() -> Arrays.equals(levels, levels(main)));
        assertArrayEquals(levels, levels(main));
    }

    /** The levels the first row shows, each as long as its text is drawn in the window. */
    static String[] levels(Activity main) {
        View row = ((RecyclerView) main.findViewById(R.id.list_devices)).getChildAt(0);
        return row == null ? null : new String[]{level(row, R.id.left_battery), level(row, R.id.right_battery),
                level(row, R.id.box_battery)};
    }

    static String level(View row, int id) {
        ThirdAppEarbudsBatteryViewGroup battery = row.findViewById(id);
        return EarbudCareJobsTest.shownInWindow(battery.getmTvProcess()) ? battery.getBatteryProcess() : "not shown";
    }

    @Test
    public void withBluetoothOffTheButtonAsksToTurnItOn() throws Exception {
        grantBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity main = openMainScreen();
        View button = main.findViewById(R.id.setting_bluetooth_bt);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
