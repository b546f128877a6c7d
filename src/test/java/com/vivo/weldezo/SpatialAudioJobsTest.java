package com.vivo.weldezo;

import android.app.Activity;
import android.graphics.Rect;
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

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Spatial audio, with the stand-in earbud of EarbudJobsTest connected, in a sandbox of its own:
 * the screen reads the earbud's status once as it opens, which an earlier test's program, still
 * alive in a shared sandbox, can reset meanwhile.
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "com.vivo.tws.deepx")
public class SpatialAudioJobsTest {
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
        // The earbud's spatial audio is on its third mode, its spatial mode closed; the phone's media
        // engine plays each sound for a minute.
        earbud.set(313, 2, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Activity page = StartProgram.startWithEarbud(earbud);

        Activity screen = StartProgram.start(SoundJobsTest.openRow(page, "spatial_audio"));
        ZendeDexFragment fragment = (ZendeDexFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.spatial_audio_fragment);
        TextView description = screen.findViewById(R.id.spatial_desc_title);
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> screen.getString(R.string.spatial_mode_2_desc).equals(description.getText().toString()));
        assertEquals(screen.getString(R.string.spatial_mode_2_desc), description.getText().toString());
        // The mode tabs are shown in the window, below the title bar.
        Rect tab = new Rect();
        assertTrue(screen.findViewById(R.id.spatial_mode_1).getGlobalVisibleRect(tab));
        assertTrue(tab.top >= screen.findViewById(R.id.spatial_audio_toolbar).getBottom());

        // The page takes a tab once the earbud's settings are applied, which the program does on a thread of its own.
        ZendeDexPresenter presenter = (ZendeDexPresenter) fragment.presenter;
        DevicePageJobsTest.settleUntil(() -> presenter.mIsSpatialSettingReady);
        SoundJobsTest.tap(screen.findViewById(R.id.spatial_mode_1));
        SoundJobsTest.awaitEarbud(earbud, "27:313");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> fragment.mCurrentMode == 1
                && screen.getString(R.string.spatial_mode_1_desc).equals(description.getText().toString()));

        assertArrayEquals(new byte[]{1, 0}, earbud.payloads.get("27:313"));
        assertEquals(1, fragment.mCurrentMode);
        assertEquals(screen.getString(R.string.spatial_mode_1_desc), description.getText().toString());
        // The picked mode's description is shown on the page.
        DevicePageJobsTest.settleUntil(() -> description.getAlpha() == 1f);
        assertTrue(EarbudCareJobsTest.shownInWindow(description));
        assertTrue(((ZendeDexPresenter) fragment.presenter).mPlayerManager.mediaPlayer.isPlaying());

        // A finger on a mode picture, where its box (at the picture's bottom end) is not, checks the
        // box, which sends the mode; a second tap on the picked mode's picture leaves it checked.
        View threeD = screen.findViewById(R.id.iv_spatial_mode_threed);
        EarbudCareJobsTest.tap(threeD, 0.25f, 0.25f);
        FirmwareJobsTest.until(() -> fragment.checkModeThreeD.isChecked() && Arrays.equals(new byte[]{1, 3}, earbud.payloads.get("27:313")));
        EarbudCareJobsTest.tap(threeD, 0.25f, 0.25f);
        DevicePageJobsTest.settle();
        assertTrue(fragment.checkModeThreeD.isChecked());
        assertTrue(EarbudCareJobsTest.shownInWindow(screen.findViewById(R.id.title_spatial_mode_threed)));
    }
}
