package com.vivo.weldezo;

import android.app.Activity;

import com.vivo.tws.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;

/** The device page's noise control, with the stand-in earbud of EarbudJobsTest connected. */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class})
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
        EarbudJobsTest.Earbud earbud = new EarbudJobsTest.Earbud(earbudSide.socket);
        earbud.answer(10, 768, 0, 1);
        earbud.answer(27, 519, 0, 80, 70, 60, 0);
        // The earbud's features (noise control among them), and both ears in.
        earbud.answer(27, 541, 0, 2, 1);
        earbud.answer(27, 525, 0, 12);
        EarbudJobsTest.waitForEarbud(earbud, "27:533");
        Activity page = StartProgram.openDevicePage();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        DevicePageJobsTest.settle();

        EarbudJobsTest.row(page, "noise_reduction").findViewById(R.id.mode_ug_view).performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:304");

        assertArrayEquals(new byte[]{2, 0}, earbud.payloads.get("27:304"));
    }
}
