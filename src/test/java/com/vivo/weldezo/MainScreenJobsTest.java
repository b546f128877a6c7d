package com.vivo.weldezo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs: the bonded earbuds it lists, the page a tap opens, and its Bluetooth button. */
@RunWith(ProgramTestRunner.class)
public class MainScreenJobsTest {
    static final String EARBUD_NAME = "DPD2039";

    @Before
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

    @Test
    public void withBluetoothOffTheButtonAsksToTurnItOn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity main = openMainScreen();
        View button = main.findViewById(R.id.setting_bluetooth_bt);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
