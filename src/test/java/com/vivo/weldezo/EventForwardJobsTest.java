package com.vivo.weldezo;

import android.app.Activity;
import android.content.Intent;

import com.vivo.commonbase.service.EventForwardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * Commands another program forwards through EventForwardService reach the fast-pair popup's
 * manager: the dismiss command closes the popup on screen.
 */
@RunWith(ProgramTestRunner.class)
@Config(instrumentedPackages = "com.vivo.commonbase.service")
public class EventForwardJobsTest {
    @Before
    public void turnScreenOn() throws Exception {
        FastPairJobsTest.screenOn();
    }

    @Test
    public void aForwardedDismissClosesThePopup() throws Exception {
        Activity popup = FastPairJobsTest.popup();

        // Another program's forward, as the service gets it.
        Intent forward = new Intent().setClassName(RuntimeEnvironment.getApplication(), EventForwardService.class.getName())
                .putExtra("extra_command", "dismiss_model_res_id");
        Robolectric.buildIntentService(EventForwardService.class, forward).create().handleIntent();
        FastPairJobsTest.settleUntil(popup::isFinishing, 20);

        assertTrue(popup.isFinishing());
    }
}
