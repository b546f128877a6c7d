/*
 * Drives the touch-settings screens end to end under Robolectric, with the earbud from
 * EarbudJobsTest connected before each test and forgotten after it. Most tests follow one path:
 * start with the earbud, follow the device page's touch row to the touch page, take a pager page,
 * open an option list from one of its rows and tap an option. They then wait until the earbud
 * holds the matching message and the row shows the new value. The static helpers carry that path
 * and do their waiting through settleUntil, settle and main-looper idling, because settings and
 * screen starts arrive asynchronously. Other tests cover a value the earbud reports unasked, the
 * quick-command route into quick start with its stored choice, and the quick start tip on the
 * device page.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.compat.MMKVUtil;
import app.touch.TouchOperationFragment;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.GridItem;
import com.vivo.tws.settings.touch.OptionItem;
import com.vivo.tws.settings.touch.OptionListAdapter;
import com.vivo.tws.touch.quickstart.QuickStartAdapter;
import com.vivo.tws.touch.quickstart.QuickStartViewHolder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import static com.vivo.weldezo.DevicePageJobsTest.settleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The touch gestures, option lists and quick start, with the stand-in earbud of EarbudJobsTest connected (a sandbox of its own). */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "app.touch")
public class TouchJobsTest {
    // JUnit makes a new instance for each test method, so each test gets its own EarbudJobsTest
    // and earbud; tests reach the earbud through earbudSide.earbud.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    // Runs before each test body, so the tests' earbud.set and earbud.model calls happen after
    // connection but before openTouchPage starts the program.
    @Before
    public void connectEarbud() throws Exception {
        earbudSide.connectEarbud();
    }

    // JUnit runs this after each test even when the test fails, undoing connectEarbud.
    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    /**
     * Runs the start with the earbud, taps the device page's touch row and opens the touch page it
     * starts. The row opens it once the page holds the earbud's config and shows the earbud
     * connected: a refresh from the stored features (asked for while the config had not arrived)
     * may leave the row disabled until the next status refresh, which the earbud's report of its
     * draining battery brings.
     */
    static Activity openTouchPage(Earbud earbud) throws Exception {
        Activity page = StartProgram.startWithEarbud(earbud);
        DevicePageJobsTest.tapRow(page, "touch_operation");
        Intent next = shadowOf(page).getNextStartedActivity();
        // At most ten rounds; if the row never starts a screen, next stays null when it reaches
        // StartProgram.start.
        for (int i = 0; i < 10 && next == null; i++) {
            // Each round reports a left level one lower than the round before, so every report
            // carries a new status.
            earbud.leftBattery--;
            // The payload is a leading 0, then the left, right and case levels, then 0, each cast
            // to a byte; the message id has the 0x8000 bit OR'ed onto 519.
            earbud.send(27, 0x8000 | 519, new byte[]{0, (byte) earbud.leftBattery, (byte) earbud.rightBattery,
                    (byte) earbud.caseBattery, 0});
            DevicePageJobsTest.settle();
            // Tapped again only after settling, since the status refresh may have enabled the row
            // just now.
            DevicePageJobsTest.tapRow(page, "touch_operation");
            next = shadowOf(page).getNextStartedActivity();
        }
        // Settling after the start lets the touch page attach its pager pages before callers look
        // for them.
        Activity touch = StartProgram.start(next);
        DevicePageJobsTest.settle();
        return touch;
    }

    /**
     * The touch page's pager page at this position, once it shows the earbud's settings (they
     * arrive over the data bus).
     */
    static PreferenceFragmentCompat pagerPage(Activity touch, int position) throws InterruptedException {
        // Rereads the fragment on every call because the pager adds it later; position 0 gives the
        // tag "f0".
        Supplier<TouchOperationFragment> page = () -> (TouchOperationFragment)
                ((FragmentActivity) touch).getSupportFragmentManager().findFragmentByTag("f" + position);
        // Needs both a fragment and its non-null controllers, which here mark the earbud settings
        // as arrived.
        settleUntil(() -> page.get() != null && page.get().controllers != null);
        return page.get();
    }

