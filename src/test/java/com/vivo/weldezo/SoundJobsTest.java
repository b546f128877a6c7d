package com.vivo.weldezo;

import android.app.Activity;
import android.os.Looper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.spatial.ZendeDexFragment;
import app.zendedex.ZendeDexPresenter;

import com.vivo.tws.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Spatial audio, the sound effects screen and ear tuning, with the stand-in earbud of EarbudJobsTest connected (a sandbox of its own). */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "app.spatial")
public class SoundJobsTest {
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
    public void tappingASpatialAudioTabSendsTheModeAndPlaysThePreview() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud's spatial audio is on its third mode; the phone's media engine plays each sound for a minute.
        earbud.set(313, 2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Activity page = StartProgram.startWithEarbud(earbud);

        DevicePageJobsTest.tapRow(page, "spatial_audio");
        Activity screen = StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();
        ZendeDexFragment fragment = (ZendeDexFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.spatial_audio_fragment);
        TextView description = screen.findViewById(R.id.spatial_desc_title);
        assertEquals(screen.getString(R.string.spatial_mode_2_desc), description.getText().toString());

        tap(screen.findViewById(R.id.spatial_mode_1));
        EarbudJobsTest.waitForEarbud(earbud, "27:313");
        DevicePageJobsTest.settle();

        assertArrayEquals(new byte[]{1}, earbud.payloads.get("27:313"));
        assertEquals(1, fragment.mCurrentMode);
        assertEquals(screen.getString(R.string.spatial_mode_1_desc), description.getText().toString());
        assertTrue(((ZendeDexPresenter) fragment.presenter).mPlayerManager.mediaPlayer.isPlaying());
    }

    /** A finger's tap on the view: down, then up. */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
