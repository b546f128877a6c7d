/*
 * Tests the settings screen by opening the main screen, clicking its settings icon and building
 * the activity the click started, after checking the manifest resolves that intent to the expected
 * class. Tests click a row and then check the stored preference, the row's summary text, the next
 * started activity, or that the screen finishes. Stored choices are checked by opening settings a
 * second time in the same test, so the new screen has to read them back from the tws_config
 * preferences. find walks a view tree depth first for the first visible view of a type.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the main screen's settings icon, and the jobs of its rows. */
@RunWith(ProgramTestRunner.class)
public class SettingsJobsTest {
    @Before
    public void grantBluetooth() {
        // The program keeps the first application's settings file; each test runs a new application.
        app.json.CommonUtils.prefs = null;
        // The main screen test's Bluetooth setup runs on a new instance of that class; the
        // settings cache is cleared first, on the line above.
        new MainScreenJobsTest().grantBluetooth();
    }

    static Activity openSettings() throws Exception {
        Activity main = MainScreenJobsTest.openMainScreen();
        // The image_back_first_page view is the icon that starts settings; open then checks that
        // the started intent resolves to SettingActivity.
        main.findViewById(R.id.image_back_first_page).performClick();
        return open(main, "com.vivo.weldezo.settings.SettingActivity");
    }

    /** Opens the screen the activity started last, after checking the manifest resolves it to that class. */
    static Activity open(Activity from, String expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // resolveActivity returns null when the manifest has no match for the intent; the field
        // access then throws NullPointerException, which fails the test as well.
        assertEquals(expected, from.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The class is loaded from the expected name rather than from the intent, so the activity
        // built is the one the assertion just confirmed.
        Class<? extends Activity> type = Class.forName(expected).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).create().start().resume().visible().get();
        // One second of looper time lets delayed work posted while the screen starts run before
        // the test reads its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static VListContent row(Activity settings, int id) {
        // The generic findViewById is cast to VListContent here; a view of another type under that
        // id throws ClassCastException.
        return settings.findViewById(id);
    }

    @Test
    public void theWlanSwitchIsStoredAndShownOnReopening() throws Exception {
        Activity settings = openSettings();
        VLoadingMoveBoolButton wlan = (VLoadingMoveBoolButton) row(settings, R.id.download_on_wlan_item).getSwitchView();
        // The switch starts checked in a fresh application, whose settings file holds no value for
        // the key yet.
        assertTrue(wlan.isChecked());

        wlan.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getBoolean defaults to true, so this passes only when the click actually wrote false
        // under the key.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("tws_config", 0)
                .getBoolean("tws_devices_update_data_wlan_auto_download", true));
        // The second screen is built from a new main screen, so its switch state can only come
        // from storage, not from the first screen.
        Activity again = openSettings();
        assertFalse(((VLoadingMoveBoolButton) row(again, R.id.download_on_wlan_item).getSwitchView()).isChecked());
    }

    @Test
    public void theTrafficChoiceIsStoredAndShownOnReopening() throws Exception {
        Activity settings = openSettings();
        VListContent traffic = row(settings, R.id.download_on_traffic_item);
        assertEquals(settings.getString(R.string.request_download_always), traffic.getSummaryView().getText().toString());

        traffic.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the choice dialog the row click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView options = find(dialog.getWindow().getDecorView(), ListView.class);
        // Child 2 is the third option as laid out; the summary asserted below names the option
        // expected there.
        options.getChildAt(2).performClick();
        // A full second of looper time, so the dialog's dismissal and the row's new summary are
        // both done before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String choice = settings.getString(R.string.request_download_when_tws_connect);
        assertEquals(choice, traffic.getSummaryView().getText().toString());
        assertFalse(dialog.isShowing());
        Activity again = openSettings();
        assertEquals(choice, row(again, R.id.download_on_traffic_item).getSummaryView().getText().toString());
    }

    /** The first view of that type in the tree, as a user finds it on the screen. */
    static <T extends View> T find(View view, Class<T> type) {
        // Visibility is checked on the view alone, so a visible child of a hidden parent can still
        // be returned.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        // Children are searched in order and depth first, so when two views match, the one earlier
        // in the tree wins. With no match the result is null, and a caller that clicks it throws
        // NullPointerException.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theMusicFeatureRowOpensThePrivacyStatement() throws Exception {
        Activity settings = openSettings();
        row(settings, R.id.music_feature_item).performClick();
        Activity statement = open(settings, "com.vivo.weldezo.home.privacy.UserPrivacyStatementActivity");
        // Beyond open's check of the class, the statement screen's toolbar title must be the user
        // privacy statement string.
        assertEquals(settings.getString(R.string.user_privacy_statement),
                ((com.torviria.widget.toolbar.VToolbar) statement.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void theWidgetRowOpensTheWidgetInstructions() throws Exception {
        Activity settings = openSettings();
        row(settings, R.id.notify_item).performClick();
        // Only the target class is checked; the assertion inside open is the whole test.
        open(settings, "com.vivo.weldezo.settings.AddWidgetInstructionsActivity");
    }

    @Test
    public void theEarbudsRowOpensTheCollectedInformationList() throws Exception {
        Activity settings = openSettings();
        row(settings, R.id.disconnect_the_earphone).performClick();
        open(settings, "com.vivo.weldezo.home.privacy.UserInfoCollectListActivity");
    }

    @Test
    public void theFooterOpensTheFilingRecordPage() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_footer).performClick();
        // The footer starts a view intent for a web page rather than a screen of the program, so
        // the intent is checked directly instead of through open.
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://beian.miit.gov.cn/"), page.getData());
    }

    @Test
    public void theBackArrowClosesSettings() throws Exception {
        Activity settings = openSettings();
        // The toolbar's navigation arrow is found as the first visible ImageButton inside it,
        // since the test looks it up by type, not by id.
        find(settings.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(settings.isFinishing());
    }
}