    /**
     * Scrolls a page's list to the row, once the page lists it (the earbud's settings decide which
     * rows show), and gives its view.
     */
    static View row(PreferenceFragmentCompat fragment, String key) throws InterruptedException {
        RecyclerView list = fragment.getListView();
        // Asks the adapter again on each call, because rows are added as settings arrive; a
        // negative position means no row has the key yet.
        IntSupplier listed = () -> ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        settleUntil(() -> listed.getAsInt() >= 0);
        int position = listed.getAsInt();
        // A row has a view holder only once it is laid out, so the list scrolls to it and runs 100
        // ms of main-looper time before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row and opens the screen it starts. */
    static Activity openFromRow(Activity host, PreferenceFragmentCompat fragment, String key) throws Exception {
        row(fragment, key).performClick();
        // Idling runs the work the click posted, so the start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the next call gives the screen
        // started after it.
        Activity next = StartProgram.start(shadowOf(host).getNextStartedActivity());
        DevicePageJobsTest.settle();
        return next;
    }

    /** Taps the option list's option at this position. */
    static void tapOption(Activity list, int position) {
        // The position must come from option or options, which read this same list's adapter, so
        // that it picks the intended item.
        RecyclerView options = list.findViewById(com.vivo.tws.R.id.rv_list);
        options.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to the child view id_7f0a0365 inside the row, not to the row's itemView.
        options.findViewHolderForAdapterPosition(position).itemView.findViewById(com.vivo.tws.R.id.id_7f0a0365).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDoubleClickChosenForAnEarReachesTheEarbudAndItsRowShowsIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        Activity touch = openTouchPage(earbud);
        PreferenceFragmentCompat clicks = pagerPage(touch, 0);

        Activity list = openFromRow(touch, clicks, "double_click_left");
        // The index of the option whose value is "2"; the same index later gives the name that the
        // summary is checked against.
        int position = option(list, "2");
        tapOption(list, position);
        // Waits for a message keyed "27:258", which shares its first number with the battery
        // report sent in openTouchPage.
        EarbudJobsTest.waitForEarbud(earbud, "27:258");
        ListPreference left = clicks.findPreference("double_click_left");
        // The row changes when the earbud's answer comes back, not at the tap, so the test waits
        // for it.
        settleUntil(() -> "2".equals(left.getValue()));

        // Only one byte goes out for a double click: the left ear's new value.
        assertArrayEquals(new byte[]{2}, earbud.payloads.get("27:258"));
        assertEquals("2", left.getValue());
        // The row's summary holds the chosen option's name, not its value.
        assertEquals(options(list).get(position).getName(), String.valueOf(left.getSummary()));
    }

    @Test
    public void aLongPressChosenForAnEarReachesTheEarbudAndItsRowShowsIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Both ears' long press: hearing control (26).
        earbud.set(305, 5, 26, 26);
        Activity touch = openTouchPage(earbud);
        PreferenceFragmentCompat longPress = pagerPage(touch, 1);

        Activity list = openFromRow(touch, longPress, "long_press_left_ear");
        tapOption(list, option(list, "22"));
        EarbudJobsTest.waitForEarbud(earbud, "27:305");
        ListPreference left = longPress.findPreference("long_press_left_ear");
        settleUntil(() -> "22".equals(left.getValue()));

        // Worked case: set(305, 5, 26, 26) holds 5, left 26, right 26; choosing 22 for the left
        // replaces only the middle byte, giving 5, 22, 26.
        assertArrayEquals(new byte[]{5, 22, 26}, earbud.setting(305));
        assertEquals("22", left.getValue());
        // option is looked up again here, so the name comes from the same item that was tapped.
        assertEquals(options(list).get(option(list, "22")).getName(), String.valueOf(left.getSummary()));
    }

    @Test
    public void aSlideChosenForAnEarReachesTheEarbudAndItsRowShowsIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Sliding adjusts the volume on neither ear.
        earbud.set(262, 0);
        Activity touch = openTouchPage(earbud);
        // The slide tab, the third.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) touch.findViewById(com.vivo.tws.R.id.id_7f0a05f0)).getChildAt(0);
        // Clicking the third tab makes the pager add the page tagged "f2" that pagerPage then
        // waits for.
        tabs.getChildAt(2).performClick();
        DevicePageJobsTest.settle();
        PreferenceFragmentCompat slide = pagerPage(touch, 2);

        Activity list = openFromRow(touch, slide, "slide_left_ear");
        tapOption(list, option(list, "1"));
        EarbudJobsTest.waitForEarbud(earbud, "27:262");
        ListPreference left = slide.findPreference("slide_left_ear");
        settleUntil(() -> "1".equals(left.getValue()));

