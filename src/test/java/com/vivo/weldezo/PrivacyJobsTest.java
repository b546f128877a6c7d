/*
 * Tests of the app's privacy screens. They open the settings screen and its privacy pages, find
 * each page through the activity that a row click starts, and read the texts shown. They also open
 * the quick-pair consent dialog directly with an earbud address and press its link, its agree
 * button or its disagree button. Every test first gets the Bluetooth grant that SettingsJobsTest
 * sets up. The static texts helper flattens a view tree into lines, so text checks need not know
 * the layout.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.widget.listitem.VListContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.compat.MMKVUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy pages of the settings screen, and the quick-pair consent that the phone opens. */
@RunWith(ProgramTestRunner.class)
public class PrivacyJobsTest {
    @Before
    public void grantBluetooth() {
        // Calls the grant through a fresh SettingsJobsTest instance, so these tests start from the
        // same permissions as the settings tests.
        new SettingsJobsTest().grantBluetooth();
    }

    @Test
    public void theStatementShowsThePrivacyTerms() throws Exception {
        Activity settings = SettingsJobsTest.openSettings();
        // The click starts the statement activity; SettingsJobsTest.open then picks up the started
        // activity by its class name and runs it.
        SettingsJobsTest.row(settings, R.id.music_feature_item).performClick();

        Activity statement = SettingsJobsTest.open(settings, "com.vivo.weldezo.home.privacy.UserPrivacyStatementActivity");

        String text = ((TextView) statement.findViewById(R.id.privacy_tv)).getText().toString();
        // The statement is checked by its heading at the very start and by one sentence inside,
        // not by the full text.
        assertTrue(text, text.startsWith("Privacy Terms"));
        assertTrue(text, text.contains("What the app uses."));
    }

    @Test
    public void theCollectedInformationListShowsWhatIsCollected() throws Exception {
        Activity settings = SettingsJobsTest.openSettings();
        SettingsJobsTest.row(settings, R.id.disconnect_the_earphone).performClick();

        Activity list = SettingsJobsTest.open(settings, "com.vivo.weldezo.home.privacy.UserInfoCollectListActivity");

        StringBuilder shown = new StringBuilder();
        // Collects every TextView under the content view, so the summary is found however deep the
        // list nests it.
        texts(list.findViewById(R.id.content), shown);
        assertTrue(shown.toString(), shown.toString().contains(list.getString(R.string.user_info_collect_earbuds_summary)));
    }

    @Test
    public void theTermsListShowsItsRowsBelowTheToolbarAndOpensTheTerms() throws Exception {
        // Nothing in the program opens the list; it is started as its manifest entry stands.
        Activity list = StartProgram.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.vivo.tws.privacy.view.PrivacyTermsListActivity"));
        // Runs the work that the activity posts to the main looper while it starts, so the rows
        // have their titles and positions before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        View toolbar = list.findViewById(R.id.toolbar);
        VListContent terms = list.findViewById(R.id.cbProtocolListItem);
        VListContent find = list.findViewById(R.id.item_find_earphone);
        assertEquals(list.getString(R.string.vivo_privacy_terms_title), terms.getTitleView().getText().toString());
        assertEquals(list.getString(R.string.find_earphone), find.getTitleView().getText().toString());
        int[] toolbarAt = new int[2];
        int[] termsAt = new int[2];
        toolbar.getLocationInWindow(toolbarAt);
        terms.getLocationInWindow(termsAt);
        // Both rows must be visible, and the terms row must start at or below the toolbar's bottom
        // edge. For example, with the toolbar at y 0 and 56 high, the row's y must be 56 or more.
        assertTrue(EarbudCareJobsTest.shownInWindow(terms) && EarbudCareJobsTest.shownInWindow(find)
                && termsAt[1] >= toolbarAt[1] + toolbar.getHeight());

        terms.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("com.vivo.tws.privacy.view.PrivacyTermsActivity", opened.getComponent().getClassName());
        // The default of 0 makes a missing PrivacyType extra fail the check instead of passing
        // silently.
        assertEquals(1, opened.getIntExtra("PrivacyType", 0));
    }

    /** The texts the screen shows under the view, one a line. */
    static void texts(View view, StringBuilder into) {
        // Walks depth-first in child order and adds one line per TextView. Views that are neither
        // a TextView nor a ViewGroup add nothing.
        if (view instanceof TextView) {
            into.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The consent as the phone's quick pair opens it for the earbud. */
    static Activity openConsent() throws Exception {
        // Builds the intent as the quick-pair caller does, with the earbud address in the
        // device_address extra that the consent reads.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.vivo.tws.privacy.view.PrivacyTermsDialogActivity").putExtra("device_address", StartProgram.EARBUD_ADDRESS);
        Activity consent = StartProgram.start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return consent;
    }

    @Test
    public void theConsentsLinkOpensTheTerms() throws Exception {
        Activity consent = openConsent();
        // The latest dialog is the one the consent activity showed while the looper ran in
        // openConsent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message, by the id the dialog finds it with.
        TextView message = dialog.findViewById(2131362169);
        Spanned text = (Spanned) message.getText();
        // The tws.privacy: link is made the consent's own link (the text keeps its URLSpan too).
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // URLSpans are skipped, so only the consent's own clickable span handles the click and
            // leads to the terms page.
            if (!(link instanceof URLSpan)) {
                link.onClick(message);
            }
        }

        Activity terms = SettingsJobsTest.open(consent, "com.vivo.tws.privacy.view.PrivacyTermsActivity");
        // Polls at most 20 times, 100 ms each, about 2 seconds in all. The real sleep lets work on
        // other threads go on, and idleFor runs what they post back, until the title is no longer
        // empty.
        for (int i = 0; i < 20 && ((TextView) terms.findViewById(R.id.privacy_title)).getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Privacy Terms", ((TextView) terms.findViewById(R.id.privacy_title)).getText().toString());
        String detail = ((TextView) terms.findViewById(R.id.privacy_detail)).getText().toString();
        assertTrue(detail, detail.contains("What the app uses."));
    }

    @Test
    public void agreeingStoresTheConsentAndOpensTheEarbudsPage() throws Exception {
        Activity consent = openConsent();

        // button1 is the AlertDialog's positive button, here the agree button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reading with a default of 0 means an absent key counts as not agreed, so only a stored 1
        // passes.
        assertEquals(1, Settings.Secure.getInt(consent.getContentResolver(), "tws_quick_pair_key", 0));
        assertTrue(MMKVUtil.getMultiProcessBoolean("sp_overseas_privacy_find_earphone", "tws_find_privacy", false));
        Intent page = shadowOf(consent).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check holds whether
        // it names HomeActivity directly or reaches it another way.
        assertEquals("com.vivo.tws.settings.home.view.HomeActivity",
                consent.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        // The earbud address must reach the home page inside the fragment-arguments bundle, not as
        // a plain extra.
        assertEquals(StartProgram.EARBUD_ADDRESS, page.getBundleExtra(":settings:show_fragment_args").getString("device_address"));
        assertTrue(consent.isFinishing());
    }

    @Test
    public void disagreeingStoresNothingAndCloses() throws Exception {
        Activity consent = openConsent();

        // button2 is the AlertDialog's negative button, here the disagree button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, Settings.Secure.getInt(consent.getContentResolver(), "tws_quick_pair_key", 0));
        // Null from getNextStartedActivity means the refusal started no page at all.
        assertNull(shadowOf(consent).getNextStartedActivity());
        assertTrue(consent.isFinishing());
    }
}
