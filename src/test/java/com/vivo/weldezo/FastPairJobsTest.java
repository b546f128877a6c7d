package com.vivo.weldezo;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import com.android.vivo.tws.caltavo.view.TwsCaltaVoActivity;
import com.android.vivo.tws.caltavo.widgets.LoadingTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fast-pair popup: the program's own BLE scan, started with the program, sees an earbud's
 * pairing advertisement and shows the popup, whose button pairs the earbud.
 */
@RunWith(ProgramTestRunner.class)
@Config(instrumentedPackages = "com.android.vivo.tws.caltavo")
public class FastPairJobsTest {
    @Before
    public void turnScreenOn() throws Exception {
        screenOn();
    }

    /** Bluetooth on, the screen on: the program's BLE scan runs. */
    static void screenOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicePageJobsTest.startDataBus();
        new ScanJobsTest().grantBluetoothAndLocation();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settleUntil(() -> false, 5);
    }

    /** Lets the main looper and the program's threads run until the condition holds. */
    static void settleUntil(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    /** The earbud advertises in pairing mode; the popup the program starts, once drawn. */
    static Activity popup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanJobsTest.advertise(true);
        Intent[] started = new Intent[1];
        settleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 20);
        assertEquals(TwsCaltaVoActivity.class.getName(), started[0].getComponent().getClassName());
        Activity popup = StartProgram.start(started[0]);
        settleUntil(() -> popup.findViewById(com.android.vivo.tws.fastpairlibrary.R.id.pairing_button) != null, 20);
        return popup;
    }

    @Test
    public void anEarbudInPairingModeShowsThePopupAndItsButtonPairsThem() throws Exception {
        Activity popup = popup();
        assertEquals(MainScreenJobsTest.EARBUD_NAME, ((TextView) popup.findViewById(
                com.android.vivo.tws.fastpairlibrary.R.id.earbud_title)).getText().toString());
        // The button is drawn whole inside the popup's window, with its label.
        LoadingTextView button = popup.findViewById(com.android.vivo.tws.fastpairlibrary.R.id.pairing_button);
        Rect shown = new Rect();
        assertTrue(button.isShown() && button.getGlobalVisibleRect(shown)
                && shown.height() == button.getHeight() && button.getHeight() > 0);
        assertFalse(button.getText().toString().isEmpty());
        BluetoothDevice earbud = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ScanJobsTest.NEW_EARBUD_ADDRESS);
        shadowOf(earbud).setCreatedBond(true);

        button.performClick();
        settleUntil(() -> earbud.getBondState() == BluetoothDevice.BOND_BONDED, 20);

        assertEquals(BluetoothDevice.BOND_BONDED, earbud.getBondState());
    }
}
