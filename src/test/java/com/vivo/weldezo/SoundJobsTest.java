package com.vivo.weldezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.ui.node.Owner;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import ear.human.RenviLiaConstants;
import ear.human.RenviLiaRepository;

import ui.curve.ChartPoint;

import com.torviria.widget.button.VButton;
import com.vivo.commonbase.deepx.SoundEffect;
import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.deepx.ui.CustomizedSoundEffectActivity;
import com.vivo.tws.deepx.ui.DeepXActivity;
import com.vivo.tws.deepx.ui.view.VerticalSeekBar;
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;
import com.vivo.tws.settings.dalvaria.view.EarScannerPrepareActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;
import com.vivo.tws.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sound effects screen and ear tuning, with the stand-in earbud of EarbudJobsTest connected (a sandbox of its own). */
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
    public void choosingAnEffectOnTheSoundEffectsScreenSendsItAndSelectsIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud plays the second effect.
        earbud.set(280, 1);
        Activity page = StartProgram.startWithEarbud(earbud);

        DeepXActivity screen = (DeepXActivity) StartProgram.start(openRow(page, "audio_effect"));
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> selects(screen, 1));
        assertEquals(1, selected(screen.getViewModel().getDevices().getValue()).getCmd());

        // The last preset the list offers stays marked once the earbud answers, here and on the device page.
        SoundEffect last = screen.getViewModel().getDevices().getValue().stream()
                .filter(effect -> effect.getCmd() != 16).reduce((first, next) -> next).get();
        tapText(screen.findViewById(R.id.compose_view), last.getName());
        awaitEarbud(earbud, "27:280");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> selects(screen, last.getCmd()));

        assertArrayEquals(new byte[]{(byte) last.getCmd()}, earbud.payloads.get("27:280"));
        assertEquals(last.getName(), selected(screen.getViewModel().getDevices().getValue()).getName());
        ListPreference row = ((PreferenceFragmentCompat) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(2131362728)).findPreference("audio_effect");
        assertEquals(last.getName(), String.valueOf(row.getSummary()));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aCustomisedEffectIsCreatedOnTheEarbudAndSelected() throws Exception {
        // A phone's screen: the bands' height is what the screen leaves them.
        Earbud earbud = earbudSide.earbud;
        Activity page = StartProgram.startWithEarbud(earbud);
        ActivityController<DeepXActivity> effectsPage = launch(openRow(page, "audio_effect"));
        DeepXActivity effects = effectsPage.get();
        DevicePageJobsTest.settle();

        // The grid's add cell opens the customised effect screen; the user raises the first band
        // and creates the effect.
        tapText(effects.findViewById(R.id.compose_view), "+");
        ActivityController<CustomizedSoundEffectActivity> customPage = launch(nextStarted(effects));
        CustomizedSoundEffectActivity custom = customPage.get();
        effectsPage.pause().stop();
        DevicePageJobsTest.settle();
        VerticalSeekBar bands = custom.getVerticalSeekBar();
        float x = 0;
        while (bands.indexAt(x) != 0) {
            x++;
        }
        float y = bands.getHeight() / 2f;
        bands.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bands.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - bands.getHeight() / 4f, 0));
        bands.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - bands.getHeight() / 4f, 0));
        DevicePageJobsTest.settle();
        int raised = custom.getSoundEffect().getParam()[0];
        assertTrue(raised > 50);
        // The create button is shown with its word.
        assertTrue(custom.findViewById(R.id.create_apply).isEnabled());
        assertTrue(EarbudCareJobsTest.shownInWindow(custom.findViewById(R.id.create_apply)));
        assertEquals(custom.getString(R.string.deepx_sound_effect_apply), ((VButton) custom.findViewById(R.id.create_apply)).getText().toString());
        custom.findViewById(R.id.create_apply).performClick();
        awaitEarbud(earbud, "27:280");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(custom::isFinishing);

        // The earbud keeps the effect and plays it; its answer closes the screen, and back on the
        // sound effects screen the effect is listed and selected.
        String name = custom.getSoundEffect().getName();
        assertEquals(16, earbud.payloads.get("27:280")[0]);
        assertEquals(1, earbud.customizedEffects.size());
        assertEquals(raised, earbud.customizedEffects.values().iterator().next()[6]);
        assertTrue(custom.isFinishing());
        customPage.pause().stop().destroy();
        earbud.received.clear();
        effectsPage.start().resume();
        awaitEarbud(earbud, "27:617");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> selects(effects, 16));
        SoundEffect effect = selected(effects.getViewModel().getDevices().getValue());
        assertEquals(16, effect.getCmd());
        assertEquals(name, effect.getName());
        assertEquals(raised, effect.getParam()[0]);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aSavedCustomisedEffectIsResetAndApplied() throws Exception {
        // The earbud keeps a customised effect with its first band raised; it plays a preset.
        Earbud earbud = earbudSide.earbud;
        keepMine(earbud);
        earbud.set(280, 1);
        Activity page = StartProgram.startWithEarbud(earbud);
        ActivityController<DeepXActivity> effectsPage = launch(openRow(page, "audio_effect"));
        DeepXActivity effects = effectsPage.get();
        DevicePageJobsTest.settle();

        // A long press on the saved effect opens it; the user resets its bands and applies it.
        longPressText(effects.findViewById(R.id.compose_view), "Mine");
        ActivityController<CustomizedSoundEffectActivity> customPage = launch(nextStarted(effects));
        CustomizedSoundEffectActivity custom = customPage.get();
        effectsPage.pause().stop();
        DevicePageJobsTest.settle();
        assertEquals(80, custom.getVerticalSeekBar().getValues().get(0).intValue());
        // The reset control carries its word.
        assertEquals(custom.getString(R.string.fittest_recover), ((TextView) custom.findViewById(R.id.reset)).getText().toString());
        custom.findViewById(R.id.reset).performClick();
        DevicePageJobsTest.settle();
        assertEquals(50, custom.getVerticalSeekBar().getValues().get(0).intValue());
        earbud.received.clear();
        custom.findViewById(R.id.apply).performClick();
        awaitEarbud(earbud, "27:280");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(custom::isFinishing);

        // The earbud keeps the flat effect and plays it; back on the sound effects screen it is selected.
        byte[] kept = earbud.customizedEffects.get(0x6b21e9eeL);
        assertEquals(16, earbud.payloads.get("27:280")[0]);
        assertEquals(1, kept[4]);
        assertEquals(50, kept[6]);
        assertTrue(custom.isFinishing());
        customPage.pause().stop().destroy();
        earbud.received.clear();
        effectsPage.start().resume();
        awaitEarbud(earbud, "27:617");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> selects(effects, 16));
        SoundEffect effect = selected(effects.getViewModel().getDevices().getValue());
        assertEquals("Mine", effect.getName());
        assertEquals(50, effect.getParam()[0]);
    }

    @Test
    public void tappingASavedCustomisedEffectPlaysIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        byte[] mine = keepMine(earbud);
        earbud.set(280, 1);
        Activity page = StartProgram.startWithEarbud(earbud);
        DeepXActivity screen = (DeepXActivity) StartProgram.start(openRow(page, "audio_effect"));
        DevicePageJobsTest.settle();

        tapText(screen.findViewById(R.id.compose_view), "Mine");
        awaitEarbud(earbud, "27:280");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> selects(screen, 16));

        // The earbud is sent the customised kind (16) and the effect, now in use (state 1).
        mine[4] = 1;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        sent.write(16);
        sent.write(mine);
        assertArrayEquals(sent.toByteArray(), earbud.payloads.get("27:280"));
        assertEquals("Mine", selected(screen.getViewModel().getDevices().getValue()).getName());
    }

    @Test
    public void theEarTuningPageShowsTheEarbudsEffectAndAppliesAPickedPreset() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud plays the second preset.
        earbud.store(316, earEffect(RuntimeEnvironment.getApplication().getString(RenviLiaConstants.effectNameResIds[1]),
                RenviLiaConstants.effectGains[1]));
        RenviLiaActivity tuning = openEarTuning(earbud, false).get();

        // The page (list row 3 is the second preset) shows the effect the earbud answers.
        DevicePageJobsTest.settleUntil(() -> tuning.adapter.checkedItems[3]);
        assertTrue(tuning.adapter.checkedItems[3]);
        // The user turns ear tuning on and picks the third preset.
        tuning.earSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tuning.listView.performItemClick(null, 4 + tuning.listView.getHeaderViewsCount(), 0);
        awaitEarbud(earbud, "27:316");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> tuning.adapter.checkedItems[4]);

        assertArrayEquals(earEffect(tuning.getString(RenviLiaConstants.effectNameResIds[2]), RenviLiaConstants.effectGains[2]),
                earbud.setting(316));
        assertTrue(tuning.adapter.checkedItems[4]);
        assertFalse(tuning.adapter.checkedItems[3]);
    }

    @Test
    public void aScanningEarbudsEffectIsShownAndAPickedPresetSentInItsScannerForm() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The scanning earbud plays the second preset, kept with the ear shape 3 after its name.
        ByteArrayOutputStream playing = new ByteArrayOutputStream();
        playing.write(earEffect(RuntimeEnvironment.getApplication().getString(RenviLiaConstants.effectNameResIds[1]),
                RenviLiaConstants.effectGains[1]));
        playing.write(3);
        earbud.store(316, playing.toByteArray());
        RenviLiaActivity tuning = openEarTuning(earbud, true).get();
        DevicePageJobsTest.settleUntil(() -> tuning.adapter.checkedItems[3]);

        assertTrue(earbud.received.contains("27:583"));
        assertTrue(tuning.adapter.checkedItems[3]);
        tuning.earSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tuning.listView.performItemClick(null, 4 + tuning.listView.getHeaderViewsCount(), 0);
        awaitEarbud(earbud, "27:316");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> tuning.adapter.checkedItems[4]);

        // The picked preset goes in the scanner form, with the ear shape byte after its name.
        ByteArrayOutputStream picked = new ByteArrayOutputStream();
        picked.write(earEffect(tuning.getString(RenviLiaConstants.effectNameResIds[2]), RenviLiaConstants.effectGains[2]));
        picked.write(0);
        assertArrayEquals(picked.toByteArray(), earbud.setting(316));
        assertTrue(tuning.adapter.checkedItems[4]);
        assertFalse(tuning.adapter.checkedItems[3]);
    }

    /**
     * The user picks a saved effect, then saves a new one, which the page applies on return: the
     * effect in the picked row, now another one, is sent when picked.
     */
    @Test
    public void aRowPickedAgainAfterANewEffectIsSavedSendsItsEffect() throws Exception {
        Earbud earbud = earbudSide.earbud;
        ActivityController<RenviLiaActivity> tuningPage = openEarTuning(earbud, false);
        RenviLiaActivity tuning = tuningPage.get();
        RenviLiaRepository saved = new RenviLiaRepository(tuning, earbud.device.getAddress(), false);
        saved.addEffect(customEffect("A"));
        saved.addEffect(customEffect("B"));
        tuningPage.pause().stop().start().resume();
        tuning.earSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 6 and 7 hold the saved effects, the newest first: B, then A.
        byte[] effectB = pick(tuning, earbud, 6, null);
        pick(tuning, earbud, 7, effectB);

        saved.addEffect(customEffect("C"));
        ((android.content.SharedPreferences) saved.prefs).edit().putBoolean("tws_new_effect", true).apply();
        tuningPage.pause().stop().start().resume();
        DevicePageJobsTest.settleUntil(() -> tuning.adapter.checkedItems[6]);
        byte[] effectC = earbud.setting(316);
        // Row 7 now holds B.
        assertArrayEquals(effectB, pick(tuning, earbud, 7, effectC));
    }

    /**
     * With ten saved effects the list scrolls, and the last effect's row is shown in a row view
     * first made for a row scrolled off: tapping its radio picks the last effect.
     */
    @Test
    public void aSavedEffectsRowScrolledToAndTappedIsPicked() throws Exception {
        Earbud earbud = earbudSide.earbud;
        ActivityController<RenviLiaActivity> tuningPage = openEarTuning(earbud, false);
        RenviLiaActivity tuning = tuningPage.get();
        RenviLiaRepository saved = new RenviLiaRepository(tuning, earbud.device.getAddress(), false);
        for (char name = 'A'; name <= 'J'; name++) {
            saved.addEffect(customEffect(String.valueOf(name)));
        }
        tuningPage.pause().stop().start().resume();
        tuning.earSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        // The user scrolls down to the last effect's row.
        int row = 15 + tuning.listView.getHeaderViewsCount();
        for (int i = 0; i < 20 && tuning.listView.getLastVisiblePosition() < row; i++) {
            tuning.listView.scrollListBy(tuning.listView.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tuning.listView.getChildAt(row - tuning.listView.getFirstVisiblePosition()).findViewById(2131362334).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tuning.adapter.checkedItems[15]);
    }

    /** The user picks the left tab on a preset's detail page: its clip plays on the left only. */
    @Test
    public void theLeftTabPickedOnAPresetsDetailPagePlaysTheLeftChannel() throws Exception {
        Earbud earbud = earbudSide.earbud;
        RenviLiaActivity tuning = openEarTuning(earbud, false).get();
        tuning.earSwitch.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The first preset's detail picture opens its detail page, both channels at first.
        EarbudCareJobsTest.tap(tuning.listView.getChildAt(2 + tuning.listView.getHeaderViewsCount()
                - tuning.listView.getFirstVisiblePosition()).findViewById(2131362176));
        ActivityController<RenviLiaDetailActivity> detailPage = launch(nextStarted(tuning));
        RenviLiaDetailActivity detail = detailPage.get();
        DevicePageJobsTest.settle();

        detail.tabLayout.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, detail.viewModel.currentTab);
        assertEquals(1.0f, shadowOf(detail.player).getLeftVolume(), 0f);
        assertEquals(0.0f, shadowOf(detail.player).getRightVolume(), 0f);
    }

    static RenviLiaBean customEffect(String name) {
        RenviLiaBean bean = new RenviLiaBean();
        bean.setName(name);
        bean.setGain(RenviLiaBean.QUICK_GAIN_ARRAY.clone());
        bean.setSeq(RenviLiaConstants.bandFrequencies);
        return bean;
    }

    /** Taps the list row and gives the effect the earbud then plays, once it differs from before. */
    static byte[] pick(RenviLiaActivity tuning, Earbud earbud, int row, byte[] before) throws Exception {
        tuning.listView.performItemClick(null, row + tuning.listView.getHeaderViewsCount(), 0);
        awaitEarbud(earbud, "27:316");
        DevicePageJobsTest.settleUntil(() -> earbud.setting(316) != null && !java.util.Arrays.equals(before, earbud.setting(316)));
        return earbud.setting(316);
    }

    @Test
    public void anEarScanStartsOnTheEarbudAndShowsItsReport() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbud scans ears (feature 11 at version 2), and its scan finds the ear shape 3.
        earbud.features = Earbud.FEATURES.clone();
        for (int i = 0; i < earbud.features.length; i += 2) {
            if (earbud.features[i] == 11) {
                earbud.features[i + 1] = 2;
            }
        }
        earbud.scannerIndex = 3;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        RenviLiaActivity tuning = openEarTuning(earbud, true).get();

        tuning.earSwitch.setChecked(true);
        tuning.bottomButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EarScannerPrepareActivity prepare = (EarScannerPrepareActivity) StartProgram.start(nextStarted(tuning));
        prepare.binding.buttonContinue.performClick();
        DevicePageJobsTest.settle();
        EarScannerActivity scanner = (EarScannerActivity) StartProgram.start(nextStarted(prepare));
        awaitEarbud(earbud, "27:326");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> scanner.getString(com.vivo.tws.ui.R.string.scanner_finish_title)
                .equals(scanner.binding.tvTitle.getText().toString()));

        assertArrayEquals(new byte[]{1}, earbud.payloads.get("27:326"));
        assertEquals(3, scanner.scannerIndex);
        assertEquals(scanner.getString(com.vivo.tws.ui.R.string.scanner_finish_title), scanner.binding.tvTitle.getText().toString());
        // The title spans its row, and the finish picture is shown.
        assertEquals(scanner.binding.scrollView.getWidth(), scanner.binding.tvTitle.getWidth());
        assertTrue(EarbudCareJobsTest.shownInWindow(scanner.binding.imgFinish));
    }

    @Test
    public void theHearingTestRanksTheAnswersDrawsTheEarsCurveAndItsEffectIsPreviewedSavedAndApplied() throws Exception {
        Earbud earbud = earbudSide.earbud;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ActivityController<RenviLiaActivity> tuningPage = openEarTuning(earbud, false);
        RenviLiaActivity tuning = tuningPage.get();
        tuning.earSwitch.setChecked(true);
        tuning.bottomButton.performClick();
        DevicePageJobsTest.settle();
        ActivityController<RenviLiaTestActivity> testPage = launch(nextStarted(tuning));
        RenviLiaTestActivity test = testPage.get();
        tuningPage.pause().stop();
        // The answer buttons, the progress and the ears' curves are shown.
        assertTrue(EarbudCareJobsTest.shownInWindow(test.primaryButton));
        assertTrue(EarbudCareJobsTest.shownInWindow(test.secondaryButton));
        assertTrue(test.primaryButton.getText().length() > 0);
        assertTrue(EarbudCareJobsTest.shownInWindow(test.progressText));
        assertTrue(EarbudCareJobsTest.shownInWindow(test.leftChart));

        // The user answers each tone (H heard, N not heard; a band's louder tone is played only
        // when its quieter one was not heard): 8000 and 12500 Hz heard at once, 125 Hz louder,
        // 250 and 500 Hz at once, 1000 and 2000 Hz louder, 4000 Hz at once.
        for (char answer : "HHNHHHNHNHH".toCharArray()) {
            (answer == 'H' ? test.primaryButton : test.secondaryButton).performClick();
            DevicePageJobsTest.settle();
        }
        // Three bands heard 4 steps up on the 16-step scale, both ears: (1 + 12) / 128 gives 10.
        assertEquals(10, test.testRank);
        assertTrue(StartProgramTest.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                test.getString(com.vivo.tws.R.string.test_result_rank, 10)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ActivityController<RenviLiaDetailActivity> detailPage = launch(nextStarted(test));
        detailPage.windowFocusChanged(true);
        RenviLiaDetailActivity detail = detailPage.get();
        assertTrue(test.isFinishing());
        testPage.pause().stop().destroy();
        DevicePageJobsTest.settle();
        // The curve the calculator draws from each band's step (125 Hz 4 up first, 12500 Hz heard
        // at once last) on the chart's scale ((level + 100) / 10), drawn on the chart shown with
        // the save button.
        List<?> curve = detail.viewModel.playlist.points;
        assertEquals(10.4f, ((ChartPoint) curve.get(0)).value, 0.01f);
        assertEquals(10.0f, ((ChartPoint) curve.get(curve.size() - 1)).value, 0.01f);
        assertTrue(detail.leftCurveChart.curves.contains(detail.viewModel.playlist));
        assertTrue(EarbudCareJobsTest.shownInWindow(detail.leftCurveChart));
        VButton save = detail.findViewById(com.vivo.tws.R.id.id_7f0a028e);
        assertTrue(EarbudCareJobsTest.shownInWindow(save));
        // The original and the customised sound rows carry words of their own.
        assertEquals(detail.getString(com.vivo.tws.R.string.default_sound_modified), ((TextView) detail.findViewById(com.vivo.tws.R.id.id_7f0a06e5)).getText().toString());
        assertEquals(detail.getString(com.vivo.tws.R.string.deepx_sound_effect_customized), ((TextView) detail.findViewById(com.vivo.tws.R.id.id_7f0a06a0)).getText().toString());

        // The user previews the effect on the earbud, saves it under the name offered and leaves.
        detail.findViewById(com.vivo.tws.R.id.id_7f0a0163).performClick();
        awaitEarbud(earbud, "27:318");
        byte[] effect = earEffect(new RenviLiaRepository(detail, earbud.device.getAddress(), false)
                .uniqueName(detail.getString(2131821949) + "01"), new int[]{-36, -48, -55, -64, -73, -78, -69, -56});
        assertTrue(earbud.payloads.get("27:318").length > 0);
        assertEquals(detail.getString(2131821955), save.getText().toString());
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name dialog's clear button shows beside the name; a finger on it clears the name,
        // which the user types again.
        EditText name = ShadowDialog.getLatestDialog().findViewById(2131362242);
        String offered = name.getText().toString();
        View clear = ShadowDialog.getLatestDialog().findViewById(2131362496);
        assertTrue(EarbudCareJobsTest.shownInWindow(clear));
        EarbudCareJobsTest.tap(clear);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", name.getText().toString());
        name.setText(offered);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        detailPage.pause().stop().destroy();
        tuningPage.start().resume();
        awaitEarbud(earbud, "27:316");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> tuning.adapter.checkedItems[6]);

        // Leaving stopped the preview; back on the ear tuning page the saved effect is applied.
        assertArrayEquals(new byte[]{0}, earbud.payloads.get("27:318"));
        assertArrayEquals(effect, earbud.setting(316));
        assertTrue(tuning.adapter.checkedItems[6]);

        // The user scrolls to the saved effect's row, whose detail picture opens its detail page
        // with its curves and its two play buttons named after the sounds they play.
        int row = 6 + tuning.listView.getHeaderViewsCount();
        tuning.listView.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        EarbudCareJobsTest.tap(tuning.listView.getChildAt(row - tuning.listView.getFirstVisiblePosition()).findViewById(2131362176));
        ActivityController<RenviLiaDetailActivity> rowPage = launch(nextStarted(tuning));
        rowPage.windowFocusChanged(true);
        RenviLiaDetailActivity rowDetail = rowPage.get();
        FirmwareJobsTest.until(() -> rowDetail.rightCurveChart.curves.contains(rowDetail.viewModel.playlist));
        assertTrue(EarbudCareJobsTest.shownInWindow(rowDetail.leftCurveChart));
        assertTrue(EarbudCareJobsTest.shownInWindow(rowDetail.rightCurveChart));
        assertEquals(rowDetail.getString(com.vivo.tws.R.string.default_sound_modified),
                ((VButton) rowDetail.findViewById(com.vivo.tws.R.id.id_7f0a028e)).getText().toString());
        assertEquals(rowDetail.getString(com.vivo.tws.R.string.deepx_sound_effect_customized),
                ((VButton) rowDetail.findViewById(com.vivo.tws.R.id.id_7f0a0162)).getText().toString());
    }

    /**
     * The user leaves the finished hearing test (its result shown) and comes back: it stays
     * finished and previews nothing.
     */
    @Test
    public void aFinishedHearingTestLeftAndReturnedToStaysFinished() throws Exception {
        Earbud earbud = earbudSide.earbud;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ActivityController<RenviLiaActivity> tuningPage = openEarTuning(earbud, false);
        RenviLiaActivity tuning = tuningPage.get();
        tuning.earSwitch.setChecked(true);
        tuning.bottomButton.performClick();
        DevicePageJobsTest.settle();
        ActivityController<RenviLiaTestActivity> testPage = launch(nextStarted(tuning));
        RenviLiaTestActivity test = testPage.get();
        tuningPage.pause().stop();
        for (char answer : "HHNHHHNHNHH".toCharArray()) {
            (answer == 'H' ? test.primaryButton : test.secondaryButton).performClick();
            DevicePageJobsTest.settle();
        }
        assertEquals(302, test.testState);
        testPage.pause();
        DevicePageJobsTest.settle();
        long effectsSent = earbud.received.stream().filter("27:318"::equals).count();

        testPage.resume();
        DevicePageJobsTest.settle();

        assertEquals(302, test.testState);
        assertEquals(effectsSent, earbud.received.stream().filter("27:318"::equals).count());
    }

    /**
     * The ear tuning page of the connected earbud, opened as the more-settings page's ear tuning
     * row opens it (EarphoneSetPresenter): the earbud, and whether it scans ears (feature 11 at
     * version 2).
     */
    static ActivityController<RenviLiaActivity> openEarTuning(Earbud earbud, boolean hasScanner) throws Exception {
        StartProgram.startWithEarbud(earbud);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenviLiaActivity.class);
        intent.putExtra("key_device", earbud.device);
        intent.putExtra("key_has_scanner", hasScanner);
        ActivityController<RenviLiaActivity> tuning = launch(intent);
        DevicePageJobsTest.settle();
        return tuning;
    }

    /** Starts the activity the intent names (create, start, resume, visible), keeping its controller. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).create().start().resume().visible();
    }

    /** An ear effect as the earbud keeps it: each band's gain from the quick test's, the bands, the name. */
    static byte[] earEffect(String name, int[] gains) {
        ByteArrayOutputStream effect = new ByteArrayOutputStream();
        for (int i = 0; i < gains.length; i++) {
            effect.write(gains[i] - RenviLiaBean.QUICK_GAIN_ARRAY[i]);
        }
        for (int frequency : RenviLiaConstants.bandFrequencies) {
            effect.write(frequency >> 8);
            effect.write(frequency);
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        effect.write(nameBytes.length);
        effect.write(nameBytes, 0, nameBytes.length);
        return effect.toByteArray();
    }

    /** The earbud keeps a customised effect, "Mine", with its first band raised (as 27:362 set it). */
    static byte[] keepMine(Earbud earbud) throws Exception {
        byte[] name = "Mine".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        saved.write(Earbud.bytes(0x6b, 0x21, 0xe9, 0xee, 0, 0, 80, 50, 50, 50, 50, 50, 50, 50, 50, 50, name.length));
        saved.write(name);
        earbud.customizedEffects.put(0x6b21e9eeL, saved.toByteArray());
        return saved.toByteArray();
    }

    /**
     * Waits until the earbud has been sent this command, as EarbudJobsTest.waitForEarbud does, but
     * for up to half a minute of real time: the program sends it from its own threads, which a busy
     * machine runs late.
     */
    static void awaitEarbud(Earbud earbud, String command) throws Exception {
        for (int i = 0; i < 300 && !earbud.received.contains(command); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        EarbudJobsTest.waitForEarbud(earbud, command);
    }

    /**
     * Taps the device page's row and gives the screen it opens. The page fills its rows from the
     * earbud's answers on the program's own threads, and a row opens its screen only once it has
     * them (the sound effects row its effect version): until then the user taps again.
     */
    static Intent openRow(Activity page, String key) throws Exception {
        for (int tries = 0; tries < 20; tries++) {
            DevicePageJobsTest.tapRow(page, key);
            for (int i = 0; i < 10; i++) {
                Intent intent = shadowOf(page).getNextStartedActivity();
                if (intent != null) {
                    return intent;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        }
        throw new AssertionError("the row " + key + " opens no screen");
    }

    /** The screen this one starts next, waiting for it: some rows start theirs once an answer comes back on another thread. */
    static Intent nextStarted(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 300 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Whether the effects screen shows the effect of this kind selected (its list comes from the earbud's answers). */
    static boolean selects(DeepXActivity screen, int cmd) {
        List<SoundEffect> effects = screen.getViewModel().getDevices().getValue();
        return effects != null && effects.stream().anyMatch(effect -> effect.getState() == 1 && effect.getCmd() == cmd);
    }

    /** The one effect the list shows selected. */
    static SoundEffect selected(List<SoundEffect> effects) {
        List<SoundEffect> selected = new ArrayList<>();
        for (SoundEffect effect : effects) {
            if (effect.getState() == 1) {
                selected.add(effect);
            }
        }
        assertEquals(String.valueOf(effects), 1, selected.size());
        return selected.get(0);
    }

    /**
     * Taps the node of the compose view that shows this text, scrolling the list down to it as a
     * user does (a user's tap runs its click action). A phone's frames measure the compose content
     * again as its state changes; Robolectric draws no frames, so the test has the content
     * measured and laid out anew first.
     */
    static void tapText(View composeView, String text) {
        press(composeView, text, SemanticsActions.INSTANCE.getOnClick());
    }

    /** Long-presses the node of the compose view that shows this text, as tapText taps it. */
    static void longPressText(View composeView, String text) {
        press(composeView, text, SemanticsActions.INSTANCE.getOnLongClick());
    }

    @SuppressWarnings("unchecked")
    static void press(View composeView, String text, SemanticsPropertyKey<AccessibilityAction<Function0<Boolean>>> action) {
        RootForTest root = (RootForTest) ((ViewGroup) composeView).getChildAt(0);
        for (int scrolls = 0; scrolls < 20; scrolls++) {
            shadowOf(Looper.getMainLooper()).idle();
            ((Owner) root).getRoot().requestRemeasure$ui(false, false, false);
            root.measureAndLayoutForTest();
            SemanticsNode list = null;
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true)) {
                SemanticsConfiguration config = node.getConfig();
                if (config.contains(action) && config.contains(SemanticsProperties.INSTANCE.getText())
                        && shows(config.get(SemanticsProperties.INSTANCE.getText()), text)) {
                    config.get(action).getAction().invoke();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
                if (config.contains(SemanticsActions.INSTANCE.getScrollBy())) {
                    list = node;
                }
            }
            if (list == null) {
                break;
            }
            ((Function2<Float, Float, Boolean>) list.getConfig().get(SemanticsActions.INSTANCE.getScrollBy()).getAction())
                    .invoke(0f, (float) composeView.getHeight() / 2);
        }
        throw new AssertionError("no node shows " + text);
    }

    /** Whether one of a node's texts is this text. */
    static boolean shows(List<?> texts, String text) {
        for (Object shown : texts) {
            if (String.valueOf(shown).equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap on the view: down, then up. */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
