package com.vivo.weldezo;

import android.app.Activity;

import com.vivo.tws.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;

/** The device page's noise control, with the stand-in earbud of EarbudJobsTest connected (a sandbox of its own). */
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
    public void tappingTheNoiseReductionTabSendsTheModeToTheEarbud() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud's features: noise control.
        Activity page = EarbudSettingsJobsTest.openPage(earbud, 2, 1);

        EarbudJobsTest.row(page, "noise_reduction").findViewById(R.id.mode_ug_view).performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:304");

        assertArrayEquals(new byte[]{2, 0}, earbud.payloads.get("27:304"));
    }
}
