package com.vivo.weldezo;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.SettingsStore;

import com.vivo.tws.ui.databinding.ActivityFindearphoneLayoutBinding;
import com.vivo.weldezo.find.FindEarphoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothHeadset;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find earphones, from the device page with the stand-in earbud connected (a sandbox of its own). */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class, FindEarphoneJobsTest.HeadsetPolicy.class},
        instrumentedPackages = "app.find.listener")
public class FindEarphoneJobsTest {
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        earbudSide.connectEarbud();
    }

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    @Test
    public void bothPlayOnTheWornEarbudsAfterTheRiskNoticeAndStopAgain() throws Exception {
        Earbud earbud = earbudSide.earbud;
        FindEarphoneActivity find = openFind(earbud);
        ActivityFindearphoneLayoutBinding binding = (ActivityFindearphoneLayoutBinding) find.binding;
        // The bundled model finds both earbuds at once: its card shows, the left and right ones do not.
        assertFalse(binding.linLeftAndRight.isShown());

        // Both earbuds are worn: the page warns before it plays.
        EarbudCareJobsTest.tap(binding.playDouble);
        shadowOf(Looper.getMainLooper()).idle();
        tapButton(ShadowDialog.getLatestDialog(), find.getString(R.string.tws_got_it));
        EarbudJobsTest.waitForEarbud(earbud, "27:535");
        String sounding = find.getString(R.string.on_the_phone_souding_earphone);
        FirmwareJobsTest.until(() -> sounding.equals(binding.playDouble.getMTvTitle().getText().toString()));

        assertArrayEquals(new byte[]{1}, earbud.payloads.get("27:535"));
        assertTrue(binding.playDouble.isSelected());

        // A page opened again shows the card sounding, as the earbud tells it.
        find.finish();
        View card = ((ActivityFindearphoneLayoutBinding) ((FindEarphoneActivity) StartProgram.start(find.getIntent())).binding).playDouble;
        FirmwareJobsTest.until(() -> EarbudCareJobsTest.shownInWindow(card) && card.isSelected());

        // Stopping there asks nothing.
        earbud.received.clear();
        EarbudCareJobsTest.tap(card);
        shadowOf(Looper.getMainLooper()).idle();
        EarbudJobsTest.waitForEarbud(earbud, "27:535");
        FirmwareJobsTest.until(() -> !card.isSelected());
        assertArrayEquals(new byte[]{0}, earbud.payloads.get("27:535"));
    }

    @Test
    public void reconnectAsksThePhoneToConnectTheDroppedEarbud() throws Exception {
        Earbud earbud = earbudSide.earbud;
        FindEarphoneActivity find = openFind(earbud);
        ActivityFindearphoneLayoutBinding binding = (ActivityFindearphoneLayoutBinding) find.binding;
        // The phone's profiles, as the program holds them.
        SettingsStore profiles = (SettingsStore) BleScanClient.getInstance(find).tertiary;
        BluetoothHeadset headset = profiles.hfpProfile.headset;

        // The earbud drops: the phone reports its call and media links down.
        shadowOf(headset).removeDevice(earbud.device);
        shadowOf(profiles.a2dpProfile.a2dp).removeDevice(earbud.device);
        for (String action : new String[]{BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED}) {
            find.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, earbud.device)
                    .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding.btnConnect.getVisibility());
        assertFalse(binding.playDouble.isEnabled());

        binding.btnConnect.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BluetoothProfile.STATE_CONNECTED, headset.getConnectionState(earbud.device));
        assertFalse(binding.btnConnect.isEnabled());
        assertEquals(find.getString(R.string.activity_find_earbud_disconnection), binding.btnConnect.getText().toString());
    }

    /**
     * A phone lets a bonded headset's call profile connect (its connection policy allows it);
     * Robolectric's answers that it is forbidden.
     */
    @Implements(BluetoothHeadset.class)
    public static class HeadsetPolicy extends ShadowBluetoothHeadset {
        @Implementation
        protected int getConnectionPolicy(BluetoothDevice device) {
            return BluetoothProfile.CONNECTION_POLICY_ALLOWED;
        }
    }

    /** Taps the dialog's button that shows the text. */
    static void tapButton(Dialog dialog, String text) {
        for (int id : new int[]{android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            dialog.findViewById(id).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                dialog.findViewById(id).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens find earphones from the device page of the start with the earbud connected. */
    static FindEarphoneActivity openFind(Earbud earbud) throws Exception {
        Activity page = StartProgram.startWithEarbud(earbud);
        DevicePageJobsTest.tapRow(page, "find_earphone");
        FindEarphoneActivity find = (FindEarphoneActivity) StartProgram.start(shadowOf(page).getNextStartedActivity());
        // The page asks the earbud's state, shows it connected and shows the card its find level offers.
        ActivityFindearphoneLayoutBinding binding = (ActivityFindearphoneLayoutBinding) find.binding;
        FirmwareJobsTest.until(() -> binding.playDouble.isEnabled() && EarbudCareJobsTest.shownInWindow(binding.playDouble));
        return find;
    }
}
