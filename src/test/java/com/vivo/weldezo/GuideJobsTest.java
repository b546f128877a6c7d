/*
 * Robolectric tests of the launch guide: each opens the launcher activity, then checks which
 * activity it starts next and whether it finishes, either after a click on next or cancel, or at
 * once when a stored preference is already set.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide screen's two buttons, and the launch after the guide was agreed to. */
@RunWith(ProgramTestRunner.class)
public class GuideJobsTest {
    /**
     * Compared with the class name of started intents; MainScreenJobsTest also loads this class by
     * reflection.
     */
    static final String MAIN = "com.vivo.weldezo.home.ThirdAppMainActivity";

    @Test
    public void confirmOpensTheMainScreen() throws Exception {
        Activity guide = StartProgram.openLauncher();

        guide.findViewById(R.id.next_button).performClick();
        // Runs the main-looper work the click posted, so the started activity is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void cancelClosesTheGuide() throws Exception {
        Activity guide = StartProgram.openLauncher();

        guide.findViewById(R.id.cancel_button).performClick();

        assertTrue(guide.isFinishing());
        // Null means nothing was started.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void aLaunchAfterTheGuideGoesStraightToTheMainScreen() throws Exception {
        // Written with commit, which is synchronous, so the flag is stored before the launcher
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("vivo_tws_third_app", 0)
                .edit().putString("is_first_in", "1").commit();

        Activity guide = StartProgram.openLauncher();

        assertEquals(MAIN, shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
