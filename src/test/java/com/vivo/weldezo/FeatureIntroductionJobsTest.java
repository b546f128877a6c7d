/*
 * Drives the device page's privacy and feature-introduction rows with an earbud connected, and
 * checks the screens they open: the bundled terms page, the model's feature list and its swipe
 * guide, a web introduction served by a local MockWebServer, and the updated terms reached from
 * the page's privacy tip. Each test connects the earbud itself rather than in a @Before, so a test
 * can store preferences or flags before the program starts. The @After clears the program's static
 * device state through an EarbudJobsTest instance. asset reads bundled files, so a test can
 * compare them with what a screen loads.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.tipscard.TipsCard;
import com.vivo.ic.multiwebview.CommonWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.compat.MMKVUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device page's privacy terms and feature introduction, with the stand-in earbud of
 * EarbudJobsTest connected (a sandbox of its own).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "com.vivo.tws.feature")
public class FeatureIntroductionJobsTest {
    // Used only for its connect and forget steps and its earbud field.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    /** The device page as a user reaches it with the stand-in earbud connected. */
    Activity startWithEarbud() throws Exception {
        // Connects first, then starts the page, so anything a test stored before calling this is
        // already in place for both steps.
        earbudSide.connectEarbud();
        return StartProgram.startWithEarbud(earbudSide.earbud);
    }

    /** Taps the device page's row and opens the screen it starts. */
    static Activity openFromRow(Activity page, String key, String expected) throws Exception {
        // expected is the full class name of the screen the tap should start; open is given it
        // together with the page that started it.
        DevicePageJobsTest.tapRow(page, key);
        return SettingsJobsTest.open(page, expected);
    }

    @Test
    public void thePrivacyRowShowsTheTermsPage() throws Exception {
        Activity page = startWithEarbud();

        Activity terms = openFromRow(page, "privacy", "com.vivo.tws.privacy.view.PrivacyDemesticTermsActivity");

        String url = ((CommonWebView) terms.findViewById(R.id.vm_webview_layout)).getUrl();
        // The terms must come from the app's own assets, not the network.
        assertTrue(url, url.startsWith("file:///android_asset/privacy_terms/"));
        assertTrue(asset(url.substring("file:///android_asset/".length())).contains("<h1>Privacy Terms</h1>"));
    }

    @Test
    public void theFeaturesRowListsTheModelsFeaturesAndTheGuideShowsThem() throws Exception {
        Activity page = startWithEarbud();
        // The bundled model's catalogue (ThirdAppResource, DPD2039): its feature titles.
        String[] titles = page.getResources().getStringArray(2130903237);

        Activity features = openFromRow(page, "features_introduce", "com.vivo.tws.feature.WeldeZoFeaturesActivity");

        RecyclerView list = features.findViewById(R.id.container);
        // The list has one row per catalogue title.
        assertEquals(titles.length, list.getAdapter().getItemCount());
        VListContent first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item);
        assertEquals(titles[0], first.getTitleView().getText().toString());

        TextView guideButton = features.findViewById(R.id.guide);
        assertEquals(features.getString(R.string.quick_start_list_title), guideButton.getText().toString());
        guideButton.performClick();
        Activity guide = SettingsJobsTest.open(features, "com.vivo.tws.feature.WeldeZoSwiperActivity");
        ViewPager2 pages = guide.findViewById(R.id.device_guide_img_view_page);
        // The guide pages through the same titles: one page per title, and the first page shows
        // the first title.
        assertEquals(titles.length, pages.getAdapter().getItemCount());
        assertEquals(titles[0], ((TextView) pages.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aWebIntroductionOpensThePageTheConfigNames() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("<html><body><h1>Features</h1></body></html>"));
        server.start();
        try {
            // The seven %s slots added below are filled by the program; the check at the end looks
            // only at the first two, app and language.
            String pageUrl = "http://localhost:" + server.getPort() + "/features/";
            // The earbud list the program stored last (as an update of the list leaves it, with the
            // bundled list already read for this version): the bundled model's introduction is a
            // web page, at the app config's feature_web_url.
            JsonObject config = JsonParser.parseString(asset("tws_config.json")).getAsJsonObject();
            JsonObject entry = config.getAsJsonArray("tws_config").get(0).getAsJsonObject();
            // Only the first entry of tws_config is changed. Its app_name, "earbuds", is the value
            // expected as app= in the loaded URL.
            entry.getAsJsonObject("feature").addProperty("features_introduce", 2);
            JsonObject introduce = new JsonObject();
            introduce.addProperty("app_name", "earbuds");
            entry.add("features_introduce", introduce);
            JsonObject appConfig = new JsonObject();
            appConfig.addProperty("feature_web_url", pageUrl + "?app=%s&language=%s&country=%s&translate=%s&dark=%s&title=%s&rtl=%s");
            config.add("app_config", appConfig);
            Context context = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the stored list is in place before startWithEarbud
            // runs.
            context.getSharedPreferences("earbud_attr_sp", 0).edit().putString("tws_config", config.toString()).commit();
            context.getSharedPreferences("tws_pair_ui_info", 0).edit().putBoolean("tws_ui_assets_copied", true)
                    .putInt("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode).commit();
            Activity page = startWithEarbud();

            DevicePageJobsTest.tapRow(page, "features_introduce");
            DevicePageJobsTest.settle();
            Activity web = SettingsJobsTest.open(page, "com.vivo.tws.feature.TwsFeaturesWebActivity");

            CommonWebView webView = web.findViewById(R.id.webview);
            String url = webView.getUrl();
            assertTrue(url, url.startsWith(pageUrl + "?app=earbuds&language=en_US&"));
            // The web view loads the page (Robolectric's fetches nothing; its page-load callbacks
            // come only with a later loadUrl): the loading cover goes and the page shows.
            android.webkit.WebView shown = (android.webkit.WebView) webView.getWebView();
            // The client's callbacks are called directly, start before finish as in a real load;
            // the idle after them runs the UI updates they post.
            shadowOf(shown).getWebViewClient().onPageStarted(shown, url, null);
            shadowOf(shown).getWebViewClient().onPageFinished(shown, url);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After the finish callback, the web view is shown and both the loading cover and the
            // error layout are gone.
            assertEquals(View.VISIBLE, webView.getVisibility());
            assertEquals(View.GONE, web.findViewById(R.id.loading_layout).getVisibility());
            assertEquals(View.GONE, web.findViewById(R.id.relative_layout_error).getVisibility());
        } finally {
            // Runs even when an assertion fails, so the server and its port are always released.
            server.shutdown();
        }
    }

    @Test
    public void thePrivacyUpdateTipOpensTheUpdatedTerms() throws Exception {
        // The flag under which the device page tells that the privacy terms changed; the user
        // closed the quick-start tip on an earlier visit (else it takes the page's tip card).
        MMKVUtil.putMultiProcessBoolean("key_show_privacy_content_update_tip", "fast_test_home_flow_tip_mmapid", true);
        earbudSide.connectEarbud();
        // Keyed by StartProgram.EARBUD_ADDRESS and set after the connect but before the page
        // starts.
        app.AppContextHolder.setDeviceFlag(StartProgram.EARBUD_ADDRESS, "key_quickly_start_tip", true);
        Activity page = StartProgram.startWithEarbud(earbudSide.earbud);
        DevicePageJobsTest.settle();
        // The && stops row from running until the row exists: at NO_POSITION,
        // findViewHolderForAdapterPosition would give null and row would throw.
        DevicePageJobsTest.settleUntil(() -> DevicePageJobsTest.position(page, "head_tip") != RecyclerView.NO_POSITION
                && EarbudJobsTest.row(page, "head_tip").findViewById(2131362344).getVisibility() == View.VISIBLE);
        TipsCard tip = EarbudJobsTest.row(page, "head_tip").findViewById(2131362344);
        assertEquals(View.VISIBLE, tip.getVisibility());

        tip.getMainButton().performClick();

        Activity terms = SettingsJobsTest.open(page, "com.vivo.tws.privacy.view.PrivacyContentActivity");
        TextView title = terms.findViewById(R.id.main_title);
        // The title is filled after the screen opens, so this waits until it is not empty.
        DevicePageJobsTest.settleUntil(() -> title.getText().length() > 0);
        // The terms' first paragraphs are its title and subtitle, the rest its text.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("This app connects your earbuds"));
        String text = ((TextView) terms.findViewById(R.id.tv_privacy_detail)).getText().toString();
        assertTrue(text, text.startsWith("Your choices."));
    }

    static String asset(String path) throws Exception {
        // try-with-resources closes the stream; a missing asset throws, which fails the calling
        // test.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Reads the whole file and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
