package com.vivo.weldezo;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * The fast-pair popup dismissed by the user: back goes through the popup's click handler to its
 * manager, which closes it. (The manager lives for the process, so this runs in a sandbox of its
 * own.)
 */
@RunWith(ProgramTestRunner.class)
@Config(instrumentedPackages = "com.android.vivo.tws.caltavo.view")
public class FastPairDismissJobsTest {
    @Before
    public void turnScreenOn() throws Exception {
        FastPairJobsTest.screenOn();
    }

    @Test
    public void backDismissesThePopup() throws Exception {
        Activity popup = FastPairJobsTest.popup();

        popup.onBackPressed();
        FastPairJobsTest.settleUntil(popup::isFinishing, 20);

        assertTrue(popup.isFinishing());
    }
}
