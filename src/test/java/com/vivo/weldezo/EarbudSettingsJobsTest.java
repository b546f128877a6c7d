/*
 * Checks that choosing a sound effect on the device page sends it to a connected earbud and
 * updates the page's list row. The before and after steps hand off to an EarbudJobsTest instance,
 * so the earbud connects before each test, and the program's static device map, connected device
 * and packet handlers are cleared after it. openPage waits for the earbud's status exchange, then
 * opens the page and confirms the dialog that comes with it.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device page's settings rows, with the stand-in earbud of EarbudJobsTest connected (a sandbox of its own). */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "app.home.preference")
public class EarbudSettingsJobsTest {
    // Held only for EarbudJobsTest's setup, teardown and earbud field; that class's own tests do
    // not run here.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        // Fills earbudSide.earbud, which the test reads afterward.
        earbudSide.connectEarbud();
    }

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    /** Lets the earbud that reports these features (id, version pairs) connect, and opens its device page. */
    static Activity openPage(Earbud earbud, int... features) throws Exception {
        // Set before the wait and before the page opens, so the earbud already carries these pairs
        // by the time the program talks to it.
        earbud.features = features;
        EarbudJobsTest.waitForEarbud(earbud, "27:533");
        Activity page = StartProgram.openDevicePage();
        // Confirms the dialog the page shows on opening; if no dialog were shown, getLatestDialog
        // would give null and this line would throw.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        DevicePageJobsTest.settle();
        return page;
    }

    @Test
    public void choosingASoundEffectSendsItToTheEarbudAndSelectsIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The bundled model's features: noise control and sound effects.
        Activity page = openPage(earbud, 2, 1, 3, 1);

        EarbudJobsTest.row(page, "audio_effect").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the item at index 3. The test then expects the value "3", a payload of {3} and a
        // summary equal to entries[3], so all three checks follow from this one index.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        EarbudJobsTest.waitForEarbud(earbud, "27:280");
        ListPreference effect = ((PreferenceFragmentCompat) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(2131362728)).findPreference("audio_effect");
        DevicePageJobsTest.settle();
        // A single settle may not yet see the answer applied, so this polls until the row's value
        // reads "3".
        DevicePageJobsTest.settleUntil(() -> "3".equals(effect.getValue()));

        assertArrayEquals(new byte[]{3}, earbud.payloads.get("27:280"));
        assertEquals("3", effect.getValue());
        assertEquals(effect.getEntries()[3].toString(), String.valueOf(effect.getSummary()));
    }
}
