/*
 * Drives the scan screen under Robolectric: before each test Bluetooth and location are granted
 * and the GPS provider enabled, then openScanScreen clicks the main screen's scan button and
 * builds whatever activity that click started. advertise builds one BLE scan result and hands it
 * to the callback of each active scan whose filters match it, then advances the main looper so the
 * screen handles it. Tests read the RecyclerView's rows, click a row to ask the earbud to bond, or
 * push a pair request with no device into the screen's view model and check the screen stays open.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import caltavo.device.PairDeviceInfo;
import com.vivo.weldezo.scan.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen's jobs: it lists the earbuds it finds, and a tap on one asks them to bond. */
@RunWith(ProgramTestRunner.class)
public class ScanJobsTest {
    /**
     * Both advertise calls in the bonding test use this address, so the second advertisement names
     * the same earbud the first did.
     */
    static final String NEW_EARBUD_ADDRESS = "00:11:22:33:44:66";

    @Before
    public void grantBluetoothAndLocation() throws Exception {
        // grantBluetooth is an instance method of the main screen test, so a fresh instance is
        // made just to run it.
        new MainScreenJobsTest().grantBluetooth();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        // The permissions alone are not the whole setup: the GPS provider is also switched on in
        // the shadow location manager.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StartProgram.reportInitialDisplayDensity();
    }

    /** The main screen's scan button, then the screen it starts. */
    static Activity openScanScreen() throws Exception {
        Activity main = MainScreenJobsTest.openMainScreen();
        main.findViewById(R.id.bt_bt).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The class comes from the intent's component, so the test builds the activity the button
        // really started; asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity scan = Robolectric.buildActivity(type, intent).create().start().resume().visible().get();
        // One second of looper time lets delayed work from the screen's start run; advertise only
        // reaches scans that are already active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return scan;
    }

    /**
     * An earbud's advertisement as the phone's BLE scanner hands it over, to every running scan
     * whose filters it passes: the maker's data (company 0x0837) for earbuds of the config's model 28,
     * in pairing mode or not.
     */
    static BluetoothDevice advertise(boolean pairing) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(NEW_EARBUD_ADDRESS);
        shadowOf(device).setName(MainScreenJobsTest.EARBUD_NAME);
        byte[] bytes = {
                2, 0x01, 0x06,
                21, (byte) 0xff, 0x37, 0x08,
                8, 1, 0, 0, 0, 0, 0, 0, // earbuds, version 1
                80, 90, 90, 0, // case, right and left battery, charging
                (byte) (pairing ? 1 : 0), 28, // pairing mode, model
                0, 0, 0, 0};
        // The RSSI is -50 and the timestamp is the current elapsed time.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(bytes), -50, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            // Only scans with a matching filter get the result; a scan with no filters gets
            // nothing, because anyMatch on an empty stream is false. The callback type passed is
            // 1.
            if (scan.scanFilters().stream().anyMatch(filter -> filter.matches(result))) {
                scan.scanCallback().onScanResult(1, result);
            }
        }
        // Half a second of looper time, so the screen's handling of the result is done before the
        // caller looks at the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return device;
    }

    @Test
    public void aFoundEarbudIsListed() throws Exception {
        Activity scan = openScanScreen();

        // The earbud advertises without pairing mode, yet it is still expected as the list's only
        // row.
        advertise(false);

        RecyclerView list = scan.findViewById(R.id.id_7f0a0547);
        assertEquals(1, list.getAdapter().getItemCount());
        // getChildAt(0) is the first laid-out row; the built activity is visible, so the
        // RecyclerView has laid out its rows.
        View row = list.getChildAt(0);
        assertEquals(MainScreenJobsTest.EARBUD_NAME, ((TextView) row.findViewById(R.id.id_7f0a06ac)).getText().toString());
    }

    @Test
    public void tappingTheEarbudInPairingModeAsksThemToBond() throws Exception {
        Activity scan = openScanScreen();
        BluetoothDevice earbud = advertise(true);
        // Sets what the shadow device's createBond reports, before the row click leads the program
        // to ask for a bond.
        shadowOf(earbud).setCreatedBond(true);
        RecyclerView list = scan.findViewById(R.id.id_7f0a0547);

        list.getChildAt(0).performClick();
        // A second advertisement follows the click, so the screen receives the earbud again after
        // the pair request.
        advertise(true);

        assertEquals(BluetoothDevice.BOND_BONDED, earbud.getBondState());
        // The progress dialog stays up while they bond.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPairRequestWithoutAnEarbudLeavesTheScreenOpen() throws Exception {
        ScanActivity scan = (ScanActivity) openScanScreen();

        // A PairDeviceInfo built from null is the no-earbud case; idle() runs any work the
        // observer posts before the screen's finishing state is read.
        scan.viewModel.pairRequest.setValue(new PairDeviceInfo(null));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(scan.isFinishing());
    }
}
