/*
 * Drives the home-screen widget through Robolectric's app widget manager. Each test connects the
 * earbud through the shared EarbudJobsTest instance, starts the program with it, places the widget
 * with place(), then reads or taps the views the home screen shows. A tap's command is awaited on
 * the earbud side under its recorded key, and the test then settles until the widget's text shows
 * the change. The placed widget's id, the provider's static tap time and the connected earbud
 * carry over between tests, so the @After step clears all three. The HomeScreen shadow lets the
 * provider's provider-wide updates reach the placed widget, so views fetched again show the new
 * state.
 */
package com.vivo.weldezo;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.tws.R;
import com.vivo.ui.base.thirdapp.deskWidget.TwsThirdAppWidgetProvider;
import com.vivo.ui.base.thirdapp.util.AppWidgetBitmaps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget, placed as a launcher places it once the program has started with the
 * stand-in earbud of EarbudJobsTest connected (a sandbox of its own).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class, WidgetJobsTest.HomeScreen.class},
        instrumentedPackages = "com.vivo.ui.base.thirdapp.deskWidget")
public class WidgetJobsTest {
    // Gives the connected earbud through its earbud field after connectEarbud, and undoes the
    // connection with forgetEarbud after each test.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();
    // Set by each test from place(), so the cleanup removes the widget that test placed.
    int widget;

    @After
    public void removeWidgetAndForgetEarbud() {
        // Goes before the earbud is forgotten, so the provider drops its subscriptions first.
        remove(widget);
        // Taps are debounced against the time of the last one, which the program keeps in a static;
        // the next test's clock starts again.
        TwsThirdAppWidgetProvider.lastClickTime = 0;
        earbudSide.forgetEarbud();
    }

    @Test
    public void aPlacedWidgetShowsTheEarbudsBatteryAndListeningMode() throws Exception {
        earbudSide.connectEarbud();
        Earbud earbud = earbudSide.earbud;
        // Only the left level is set here; the right and case rings are checked against 70 and 60,
        // which this test does not set.
        earbud.leftBattery = 55;
        // The listening-mode text below is checked against the third mode's string for this value.
        earbud.set(383, 3);
        StartProgram.startWithEarbud(earbud);

        widget = place();
        View view = view(widget);

        assertEquals(MainScreenJobsTest.EARBUD_NAME, text(view, R.id.device_name_text));
        // Compared pixel by pixel with sameAs, so the expected ring must be drawn by the same
        // helper at the same 22f size as the widget's.
        assertTrue(ring(view, R.id.left_battery).sameAs(AppWidgetBitmaps.INSTANCE.createProgressRing(55, 22f)));
        assertTrue(ring(view, R.id.right_battery).sameAs(AppWidgetBitmaps.INSTANCE.createProgressRing(70, 22f)));
        assertTrue(ring(view, R.id.case_battery).sameAs(AppWidgetBitmaps.INSTANCE.createProgressRing(60, 22f)));
        assertEquals(view.getContext().getString(R.string.listening_mode_third_text), text(view, R.id.listening_mode_text));
    }

    @Test
    public void tappingAListeningKeySendsTheModeToTheEarbudAndTheWidgetFollows() throws Exception {
        earbudSide.connectEarbud();
        Earbud earbud = earbudSide.earbud;
        StartProgram.startWithEarbud(earbud);
        widget = place();
        View view = view(widget);

        view.findViewById(R.id.listening_mode_btn_second).performClick();
        // Waits until the earbud has recorded a send under this key, so the assertions don't run
        // before the tap's command has gone out.
        EarbudJobsTest.waitForEarbud(earbud, "27:383");
        DevicePageJobsTest.settle();
        // view(widget) is called inside the condition, so each check reads what the home screen
        // shows at that moment rather than the view taken before the tap.
        DevicePageJobsTest.settleUntil(() -> view(widget).getContext().getString(R.string.listening_mode_second_text)
                .equals(text(view(widget), R.id.listening_mode_text)));

        // The second key sends the single byte 2.
        assertArrayEquals(new byte[]{2}, earbud.payloads.get("27:383"));
        view = view(widget);
        assertEquals(view.getContext().getString(R.string.listening_mode_second_text), text(view, R.id.listening_mode_text));
        // The header shows once: the card with the earbud's name sits where the config's draw puts its own.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
        assertEquals(MainScreenJobsTest.EARBUD_NAME, text(view, R.id.device_name_text));
        // Both tops are summed up to the root, so views in different containers can be compared.
        assertEquals(top(view, R.id.linear_widget_connect_phone), top(view, R.id.widget_card));
    }

    @Test
    public void tappingTheSpatialAudioKeyTurnsItOnInTheEarbudAndTheWidgetFollows() throws Exception {
        earbudSide.connectEarbud();
        Earbud earbud = earbudSide.earbud;
        StartProgram.startWithEarbud(earbud);
        widget = place();
        // The widget may still be filled after place() returns, so the test waits for the closed
        // state before tapping.
        DevicePageJobsTest.settleUntil(() -> view(widget).getContext().getString(R.string.spatial_audio_close)
                .equals(text(view(widget), R.id.spatial_audio_next_time_text)));
        View view = view(widget);
        assertEquals(view.getContext().getString(R.string.spatial_audio_close), text(view, R.id.spatial_audio_next_time_text));

        view.findViewById(R.id.spatial_audio_btn).performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:313");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> view(widget).getContext().getString(R.string.widget_spatial_audio_open)
                .equals(text(view(widget), R.id.spatial_audio_next_time_text)));

