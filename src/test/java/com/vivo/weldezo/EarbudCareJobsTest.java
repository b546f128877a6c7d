package com.vivo.weldezo;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.pridavia.PridaViaHelper;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.tabs.VTabItemStartOverImpl;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.commonbase.temperature.SleepData;
import com.vivo.service.eartemperature.healthkit.TemperatureDataManager;
import com.vivo.tws.R;
import com.vivo.tws.fittest.view.FitTestActivity;
import com.vivo.tws.settings.home.widget.TwsTemCursorOverallView;
import com.vivo.tws.settings.temperature.TemDetailActivity;
import com.vivo.ui.base.widget.CustomSettingPreference;
import com.vivo.ui.base.widget.TWSSwitchButtonPreference;
import com.vivo.ui.base.widget.tmpchart.DayLineChartView;

import home.HomeFragment;

import quabetra.device.DeviceViewHolder2;

import seekbar.BaseSeekBar;

import temperature.TemMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dual connection, fit test, wear detection and fast learning, hearing protection and temperature,
 * with the stand-in earbud of EarbudJobsTest connected (a sandbox of its own).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "app.blend")
public class EarbudCareJobsTest {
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
    public void dualConnectionIsSwitchedOnAndConnectsADeviceTheEarbudLists() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The phone, as the earbud knows it, and a tablet it was paired with.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(earbud.phoneAddress);
        earbud.paired.add(new Earbud.Paired("0A:0B:0C:0D:0E:0F", 0x5a020c, "Tablet", 0));
        Activity page = StartProgram.startWithEarbud(earbud);
        EarbudJobsTest.row(page, "dual_connection").findViewById(2131362079).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity dual = StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();

