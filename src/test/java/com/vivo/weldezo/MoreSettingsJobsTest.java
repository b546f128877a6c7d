/*
 * Drives the earbud's more-settings and new-experience pages through the running program, each
 * test opening its page from the device page after the earbud is connected. Before a page opens,
 * the test sets the earbud's stored settings with set or its feature list with features, so the
 * page's first state comes from the earbud. Taps go through row, which scrolls the preference list
 * so the row's view exists. The test then waits until the earbud has received the written key
 * before comparing the earbud's stored bytes. The WLAN audio test reads state through the adapter
 * service singleton and a use case's coroutine flow instead of the page.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.tws.settings.wifiaudio.WlanAudioUsecase;
import com.vivo.tws.settings.wifiaudio.WlanAudioUsecaseFlowsKt;

import app.initial.ComponentTerminator;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earbud's more-settings and new-experience pages, from the device page with the stand-in earbud connected (a sandbox of its own). */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "earphone.settings2")
public class MoreSettingsJobsTest {
    // JUnit builds a new test object for every test method, so each test gets its own
    // EarbudJobsTest for connecting, forgetting and reaching the earbud.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        // Runs before every test, so the earbud is connected before openMoreSettings or
        // StartProgram starts the program with it.
        earbudSide.connectEarbud();
    }

    @After
    public void forgetEarbud() {
        // JUnit runs this after every test, failing ones included.
        earbudSide.forgetEarbud();
    }

    @Test
    public void eachSwitchShowsAndSetsTheEarbudsSetting() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Set before the page opens so the monitor switch's first state comes from the earbud; 1
        // is expected to show as checked.
        earbud.set(259, 1);
        PreferenceFragmentCompat page = openMoreSettings(earbud);
        TwoStatePreference monitor = page.findPreference("earphone_monitor");
        // The checked state arrives after the earbud answers, so the test waits for it instead of
        // asserting at once.
        DevicePageJobsTest.settleUntil(monitor::isChecked);
        assertTrue(monitor.isChecked());

        // The monitor switch goes from on to off, and the other two rows are expected to end with
        // 1 stored on the earbud.
        tapRow(page, "earphone_monitor");
        tapRow(page, "noise_anti_wind");
        tapRow(page, "drop_reminder");
        // Waits on the key of the last tapped row's setting (377) before the earbud's stored
        // values are read.
        EarbudJobsTest.waitForEarbud(earbud, "27:377");
        DevicePageJobsTest.settleUntil(() -> !monitor.isChecked());

        assertFalse(monitor.isChecked());
        // Each setting is stored as a one-byte payload: 0 for the switch turned off, 1 for the two
        // turned on.
        assertArrayEquals(new byte[]{0}, earbud.setting(259));
        assertArrayEquals(new byte[]{1}, earbud.setting(350));
        assertArrayEquals(new byte[]{1}, earbud.setting(377));
    }

    @Test
    public void thePageShowsOnlyTheRowsTheEarbudReports() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud lacks the drop reminder (feature 34).
        int[] features = new int[Earbud.FEATURES.length - 2];
        // Earbud.FEATURES holds pairs, feature then version, so i steps by 2 and a whole pair is
        // copied or skipped. The array being two shorter requires exactly one pair for feature 34;
        // for example {34,1, 20,2} becomes {20,2}.
        for (int i = 0, j = 0; i < Earbud.FEATURES.length; i += 2) {
            if (Earbud.FEATURES[i] != 34) {
                features[j++] = Earbud.FEATURES[i];
                features[j++] = Earbud.FEATURES[i + 1];
            }
        }
        earbud.features = features;
        PreferenceFragmentCompat page = openMoreSettings(earbud);
        // Waits for a reported row to appear, so the NO_POSITION below means the row was left out
        // rather than that the list is still filling.
        DevicePageJobsTest.settleUntil(() -> position(page, "earphone_monitor") != RecyclerView.NO_POSITION);

        assertEquals(RecyclerView.NO_POSITION, position(page, "drop_reminder"));
        assertNotEquals(RecyclerView.NO_POSITION, position(page, "earphone_monitor"));
    }

    @Test
    public void singleEarNoiseControlShowsAndSetsWhatTheEarbudHolds() throws Exception {
        Earbud earbud = earbudSide.earbud;
        earbud.set(381, 1);
        PreferenceFragmentCompat page = openMoreSettings(earbud);
        TwoStatePreference singleEar = page.findPreference("single_ear_anc");
        DevicePageJobsTest.settleUntil(singleEar::isChecked);
        assertTrue(singleEar.isChecked());

        // Clicks the switch widget inside the row instead of the row, and without tapRow's idle;
        // the wait below covers the earbud write.
        row(page, "single_ear_anc").findViewById(android.R.id.switch_widget).performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:381");
        DevicePageJobsTest.settleUntil(() -> !singleEar.isChecked());

        assertArrayEquals(new byte[]{0}, earbud.setting(381));
        assertFalse(singleEar.isChecked());
    }

    @Test
    public void draggingTheHearingProtectionBarSendsItsLevel() throws Exception {
        Earbud earbud = earbudSide.earbud;
        PreferenceFragmentCompat page = openMoreSettings(earbud);
        // The row holds a VProgressSeekbarCompat, and the touches go to the ProgressBar inside it.
        ProgressBar bar = ((VProgressSeekbarCompat) row(page, "hearing_protect").findViewById(R.id.seekBar)).getProgressBar();

        // One gesture with a single down time: down at a quarter of the bar's width, then move and
        // up at three quarters, 50 ms and 100 ms later.
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f, y, 0));
        EarbudJobsTest.waitForEarbud(earbud, "27:339");

        // Progress above 1 shows the drag moved the bar. The earbud then holds that progress as
        // one byte, which requires it to fit in a byte.
        assertTrue(bar.getProgress() > 1);
        assertArrayEquals(new byte[]{(byte) bar.getProgress()}, earbud.setting(339));
    }

    @Test
    public void theNewExperienceSwitchesShowAndSetTheEarbudsSettings() throws Exception {
        Earbud earbud = earbudSide.earbud;
        earbud.set(364, 1);
        // Robolectric records the activity the row tap starts without launching it, so the next
        // started intent is taken and started through StartProgram.
        Activity page = StartProgram.startWithEarbud(earbud);
        DevicePageJobsTest.tapRow(page, "new_experience");
        Activity experience = StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();
        // This page holds its fragment in fragment_layout, while more-settings uses
        // tws_setting_contain.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) ((FragmentActivity) experience)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        TwoStatePreference volume = fragment.findPreference("volume_auto_adapt");
        DevicePageJobsTest.settleUntil(volume::isChecked);
        assertTrue(volume.isChecked());

        tapRow(fragment, "volume_auto_adapt");
        tapRow(fragment, "left_right_auto_adapt");
        EarbudJobsTest.waitForEarbud(earbud, "27:376");
        DevicePageJobsTest.settleUntil(() -> !volume.isChecked());

        assertFalse(volume.isChecked());
        assertArrayEquals(new byte[]{0}, earbud.setting(364));
        assertArrayEquals(new byte[]{1}, earbud.setting(376));
    }

    @Test
    public void wlanAudioReadsOnFromTheEarbudsSettingsWhenNoneAreKept() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud has WLAN audio (feature 31) in its second version, and has it on.
        int[] features = Arrays.copyOf(Earbud.FEATURES, Earbud.FEATURES.length + 2);
        features[features.length - 2] = 31;
        features[features.length - 1] = 2;
        earbud.features = features;
        earbud.set(380, 1);
        // The components an earlier test's program built for its earbud end, as at its service's
        // end: this program builds its own, and its WLAN audio helper asks the earbud for the state.
        ComponentTerminator.gaiaHolder.componentInstances.values().forEach(component -> component.onTerminate());
        ComponentTerminator.gaiaHolder.componentInstances.clear();
        StartProgram.startWithEarbud(earbud);
        // Read straight from the adapter service's settings; 1 is expected from setting 380, set
        // above.
        DevicePageJobsTest.settleUntil(() -> VivoAdapterService.getInstance().earbudSettingsManager.settings.getWlanAudioState() == 1);
        assertEquals(1, VivoAdapterService.getInstance().earbudSettingsManager.settings.getWlanAudioState());
        // A separate use case for the same device. Its version, 2 from the appended pair, is
        // waited for before its flow is collected.
        WlanAudioUsecase usecase = new WlanAudioUsecase(earbud.device);
        DevicePageJobsTest.settleUntil(() -> Integer.valueOf(2).equals(usecase.getDeviceVersion()));

        AtomicReference<Boolean> enabled = new AtomicReference<>();
        // onEach takes a Kotlin suspend function, written in Java as a two-argument lambda
        // returning Unit.INSTANCE. Each value is stored, and the collection runs in the use case's
        // own scope.
        FlowKt.launchIn(FlowKt.onEach(WlanAudioUsecaseFlowsKt.wifiAudioEnableFlow(usecase), (value, continuation) -> {
            enabled.set(value);
            return Unit.INSTANCE;
        }), usecase.scope);
        DevicePageJobsTest.settleUntil(() -> enabled.get() != null);
        // Cancelling the scope stops the collection once a value is in, so it does not run past
        // the test.
        CoroutineScopeKt.cancel(usecase.scope, null);

        assertEquals(Boolean.TRUE, enabled.get());
    }

    /** Opens the more-settings page from the device page of the start with the earbud connected. */
    static PreferenceFragmentCompat openMoreSettings(Earbud earbud) throws Exception {
        // Starts the program with the earbud on its device page. Tapping the more-settings row
        // records an intent, which the next line starts.
        Activity page = StartProgram.startWithEarbud(earbud);
        DevicePageJobsTest.tapRow(page, "earphone_more_setting");
        Activity more = StartProgram.start(shadowOf(page).getNextStartedActivity());
        // Lets the new activity attach its fragment before it is looked up by container id.
        DevicePageJobsTest.settle();
        return (PreferenceFragmentCompat) ((FragmentActivity) more).getSupportFragmentManager()
                .findFragmentById(R.id.tws_setting_contain);
    }

    /** Scrolls the page's list to the row and gives its view. */
    static View row(PreferenceFragmentCompat page, String key) {
        RecyclerView list = page.getListView();
        // The preference adapter maps a key to its adapter position, or NO_POSITION when the row
        // is not shown. Such a key leaves findViewHolderForAdapterPosition below with no holder,
        // so callers pass only shown rows.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        // The scroll is laid out through the main looper; idling 100 ms lets the RecyclerView bind
        // the row so its view holder exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's place in the page's list, NO_POSITION when the list does not show it. */
    static int position(PreferenceFragmentCompat page, String key) {
        return ((PreferenceGroup.PreferencePositionCallback) page.getListView().getAdapter()).getPreferenceAdapterPosition(key);
    }

    static void tapRow(PreferenceFragmentCompat page, String key) {
        // Idles the main looper after the click so the preference's handlers run before the caller
        // goes on.
        row(page, key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