        assertEquals(1, earbud.payloads.get("27:313")[0]);
        view = view(widget);
        assertEquals(view.getContext().getString(R.string.widget_spatial_audio_open), text(view, R.id.spatial_audio_next_time_text));
        // The large flipper must have moved to its second child once the feature is on.
        assertEquals(1, ((ViewFlipper) view.findViewById(R.id.spatial_audio_flipper_large)).getDisplayedChild());
    }

    @Test
    public void tappingANoiseKeySendsTheModeToTheEarbudAndTheWidgetFollows() throws Exception {
        // A model without listening modes: the widget shows its noise control.
        storeEarbudList("listening_mode");
        earbudSide.connectEarbud();
        Earbud earbud = earbudSide.earbud;
        earbud.set(304, 1, 0);
        StartProgram.startWithEarbud(earbud);
        widget = place();
        DevicePageJobsTest.settleUntil(() -> view(widget).getContext().getString(R.string.widget_button_next_time_text_first)
                .equals(text(view(widget), R.id.listening_mode_next_time_text)));
        View view = view(widget);
        assertEquals(view.getContext().getString(R.string.widget_button_next_time_text_first),
                text(view, R.id.listening_mode_next_time_text));

        view.findViewById(R.id.noise_mode_btn_two).performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:304");
        DevicePageJobsTest.settle();
        DevicePageJobsTest.settleUntil(() -> view(widget).getContext().getString(R.string.widget_button_next_time_text_second)
                .equals(text(view(widget), R.id.listening_mode_next_time_text)));

        // Checked on the earbud's stored setting, not on the sent payload, so this also needs the
        // earbud to have applied the value.
        assertEquals(2, earbud.setting(304)[0]);
        view = view(widget);
        assertEquals(view.getContext().getString(R.string.widget_button_next_time_text_second),
                text(view, R.id.listening_mode_next_time_text));
    }

    /**
     * Places the widget as a launcher does, with the first layout its provider's meta-data names,
     * and lets the program fill it: gives the widget's id.
     */
    static int place() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the XML that the provider's receiver names in its app widget meta-data.
        XmlResourceParser info = app.getPackageManager().getReceiverInfo(new ComponentName(app, TwsThirdAppWidgetProvider.class),
                PackageManager.GET_META_DATA).loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips the document start and any other events up to the first element.
        while (info.next() != XmlResourceParser.START_TAG) {
            // Up to the provider's element.
        }
        // The layout's resource id, or 0 when the attribute is absent.
        int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(TwsThirdAppWidgetProvider.class, layout);
        // Lets the program's queued work fill the widget before the id is handed back.
        DevicePageJobsTest.settle();
        return widget;
    }

    /** What the home screen shows of the widget. */
    static View view(int widget) {
        // Built from the latest views the widget was given, so callers fetch it again after each
        // change.
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widget);
    }

    /** The launcher removes the widget, the provider's last (it drops its data bus subscriptions). */
    static void remove(int widget) {
        Application app = RuntimeEnvironment.getApplication();
        // Delivered straight to the provider, as a launcher's last removal would.
        shadowOf(AppWidgetManager.getInstance(app)).getAppWidgetProviderFor(widget)
                .onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** How far below the top of root the view of the id is laid out. */
    static int top(View root, int id) {
        int top = 0;
        // Adds each view's offset within its parent up to root; a card at 40 inside a container at
        // 100 gives 140.
        for (View view = root.findViewById(id); view != root; view = (View) view.getParent()) {
            top += view.getTop();
        }
        return top;
    }

    static Bitmap ring(View view, int id) {
        // The image views must hold bitmap drawables, or the casts fail.
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The earbud list the program stored last, the bundled one with the model's features named taken out. */
    static void storeEarbudList(String... features) throws Exception {
        JsonObject config = JsonParser.parseString(FeatureIntroductionJobsTest.asset("tws_config.json")).getAsJsonObject();
        // Only the first model's feature object is edited.
        JsonObject feature = config.getAsJsonArray("tws_config").get(0).getAsJsonObject().getAsJsonObject("feature");
        for (String name : features) {
            feature.remove(name);
        }
        Context context = RuntimeEnvironment.getApplication();
        // Stores the edited list where the program keeps the list it stored last.
        context.getSharedPreferences("earbud_attr_sp", 0).edit().putString("tws_config", config.toString()).commit();
        // Marks the assets as copied for the installed version code, so the stored list is the one
        // the program finds.
        context.getSharedPreferences("tws_pair_ui_info", 0).edit().putBoolean("tws_ui_assets_copied", true)
                .putInt("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode).commit();
    }

    /**
     * A home screen's app widget service: an update for the provider reaches each of its placed
     * widgets (Robolectric's app widget manager updates placed widgets by their ids only).
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Robolectric updates placed widgets only by id, so the provider's component is turned
            // into the ids placed for it.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
