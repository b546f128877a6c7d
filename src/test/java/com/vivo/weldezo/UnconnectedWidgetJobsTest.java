package com.vivo.weldezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.View;

import com.vivo.tws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget of WidgetJobsTest with the earbud bonded but not connected (a sandbox of
 * its own: the program's services of an earlier test without an earbud would hear the next test's
 * earbud).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = WidgetJobsTest.HomeScreen.class, instrumentedPackages = "com.vivo.ui.base.thirdapp.util")
public class UnconnectedWidgetJobsTest {
    int widget;

    @After
    public void removeWidget() {
        WidgetJobsTest.remove(widget);
    }

    @Test
    public void aBondedEarbudThatIsNotConnectedShowsAsNotConnectedAndItsKeyOpensTheProgram() throws Exception {
        new MainScreenJobsTest().grantBluetooth();
        // The bonded earbud's services, as it reported them when it was paired.
        shadowOf(StartProgram.bondEarbud()).setUuids(new ParcelUuid[]{new ParcelUuid(Earbud.EARBUD_ID), new ParcelUuid(Earbud.EARBUD_SERVICE)});
        Activity guide = StartProgram.openLauncher();
        guide.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StartProgram.start(shadowOf(guide).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        widget = WidgetJobsTest.place();

        View view = WidgetJobsTest.view(widget);
        assertEquals(MainScreenJobsTest.EARBUD_NAME, WidgetJobsTest.text(view, R.id.device_name_txt));
        view.findViewById(R.id.connect_btn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideJobsTest.MAIN, next.getComponent().getClassName());
        assertEquals(StartProgram.EARBUD_ADDRESS, next.getStringExtra("device_address"));
        assertTrue(next.getBooleanExtra("autoConnect", false));
    }
}
