package com.vivo.weldezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.BluetoothAdapterHolder;
import com.vivo.tws.settings.home.widget.StatusPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device page of a bonded earbud that is not connected: its privacy notice, the rows its config keeps and the rows that open a screen. */
@RunWith(ProgramTestRunner.class)
public class DevicePageJobsTest {

    /**
     * The earbud the main screen lists, and the program's data bus. The program keeps the adapter
     * and each device's connection in static holders that outlive a test: an earlier test's
     * connected earbud would show here as connected.
     */
    @Before
    public void listedEarbud() {
        ReflectionHelpers.setStaticField(BluetoothAdapterHolder.class, "sInstance", null);
        BleScanClient.instance = null;
        startDataBus();
        shadowOf(StartProgram.bondEarbud()).setName(MainScreenJobsTest.EARBUD_NAME);
    }

    @Test
    public void agreeingDismissesTheNoticeAndReopeningDoesNotAskAgain() throws Exception {
        StartProgram.openDevicePage();
        Dialog notice = ShadowDialog.getLatestDialog();

        notice.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(notice.isShowing());
        assertEquals(1, Settings.Secure.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "setupwizard_tws_status"));
        int shown = ShadowDialog.getShownDialogs().size();
        StartProgram.openDevicePage();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void decliningDismissesTheNoticeAndAFeatureAsksAgain() throws Exception {
        Activity page = StartProgram.openDevicePage();
        Dialog notice = ShadowDialog.getLatestDialog();

        notice.findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(notice.isShowing());
        assertEquals(0, Settings.Secure.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "setupwizard_tws_status"));
        tapRow(page, "features_introduce");
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotSame(notice, asked);
        assertTrue(asked.isShowing());
        // Agreeing there lets the features be used.
        asked.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asked.isShowing());
        assertEquals(1, Settings.Secure.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "setupwizard_tws_status"));
    }

    @Test
    public void privacyRowOpensTheTerms() throws Exception {
        assertEquals("com.vivo.tws.privacy.view.PrivacyDemesticTermsActivity", openedByRow("privacy"));
    }

    @Test
    public void newExperienceRowOpensItsSettings() throws Exception {
        assertEquals("com.vivo.tws.settings.common.CommonSettingsActivity", openedByRow("new_experience"));
    }

    @Test
    public void moreSettingsRowOpensTheEarbudsMoreSettings() throws Exception {
        assertEquals("com.vivo.tws.settings.moreset.view.MoreEarphoneSettingsActivity", openedByRow("earphone_more_setting"));
    }

    @Test
    public void pageShowsOnlyTheRowsTheEarbudsEntryKeeps() throws Exception {
        Activity page = StartProgram.openDevicePage();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        settleUntil(() -> position(page, "earphone_more_setting") != RecyclerView.NO_POSITION);

        assertEquals(RecyclerView.NO_POSITION, position(page, "jovi_voice"));
        assertNotEquals(RecyclerView.NO_POSITION, position(page, "earphone_more_setting"));
    }

    /** A status row shows its title and, as its status, its summary. */
    @Test
    public void aStatusRowShowsItsSummaryAsItsStatus() {
        StatusPreference row = new StatusPreference(RuntimeEnvironment.getApplication(), null);
        row.setTitle("Case");
        row.setSummary("Charging");
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(row.getLayoutResource(), null);

        row.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view));

        assertEquals("Charging", ((TextView) view.findViewById(com.vivo.tws.settings.home.widget.R.id.status)).getText().toString());
        assertEquals("Case", ((TextView) view.findViewById(com.vivo.tws.settings.home.widget.R.id.title)).getText().toString());
    }

    /** Another app opens the page by its action with no earbud named: the page closes. */
    @Test
    public void thePageOpenedWithNoEarbudNamedCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        StartProgram.reportInitialDisplayDensity();

        Activity page = StartProgram.start(new Intent("com.vivo.btsettings.third.app.DEVICE_DETAIL")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
    }

    /**
     * The program's screens and service talk over its data bus, a content provider that they reach
     * through user-qualified addresses (content://0@authority/...). A phone strips the user part;
     * Robolectric's resolver does not, so the provider is also registered under that name.
     */
    static void startDataBus() {
        ContentProvider bus = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.vivo.tws.third.app.vipc").getLocalContentProvider();
        ShadowContentResolver.registerProviderInternal("0@com.vivo.tws.third.app.vipc", bus);
    }

    /** Lets the page's requests and their answers go round the data bus. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    /** Lets the program work until the condition holds (it answers on its own threads), 15 s at most. */
    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    /** Agrees to the notice, taps the row and gives the manifest activity the started intent resolves to. */
    static String openedByRow(String key) throws Exception {
        Activity page = StartProgram.openDevicePage();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        settleUntil(() -> position(page, key) != RecyclerView.NO_POSITION);
        tapRow(page, key);
        Intent next = shadowOf(page).getNextStartedActivity();
        return page.getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }

    /** The row's place in the page's list, NO_POSITION when the list does not show it. */
    static int position(Activity page, String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(2131362728);
        return ((PreferenceGroup.PreferencePositionCallback) fragment.getListView().getAdapter()).getPreferenceAdapterPosition(key);
    }

    /** Scrolls the page's list to the row and taps it. */
    static void tapRow(Activity page, String key) {
        EarbudJobsTest.row(page, key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