        // The single byte goes from 0 to 1 for the left ear's slide.
        assertArrayEquals(new byte[]{1}, earbud.setting(262));
        assertEquals("1", left.getValue());
        // The right row keeps 0, so changing the left ear left the right one alone.
        assertEquals("0", ((ListPreference) slide.findPreference("slide_right_ear")).getValue());
    }

    @Test
    public void aTriplePressChosenForAnEarReachesTheEarbudAndItsRowShowsIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // A model of the bundled list whose touch page offers triple presses; both ears' triple
        // press: 7.
        earbud.model = 29;
        earbud.set(305, 6, 7, 7);
        Activity touch = openTouchPage(earbud);
        PreferenceFragmentCompat clicks = pagerPage(touch, 0);

        Activity list = openFromRow(touch, clicks, "triple_press_left_ear");
        tapOption(list, option(list, "6"));
        EarbudJobsTest.waitForEarbud(earbud, "27:305");
        ListPreference left = clicks.findPreference("triple_press_left_ear");
        settleUntil(() -> "6".equals(left.getValue()));

        // The leading 6 stays; the left changes from 7 to 6 and the right keeps 7.
        assertArrayEquals(new byte[]{6, 6, 7}, earbud.setting(305));
        assertEquals("6", left.getValue());
    }

    @Test
    public void aHeadsetButtonChoiceReachesTheEarbudAndItsRowShowsIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // A headset model of the bundled list; its four button states: none (255).
        earbud.model = 30;
        earbud.set(305, 7, 255, 255, 255, 255);
        Activity touch = openTouchPage(earbud);
        PreferenceFragmentCompat buttons = pagerPage(touch, 0);

        // The third of the four button states, which sits at the fourth byte of the setting, after
        // the leading 7.
        Activity list = openFromRow(touch, buttons, "click_noise_button_3");
        tapOption(list, option(list, "1"));
        EarbudJobsTest.waitForEarbud(earbud, "27:305");
        ListPreference click = buttons.findPreference("click_noise_button_3");
        settleUntil(() -> "1".equals(click.getValue()));

        // From 7, 255, 255, 255, 255 only the fourth byte becomes 1; Java bytes are signed, so 255
        // needs the cast and is stored as -1.
        assertArrayEquals(new byte[]{7, (byte) 255, (byte) 255, 1, (byte) 255}, earbud.setting(305));
        assertEquals("1", click.getValue());
    }

    @Test
    public void aButtonSwitchedOnTheTouchPageReachesTheEarbud() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud has the play/pause button (4), switched off.
        earbud.set(336, 4, 0);
        Activity touch = openTouchPage(earbud);
        PreferenceFragmentCompat clicks = pagerPage(touch, 0);

        // A switch row toggles on click and sends at once, with no option list between.
        row(clicks, "audio_play_or_stop").performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:336");
        // The earbud's answer reaches the page's settings.
        TouchOperationFragment page = (TouchOperationFragment) clicks;
        settleUntil(() -> page.earbudInfo.earbudSettings.getQuickOperationButtonValue() == 4);

        // The button id 4 is followed by 4 in place of the 0 it held before.
        assertArrayEquals(new byte[]{4, 4}, earbud.payloads.get("27:336"));
        assertEquals(4, page.earbudInfo.earbudSettings.getQuickOperationButtonValue());
        // The switch shows on once the earbud's answer is in.
        assertTrue(((SwitchPreference) clicks.findPreference("audio_play_or_stop")).isChecked());
    }

    @Test
    public void aDoubleClickTheEarbudReportsShowsInTheRows() throws Exception {
        Earbud earbud = earbudSide.earbud;
        Activity touch = openTouchPage(earbud);
        PreferenceFragmentCompat clicks = pagerPage(touch, 0);

        // Set on the earbud itself: left 3, right 19 (the right ear's functions count from 16).
        earbud.set(258, 3, 19);
        // earbud.set changes what the earbud holds, and send pushes a report to the phone unasked:
        // a leading 0 then left 3 and right 19, with the 0x8000 bit on the id.
        earbud.send(27, 0x8000 | 514, new byte[]{0, 3, 19});
        ListPreference left = clicks.findPreference("double_click_left");
        // Waits on the left row only; the right row is read right after, and that relies on both
        // values coming from the same report.
        settleUntil(() -> "3".equals(left.getValue()));

        assertEquals("3", left.getValue());
        assertEquals("19", ((ListPreference) clicks.findPreference("double_click_right")).getValue());
    }

    @Test
    public void theQuickCommandOptionOpensQuickStartWhereTheChosenCommandIsStoredAndShown() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud's assistant button (16) and the phone's agent offer the quick command; the
        // phone's recorder runs its command.
        earbud.set(336, 16, 0);
        // Two packages are registered in the package manager, each with its version code.
        installPackage("com.vivo.ai.gptagent", 1);
        installPackage("com.android.bbksoundrecorder", 1060500);
        // The agent has no skill answer; the collector runs while it answers.
        ShadowContentResolver.registerProviderInternal("com.vivo.ai.gptagent", new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                // Returning null gives the caller no Bundle.
                System.gc();
                return null;
            }

            // Returning true reports that the provider has loaded; the other overrides return
            // empty results because ContentProvider declares them abstract.
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        Activity touch = openTouchPage(earbud);
        Activity list = openFromRow(touch, pagerPage(touch, 0), "double_click_left");

        // Takes the first quick-command option; if there is none, get throws and the test fails.
        int quickCommand = 0;
        while (!options(list).get(quickCommand).isQuickCmd()) {
            quickCommand++;
        }
        // The tap sends to the earbud and also starts quick start, which may come from another
        // thread, hence nextStarted.
        tapOption(list, quickCommand);
        EarbudJobsTest.waitForEarbud(earbud, "27:258");
        Activity quickStart = StartProgram.start(nextStarted(list));
        DevicePageJobsTest.settle();
        RecyclerView commands = quickStart.findViewById(com.vivo.tws.R.id.recycler_view);
        // Adapter positions of the QuickStartAdapter are used directly as RecyclerView positions,
        // which holds only because it is the ConcatAdapter's first adapter, at offset zero.
        QuickStartAdapter adapter = (QuickStartAdapter) ((ConcatAdapter) commands.getAdapter()).getAdapters().get(0);
        int recorder = 0;
        // Scans for the item whose shortcut id is "5"; if there is none, get throws.
        while (!"5".equals(adapter.quickStartItems().get(recorder).getShortcutId())) {
            recorder++;
        }
        commands.scrollToPosition(recorder);
        shadowOf(Looper.getMainLooper()).idle();
        commands.findViewHolderForAdapterPosition(recorder).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the quick-command option sent the single byte 7 for the left double click.
        assertArrayEquals(new byte[]{7}, earbud.payloads.get("27:258"));
        // The choice is stored as a GridItem in JSON under the key "quick_command_selected" joined
        // to the row key, giving "quick_command_selecteddouble_click_left", in the
        // "mmkv_mmapid_quick_start" store.
        GridItem stored = new Gson().fromJson(MMKVUtil.getMultiProcessString(
                "quick_command_selected" + "double_click_left", "mmkv_mmapid_quick_start"), GridItem.class);
        assertEquals("5", stored.getShortcutId());
        assertTrue(adapter.quickStartItems().get(recorder).isSelected());
        // Selection is checked twice: on the item in the adapter and on the row's image view.
        assertTrue(((QuickStartViewHolder2) commands.findViewHolderForAdapterPosition(recorder)).getImage().isSelected());
    }

    /** On a phone's screen the tip row shows when the page opens, and takes its tip as the earbud connects. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void theQuickStartTipOpensTheQuickStartListWhoseRowOpensItsPage() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Only the device page is opened here; the tip lives on it, not on the touch page.
        Activity page = StartProgram.startWithEarbud(earbud);

        View tip = EarbudJobsTest.row(page, "head_tip");
        ((ViewGroup) tip.findViewById(com.vivo.tws.R.id.tipscard_container_view)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity quickStart = StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();
        RecyclerView rows = quickStart.findViewById(com.vivo.tws.R.id.recycler_view);
        // fitTest stays null if no shown row has the title, and the click below then throws
        // NullPointerException.
        View fitTest = null;
        // getChildAt covers only rows laid out on screen; if several match, the last one wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && quickStart.getString(com.vivo.tws.R.string.tws_free_fit).contentEquals(title.getText())) {
                fitTest = rows.getChildAt(i);
            }
        }
        fitTest.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(quickStart).getNextStartedActivity();
        // The screen is resolved through the package manager to the activity's class name rather
        // than read from the intent's component.
        assertEquals("com.vivo.tws.fittest.view.FitTestActivity",
                quickStart.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The quick start page passes the earbud's device on to the screen it opens, under the
        // "device" extra.
        assertEquals(earbud.device, next.getParcelableExtra("device"));
    }

    /** The screen the activity starts, which it may start from another thread. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, idling the main looper each round;
        // gives null if nothing starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The options the option list shows. */
    static List<OptionItem> options(Activity list) {
        RecyclerView options = list.findViewById(com.vivo.tws.R.id.rv_list);
        return ((OptionListAdapter) options.getAdapter()).getItems();
    }

    /** The position of the option with this value. */
    static int option(Activity list, String value) {
        List<OptionItem> options = options(list);
        // The first option whose value string equals the given one wins; values are compared as
        // strings, not numbers.
        for (int i = 0; i < options.size(); i++) {
            if (value.equals(options.get(i).getValue())) {
                return i;
            }
        }
        // The failure message names the missing value and the options that were listed.
        throw new AssertionError("no option " + value + " in " + options);
    }

    /** Installs another program of the phone, by package name and version. */
    static void installPackage(String name, long version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // The long version code, for example 1060500 for the recorder.
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // Robolectric's shadow package manager adds the package, so the program's package lookups
        // can find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