        TWSSwitchButtonPreference dualSwitch = dualFragment(dual).findPreference("dual_connection_switch");
        dualRow(dual, "dual_connection_switch");
        dualSwitch.listContent.getSwitchView().performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:332");
        DevicePageJobsTest.settle();
        RecyclerView devices = dualRow(dual, null).findViewById(R.id.device_list);
        // The page lists the devices the earbud is paired with, the phone and the tablet.
        FirmwareJobsTest.until(() -> devices.getAdapter().getItemCount() == earbud.paired.size());
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:330");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> dual.getString(2131822285).contentEquals(((TextView)
                devices.findViewHolderForAdapterPosition(1).itemView.findViewById(2131363596)).getText()));

        // Switched on with the phone's address; the tablet connected and its row says so.
        assertArrayEquals(new byte[]{2, 0, 0, 0, 0, 1, 1}, earbud.setting(332));
        assertTrue(dualSwitch.checked);
        assertEquals(1, earbud.paired.get(1).state);
        TextView summary = devices.findViewHolderForAdapterPosition(1).itemView.findViewById(2131363596);
        assertEquals("Tablet", ((TextView) devices.findViewHolderForAdapterPosition(1).itemView.findViewById(2131363629)).getText());
        assertEquals(dual.getString(2131822285), summary.getText());
    }

    @Test
    public void dualConnectionRemovesADeviceTheEarbudLists() throws Exception {
        Earbud earbud = earbudSide.earbud;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(earbud.phoneAddress);
        earbud.paired.add(new Earbud.Paired("0A:0B:0C:0D:0E:0F", 0x5a020c, "Tablet", 0));
        // Dual connection on, as last set on the earbud.
        earbud.set(332, 1);
        Activity page = StartProgram.startWithEarbud(earbud);
        EarbudJobsTest.row(page, "dual_connection").findViewById(2131362079).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity dual = StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();

        // The tablet's remove button (the list lays out the devices the earbud lists), confirmed.
        dualRow(dual, null);
        DevicePageJobsTest.settle();
        RecyclerView devices = dualRow(dual, null).findViewById(R.id.device_list);
        ((DeviceViewHolder2) devices.findViewHolderForAdapterPosition(1)).removeButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EarbudJobsTest.waitForEarbud(earbud, "27:333");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> devices.getAdapter().getItemCount() == 1);

        // The earbud forgot the tablet and the page lists only the phone.
        assertEquals(1, earbud.paired.size());
        assertEquals(1, devices.getAdapter().getItemCount());
    }

    @Test
    public void hearingProtectionOpensFromTheEarbudsNoticeShowsItsSettingsAndSendsTheChanges() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Protection on and notice level 9, as last set on the earbud.
        earbud.set(338, 1);
        earbud.set(339, 9);
        StartProgram.startWithEarbud(earbud);

        // The earbud reports that the day's listening passed the safe dose; the user taps the notice.
        earbud.report(596, Earbud.bytes(1));
        DevicePageJobsTest.settle();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        DevicePageJobsTest.settleUntil(() -> shadowOf(notices).getNotification(210) != null);
        Activity hearing = StartProgram.start(shadowOf(shadowOf(notices).getNotification(210).contentIntent).getSavedIntent());
        EarbudJobsTest.waitForEarbud(earbud, "27:595");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> ((VProgressSeekbarCompat) hearing.findViewById(R.id.hearing_protection_progress)).getProgress() == 9);
        CustomSettingPreference protection = hearing.findViewById(R.id.hearing_switch);
        VLoadingMoveBoolButton protectionSwitch = (VLoadingMoveBoolButton) protection.getSwitchView();
        boolean shownOn = protectionSwitch.isChecked();
        int shownLevel = ((VProgressSeekbarCompat) hearing.findViewById(R.id.hearing_protection_progress)).getProgress();
        BaseSeekBar levelBar = (BaseSeekBar) ((VProgressSeekbarCompat) hearing.findViewById(R.id.hearing_protection_progress)).getProgressBar();
        // The thumb is drawn where the fill ends at the earbud's level, not at the page's default 13.
        Rect thumb = levelBar.getThumb().getBounds();
        float levelEnd = (levelBar.getWidth() - levelBar.getPaddingLeft() - levelBar.getPaddingRight()) * 9f / levelBar.getMax();
        boolean thumbAtLevel = Math.abs(thumb.left - levelEnd) <= thumb.width();
        protectionSwitch.performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:338");
        // The user first taps the bar's left quarter, away from its thumb, then drags the level to
        // its right end (the loudest notice, 15).
        View bar = ((VProgressSeekbarCompat) hearing.findViewById(R.id.hearing_protection_progress)).getProgressBar();
        float y = bar.getHeight() / 2f;
        tap(bar, 0.25f, 0.5f);
        DevicePageJobsTest.settleUntil(() -> earbud.setting(339)[0] != 9);
        byte tappedLevel = earbud.setting(339)[0];
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.75f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        DevicePageJobsTest.settleUntil(() -> earbud.setting(339)[0] == 15);

        assertTrue(shownOn);
        assertEquals(9, shownLevel);
        assertTrue(thumbAtLevel);
        assertTrue(shownInWindow(protection) && shownInWindow(bar));
        assertArrayEquals(new byte[]{0}, earbud.setting(338));
        assertTrue(tappedLevel > 0 && tappedLevel < 9);
        assertArrayEquals(new byte[]{15}, earbud.setting(339));
    }

    @Test
    public void theFitTestWithBothEarbudsWornShowsTheResultTheEarbudMeasures() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Both earbuds worn; the right one will seal loosely.
        earbud.earState = 12;
        earbud.rightSeal = 1;
        Activity fit = openFitTest(earbud);

        fit.findViewById(2131362325).performClick();
        fit.findViewById(2131363266).performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:306");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> ((FitTestActivity) fit).binding.testResultLayout.getRoot().getVisibility() == View.VISIBLE);

        // Queried, started, and the earbud's result shown: the right ear fits loosely.
        assertTrue(earbud.received.contains("27:562"));
        assertArrayEquals(new byte[]{1, 0}, earbud.setting(306));
        FitTestActivity page = (FitTestActivity) fit;
        assertEquals(View.VISIBLE, page.binding.testResultLayout.getRoot().getVisibility());
        assertEquals(fit.getString(2131822493, fit.getString(2131822452)),
                page.binding.testResultLayout.testResultTextview.getText().toString());
    }

    @Test
    public void theFitTestWithAnEarbudOutSaysSoAndDoesNotStart() throws Exception {
        Earbud earbud = earbudSide.earbud;
        Activity fit = openFitTest(earbud);
        // The right earbud taken out: the earbud reports only the left one worn.
        earbud.earState = 4;
        earbud.report(525, Earbud.bytes(earbud.earState));
        DevicePageJobsTest.settle();

        fit.findViewById(2131362325).performClick();
        fit.findViewById(2131363266).performClick();
        DevicePageJobsTest.settle();

        assertEquals(fit.getString(2131822589), ShadowToast.getTextOfLatestToast());
        assertFalse(earbud.received.contains("27:306"));
    }

    @Test
    public void wearDetectionFollowsTheEarsAndFastLearningAdvancesOnTheEarbudsGestures() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Robolectric's media player plays any track as one second long (the learning music).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity page = StartProgram.startWithEarbud(earbud);
        // The head tip: the quick-start tip closed, the quick-action tip (the helper offers it to
        // models from 120 with touch operation) taken.
        EarbudJobsTest.row(page, "head_tip");
        PridaViaHelper tip = ((HomeFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(2131362728)).helper.headTipPre.tipHelper;
        tip.tipCard.closeView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tip.showQuickActionTip(false);
        tip.tipCard.mainButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity wear = StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();

        // The earbud reports both earbuds out, then both back in.
        View confirm = wear.findViewById(R.id.confirm_button);
        earbud.earState = 0;
        earbud.report(525, Earbud.bytes(earbud.earState));
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> !confirm.isEnabled());
        boolean confirmWithEarsOut = confirm.isEnabled();
        earbud.earState = 12;
        earbud.report(525, Earbud.bytes(earbud.earState));
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(confirm::isEnabled);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity learning = StartProgram.start(shadowOf(wear).getNextStartedActivity());
        DevicePageJobsTest.settle();
        // The user pinches, pinches, pinches twice and swipes up; the earbud reports each gesture.
        for (int gesture : new int[]{1, 1, 2, 3}) {
            earbud.report(568, Earbud.bytes(gesture));
            DevicePageJobsTest.settle();
        }
        DevicePageJobsTest.settleUntil(() -> String.format(learning.getString(2131821056), 4, 4)
                .equals(((TextView) learning.findViewById(R.id.step_tv)).getText().toString()));

        assertFalse(confirmWithEarsOut);
        assertTrue(shownInWindow(confirm));
        assertTrue(shownInWindow(learning.findViewById(R.id.step_tv)));
        // The learning mode set, the swipe's step sent, and the last of the four steps shown.
        assertArrayEquals(new byte[]{1}, earbud.payloads.get("27:311"));
        assertArrayEquals(new byte[]{1, 1}, earbud.payloads.get("27:312"));
        assertEquals(String.format(learning.getString(2131821056), 4, 4),
                ((TextView) learning.findViewById(R.id.step_tv)).getText().toString());
    }

    @Test
    public void aMeasuredTemperatureIsStoredAndTheChartShowsIt() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Wear detection on (as last set on the earbud), both earbuds worn; the earbud measures 38.0 °C,
        // then 37.2 °C.
        earbud.set(259, 1);
        earbud.bodyTemperature = 3800;
        Activity page = StartProgram.startWithEarbud(earbud);

        // The card shows its value (2131363605) and the measure button in the window; a tap there measures.
        boolean cardShown = shownInWindow(cardValue(page)) && shownInWindow(cardMeasure(page));
        // With both earbuds out the tap shows the card's message (2131363610) in place of a measure.
        earbud.earState = 0;
        earbud.report(525, Earbud.bytes(earbud.earState));
        DevicePageJobsTest.settle();
        tap(cardMeasure(page));
        DevicePageJobsTest.settleUntil(() -> shownInWindow(cardMessage(page)));
        boolean messageShown = shownInWindow(cardMessage(page));
        earbud.earState = 12;
        earbud.report(525, Earbud.bytes(earbud.earState));
        DevicePageJobsTest.settleUntil(() -> shownInWindow(cardMeasure(page)));
        tap(cardMeasure(page));
        EarbudJobsTest.waitForEarbud(earbud, "27:576");
        DevicePageJobsTest.settle();
        // The measure is stored on the program's threads (the database read off the main thread).
        TemperatureDataManager records = VivoAdapterService.getInstance().earTemperatureManager.getDataManager();
        OutsideCallersJobsTest.await(Collections.singletonList(records),
                r -> Executors.newSingleThreadExecutor().submit(r::getLatestTemRecord).get() != null);
        // The card's scale (2131363343) marks the reading's segment, drawn in the window: high for 38.0;
        // a second measure, once stored, reads 37.2 and moves the mark to normal.
        TwsTemCursorOverallView scale = EarbudJobsTest.row(page, "temperature_detect").findViewById(2131363343);
        DevicePageJobsTest.settleUntil(() -> shownInWindow(scale.highIndicator.icon));
        boolean highMarked = shownInWindow(scale.highIndicator.icon) && !scale.normalIndicator.icon.isShown() && !scale.lowIndicator.icon.isShown();
        earbud.bodyTemperature = 3720;
        tap(cardMeasure(page));
        OutsideCallersJobsTest.await(Collections.singletonList(records),
                r -> Executors.newSingleThreadExecutor().submit(r::getLatestTemRecord).get().getAvgValue() == 37.2f);
        DevicePageJobsTest.settleUntil(() -> shownInWindow(scale.normalIndicator.icon));
        // The card leaves its detecting state and shows the measured value in the window, with no
        // message left over it; a tap on the card's body (2131362679) opens the detail page.
        DevicePageJobsTest.settleUntil(() -> "37.2".equals(cardValue(page).getText().toString()) && !shownInWindow(cardMessage(page)));
        boolean measureShown = "37.2".equals(cardValue(page).getText().toString()) && shownInWindow(cardValue(page))
                && !shownInWindow(cardMessage(page));
        boolean normalMarked = shownInWindow(scale.normalIndicator.icon) && !scale.highIndicator.icon.isShown() && !scale.lowIndicator.icon.isShown();
        tap(EarbudJobsTest.row(page, "temperature_detect").findViewById(2131362679));
        shadowOf(Looper.getMainLooper()).idle();
        TemDetailActivity detail = (TemDetailActivity) StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> "37.6".equals(detail.tvCurrentValue.getText().toString()));
        // The latest value, the chart and the selected tab's label are drawn inside the window; the
        // selected tab's indicator has a colour (0 paints black) and, centred indicatorOffsetY below
        // the label, starts below it rather than over it.
        VTabItemStartOverImpl dayTab = (VTabItemStartOverImpl) detail.tabLayout.getTabAt(0).customView;
        boolean valuesShown = shownInWindow(detail.tvCurrentValue) && shownInWindow(detail.dayChart)
                && dayTab.isSelected() && shownInWindow(dayTab.getTextView());
        // The legend's dots take the colours the chart paints low and high parts in; each band and
        // its line take their range's colour, the band see-through.
        DayLineChartView chart = detail.dayChart;
        int lowLegend = detail.dotAverage.color;
        int highLegend = detail.dotRange.color;
        detail.findViewById(R.id.tv_about_link).performClick();
        Activity about = StartProgram.start(shadowOf(detail).getNextStartedActivity());

        // The day's chart shows the stored measures: the day's value and its average, 37.6 for 38.0 and 37.2.
        assertEquals("37.6", detail.tvCurrentValue.getText().toString());
        assertEquals(TemDetailActivity.formatTemperature("37.6"), detail.tvMaxValue.getText().toString());
        assertTrue(cardShown);
        assertTrue(messageShown);
        assertTrue(measureShown);
        assertTrue(highMarked);
        assertTrue(normalMarked);
        assertTrue(valuesShown);
        assertEquals(chart.lowColor, lowLegend);
        assertEquals(chart.highColor, highLegend);
        assertEquals(chart.lowColor, chart.lowLineColor);
        assertEquals(chart.lowColor & 0xFFFFFF, chart.lowAreaColor & 0xFFFFFF);
        assertEquals(chart.highColor & 0xFFFFFF, chart.highAreaColor & 0xFFFFFF);
        assertTrue(Color.alpha(chart.lowAreaColor) < 255 && Color.alpha(chart.highAreaColor) < 255);
        assertNotEquals(0, dayTab.indicatorColor);
        assertTrue(dayTab.indicatorHeight / 2f <= dayTab.indicatorOffsetY);
        assertEquals(about.getString(R.string.vivo_mine_wearing_temperature, 35.4f, 37.7f),
                ((TextView) about.findViewById(R.id.tws_tempratue_wearing_temperature)).getText().toString());
        // A tap on the range card shows the charts' ranges, the legend's lines in place of its dots:
        // the high line as far from the low label as the high dot. A tap on the average card brings
        // the dots back with nothing drawn behind their discs.
        int dotGap = detail.dotRange.getLeft() - detail.tvLowBound.getRight();
        detail.findViewById(R.id.cl_low_card).performClick();
        DevicePageJobsTest.settle();
        TemMode rangeMode = detail.chartType;
        int lineGap = detail.viewRangeLine.getLeft() - detail.tvLowBound.getRight();
        detail.findViewById(R.id.cl_high_card).performClick();
        DevicePageJobsTest.settle();
        assertEquals(TemMode.RANGE, rangeMode);
        assertEquals(dotGap, lineGap);
        assertEquals(0, Color.alpha(((ColorDrawable) detail.dotAverage.getBackground()).getColor()));
        assertEquals(0, Color.alpha(((ColorDrawable) detail.dotRange.getBackground()).getColor()));
    }

    /** A temperature measured while the phone writes decimals with a comma is stored as well. */
    @Test
    public void aTemperatureMeasuredUnderACommaDecimalLanguageIsStored() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // Wear detection on, both earbuds worn; the earbud measures 38.5 °C.
        earbud.set(259, 1);
        earbud.bodyTemperature = 3850;
        Locale language = Locale.getDefault();
        try {
            // The phone's language writes decimals with a comma.
            Locale.setDefault(Locale.GERMANY);
            Activity page = StartProgram.startWithEarbud(earbud);
            DevicePageJobsTest.settleUntil(() -> shownInWindow(cardMeasure(page)));
            tap(cardMeasure(page));
            EarbudJobsTest.waitForEarbud(earbud, "27:576");
            TemperatureDataManager records = VivoAdapterService.getInstance().earTemperatureManager.getDataManager();
            OutsideCallersJobsTest.await(Collections.singletonList(records), r -> {
                SleepData latest = Executors.newSingleThreadExecutor().submit(r::getLatestTemRecord).get();
                return latest != null && latest.getAvgValue() == 38.5f;
            });
        } finally {
            Locale.setDefault(language);
        }
    }

    /** The temperature card's value text (2131363605). */
    static TextView cardValue(Activity page) {
        return EarbudJobsTest.row(page, "temperature_detect").findViewById(2131363605);
    }

    /** The temperature card's message text (2131363610). */
    static View cardMessage(Activity page) {
        return EarbudJobsTest.row(page, "temperature_detect").findViewById(2131363610);
    }

    /** The temperature card's measure button. */
    static View cardMeasure(Activity page) {
        return EarbudJobsTest.row(page, "temperature_detect").findViewById(R.id.temperature_detect);
    }

    /** Whether the view is shown with some of its area inside its window (one with no size or laid out off the window is not). */
    static boolean shownInWindow(View view) {
        Rect visible = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(visible) && !visible.isEmpty();
    }

    /** Taps the window where the view is drawn: the view on top there gets the touch. */
    static void tap(View view) {
        tap(view, 0.5f, 0.5f);
    }

    /** Taps the window at the given fractions of the view's width and height. */
    static void tap(View view, float across, float down) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * across;
        float y = at[1] + view.getHeight() * down;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The fit test page as the more-settings row opens it (com.vivo.tws.EARPHONE_FIT_TEST), after the start with the earbud. */
    static Activity openFitTest(Earbud earbud) throws Exception {
        Activity page = StartProgram.startWithEarbud(earbud);
        Activity fit = StartProgram.start(new Intent("com.vivo.tws.EARPHONE_FIT_TEST")
                .putExtra("device", earbud.device).setPackage(page.getPackageName()));
        DevicePageJobsTest.settle();
        return fit;
    }

    static PreferenceFragmentCompat dualFragment(Activity dual) {
        return (PreferenceFragmentCompat) ((FragmentActivity) dual).getSupportFragmentManager().findFragmentById(R.id.dual_connection);
    }

    /** Scrolls the dual connection page's list to the row (the last when key is null) and gives its view. */
    static View dualRow(Activity dual, String key) {
        RecyclerView list = dualFragment(dual).getListView();
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) list.getAdapter();
        int position = key == null ? adapter.getItemCount() - 1 : adapter.getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
