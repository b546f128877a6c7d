package com.vivo.weldezo;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.tws.R;
import com.vivo.tws.settings.home.widget.noice.NoiseModeDescriptionView;
import com.vivo.tws.settings.noise.view.GarraRoActivity;
import com.vivo.ui.base.widget.CustomTabView;
import com.vivo.ui.base.widget.TextProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device page's noise control and its transparency effect page, with the stand-in earbud of
 * EarbudJobsTest connected (a sandbox of its own).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "app.home.presenter")
public class NoiseJobsTest {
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
    public void tappingTheTransparentTabSendsTheModeToTheEarbud() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud's features: noise control.
        Activity page = EarbudSettingsJobsTest.openPage(earbud, 2, 1);

        View transparent = EarbudJobsTest.row(page, "noise_reduction").findViewById(R.id.mode_ug_view);
        transparent.performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:304");

        // The tab that sends transparency (2) is the one whose word says so.
        assertArrayEquals(new byte[]{2, 0}, earbud.payloads.get("27:304"));
        assertEquals(page.getString(R.string.noise_tab_transparent), ((TextView) transparent.findViewById(R.id.noise_mode_text)).getText().toString());
        // The bundled model's noise control (version 1) has no Adaptive tab.
        assertFalse(EarbudCareJobsTest.shownInWindow(EarbudJobsTest.row(page, "noise_reduction").findViewById(R.id.mode_vi_view)));
    }

    @Test
    public void theTransparencyLineOpensTheEffectPageAtTheEarbudsLevelsAndABarSendsItsLevel() throws Exception {
        Earbud earbud = earbudSide.earbud;
        GarraRoActivity effect = openEffectPage(earbud);
        assertEquals(35, level(effect.getBinding().tpvLeft));
        assertEquals(62, level(effect.getBinding().tpvRight));
        assertEquals(48, level(effect.getBinding().tpvBackground));
        assertTrue(EarbudCareJobsTest.shownInWindow(effect.getBinding().tpvLeft));
        assertFalse(earbud.received.contains("27:304"));

        // A finger near the left bar's end sends the new left level with the rest as they were.
        EarbudCareJobsTest.tap(bar(effect.getBinding().tpvLeft), 0.9f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        EarbudJobsTest.waitForEarbud(earbud, "27:304");
        byte[] sent = earbud.payloads.get("27:304");
        assertEquals(1, earbud.received.stream().filter("27:304"::equals).count());
        assertArrayEquals(new byte[]{2, 0, 4, 1, sent[4], 62, 48}, sent);
        assertTrue(sent[4] > 62);
    }

    @Test
    public void theEffectPageOpenedWithEnhancementOnAlignsTheEnhancementDividerAsItsSwitchDoes() throws Exception {
        // The effect page opened with enhancement on, on a phone (not tablet mode).
        GarraRoActivity effect = openEffectPage(earbudSide.earbud);

        // The switch on: the divider hidden (no tablet mode) but aligned with the text, as the
        // switch's own handler sets it.
        assertEquals(View.VISIBLE, effect.getBinding().tpvBackground.getVisibility());
        assertFalse(effect.getBinding().vlc.showDivider);
        assertTrue(effect.getBinding().vlc.dividerEnabled);
    }

    @Test
    public void theTransparencyLineShowsWhenTheEarbudsVersionComesAfterItsMode() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud first reports a noise version with no transparency line (4), in transparency
        // with the environment mode; then its features change to version 201.
        earbud.model = 31;
        earbud.features = new int[]{2, 4};
        earbud.set(304, 2, 0, 4, 1, 35, 62, 48);
        Activity page = StartProgram.startWithEarbud(earbud);
        assertFalse(EarbudCareJobsTest.shownInWindow(line(page)));

        earbud.features = new int[]{2, 201};
        earbud.report(541, Earbud.bytes(earbud.features));
        DevicePageJobsTest.settleUntil(() -> EarbudCareJobsTest.shownInWindow(line(page)));
        assertTrue(EarbudCareJobsTest.shownInWindow(line(page)));

        // Version 9 has the Adaptive tab (4): a finger on it sends the mode and marks the tab.
        CustomTabView adaptive = EarbudJobsTest.row(page, "noise_reduction").findViewById(R.id.mode_vi_view);
        assertTrue(EarbudCareJobsTest.shownInWindow(adaptive));
        EarbudCareJobsTest.tap(adaptive);
        EarbudJobsTest.waitForEarbud(earbud, "27:304");
        assertEquals(4, earbud.payloads.get("27:304")[0]);
        assertTrue(adaptive.getChecked());
    }

    /**
     * Opens the effect page by a finger on the transparency line's words, for a model of the
     * bundled list whose noise control has that page (the earbud's version 201), in transparency
     * (2) with the environment mode (4), enhancement on, left 35, right 62, background 48.
     */
    static GarraRoActivity openEffectPage(Earbud earbud) throws Exception {
        earbud.model = 31;
        earbud.features = new int[]{2, 201};
        earbud.set(304, 2, 0, 4, 1, 35, 62, 48);
        Activity page = StartProgram.startWithEarbud(earbud);
        DevicePageJobsTest.settleUntil(() -> EarbudCareJobsTest.shownInWindow(line(page)));
        View line = line(page);
        assertTrue(EarbudCareJobsTest.shownInWindow(line));
        EarbudCareJobsTest.tap(((NoiseModeDescriptionView) line).titleView, 0.1f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        GarraRoActivity effect = (GarraRoActivity) StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settleUntil(() -> level(effect.getBinding().tpvBackground) == 48);
        return effect;
    }

    /** The line under the noise card's tabs. */
    static View line(Activity page) {
        return EarbudJobsTest.row(page, "noise_reduction").findViewById(R.id.noise_description);
    }

    /** The level a transparency page bar shows. */
    static int level(TextProgressView view) {
        return bar(view).getProgress();
    }

    /** A transparency page bar's seek bar. */
    static VProgressSeekbarCompat bar(TextProgressView view) {
        return view.findViewById(R.id.progress_seekbar);
    }
}
