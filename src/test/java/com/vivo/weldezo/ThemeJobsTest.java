package com.vivo.weldezo;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.bridge.ThemeToneManager;
import app.compat.MMKVUtil;
import app.delegate2.DelegatingHandler;
import app.download.DownloadClient;
import app.download.DownloadInfo2;
import app.update2.ResDownloadListener;

import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.download.DownloadParam;
import com.vivo.ic.dm.DownloadService;
import com.vivo.ic.dm.Downloads;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.tws.R;
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;
import com.vivo.tws.theme.PersonalizedThemeListActivity;
import com.vivo.tws.theme.StickerThemeCreateActivity;
import com.vivo.tws.theme.sticker.widget.BgColorSelectorView;
import com.vivo.ui.base.widget.SwitchClickListener;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import theme.ui.CustomThemeListFragment;
import theme.ui.NetThemeListFragment;
import theme.ui.ThemeListAdapter;
import theme.ui.ThemeItemHolder;
import theme.ui.ThemeViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earbud themes, from the device page of the start with the stand-in earbud connected (a
 * sandbox of its own): the list, details, download and apply of the themes that a local theme
 * server (the theme host's debug setting names it) offers. The server reads the program's
 * encrypted queries and encrypts its answers with the security-key stand-in, as the theme server
 * does with the phone's key service. The program keeps the theme folders and the theme pages'
 * helpers in statics for the life of the process, so each test runs in a sandbox of its own (an
 * extra instrumented package only tells it apart).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "theme.ui")
public class ThemeJobsTest {
    /** The program reads the theme host once, so one server serves the sandbox. */
    static MockWebServer server;
    static final ThemeServer themes = new ThemeServer();
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(themes);
            server.start();
        }
        themes.themes.clear();
        themes.queries.clear();
        themes.lists = new CountDownLatch(1);
        ShadowSystemProperties.override("sys.tws.debug.theme_domain", "http://localhost:" + server.getPort());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        earbudSide.connectEarbud();
    }

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    @Test
    public void theListShowsTheServersThemesAndTheToneTheEarbudHolds() throws Exception {
        themes.add(101, "Aurora", 1, 8);
        themes.add(102, "Tide", 1, 8);
        // The earbud plays theme 102's tone.
        Earbud earbud = earbudSide.earbud;
        earbud.themeTone = Arrays.copyOf(Earbud.bytes(0, 0, 0, 102), 20);

        RecyclerView list = themeList(openList());

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Aurora", row(list, 0).nameText.getText().toString());
        assertEquals("Tide", row(list, 1).nameText.getText().toString());
        assertEquals(false, row(list, 0).applyIcon.isSelected());
        assertEquals(true, row(list, 1).applyIcon.isSelected());
        assertTrue(earbud.received.contains("27:602"));
        assertTrue(themes.queries.get(0), themes.queries.get(0).contains("&pageIndex=1&pageSize=10&sceneCode=5&extra[earbudModel]=28"));
    }

    @Test
    @Config(instrumentedPackages = {"theme.ui", "app.holder"})
    public void aListQueryThatTheServerFailsOnceIsAskedAgain() throws Exception {
        themes.add(101, "Aurora", 1, 8);
        themes.failedLists = 1;

        RecyclerView list = themeList(openList());

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Aurora", row(list, 0).nameText.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = {"theme.ui", "theme.apply"})
    public void aThemeTooLargeForTheEarbudsFlashIsLeftOut() throws Exception {
        themes.add(101, "Aurora", 1, 8);
        // A theme of only a tone, larger than what the earbud has room for.
        themes.add(102, "Tide", 2, 4096);
        earbudSide.earbud.themeToneFlash = 1024;

        RecyclerView list = themeList(openList());

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Aurora", row(list, 0).nameText.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = {"theme.ui", "app.theme.list"})
    public void draggingPastTheLastThemeLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 11; i++) {
            themes.add(101 + i, "Theme " + i, 0, 0);
        }
        Activity page = openList();
        RecyclerView list = themeList(page);
        assertEquals(10, list.getAdapter().getItemCount());

        drag(page, list, -1200);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        assertTrue(themes.queries.get(themes.queries.size() - 1).contains("&pageIndex=2&pageSize=10"));
        assertEquals("Theme 10", row(list, 10).nameText.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = {"theme.ui", "app.theme.download", "app.theme.tws"})
    public void theDetailsPageShowsTheThemeDownloadsAndAppliesIt() throws Exception {
        themes.add(101, "Aurora", 1, 8);
        Activity listPage = openList();
        RecyclerView list = themeList(listPage);

        row(list, 0).thumbnail.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details page covers the list.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(listPage);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(listPage);
        PersonalizedThemeDetailsActivity details = (PersonalizedThemeDetailsActivity)
                StartProgram.start(shadowOf(listPage).getNextStartedActivity());
        waitFor(() -> "Aurora's description".contentEquals(details.binding.tvThemeDialogDescribe.getText()));
        // A second quick tap, while the download waits to start, starts no other.
        tapDetailsButton(details);
        waitFor(() -> downloadTasks() == 1);
        tapDetailsButton(details);
        waitForDownloads(() -> details.getString(2131821734).contentEquals(details.binding.downloadBtn.getText()));
        assertEquals(1, downloadTasks());

        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme/101/theme.zip");
        assertArrayEquals(themes.themeFile(101), Files.readAllBytes(zip.toPath()));

        // Applied from the page, picture and tone: the earbud plays the theme's tone.
        tapDetailsButton(details);
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        waitFor(() -> earbudSide.earbud.themeTone[3] == 101);

        // Back on the list, the theme shows as applied.
        details.finish();
        returnTo(listPage);
        waitFor(() -> row(list, 0).applyIcon.isSelected());
    }

    @Test
    @Config(instrumentedPackages = {"theme.ui", "app.theme.tws"})
    public void applyingAThemeFromTheListGivesTheEarbudItsTone() throws Exception {
        themes.add(101, "Aurora", 1, 8);
        Earbud earbud = earbudSide.earbud;
        RecyclerView list = themeList(openList());

        row(list, 0).actionButton.performClick();
        // The button shows the apply word when the download ends; the row's theme counts as
        // downloaded only once the program has read the stored download back (updateDownloadInfo).
        waitForDownloads(() -> list.getContext().getString(2131821734).contentEquals(row(list, 0).actionButton.getText())
                && ((ThemeListAdapter) list.getAdapter()).items.get(0).isDownload());
        // The list drops a tap within half a second (real time) of the last one it took.
        Thread.sleep(500);
        row(list, 0).actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The theme has a picture and a tone: both.
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        waitFor(() -> earbud.themeTone[3] == 101);

        // The earbud asked for the tone file, got it whole and plays it.
        assertTrue(earbud.received.contains("27:612"));
        byte[] tone = "TONE-101".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(tone), 16),
                Arrays.copyOfRange(earbud.themeTone, 4, 20));
        assertArrayEquals(tone, earbud.toneFile);
        // The picture part is the earbud's theme of its model.
        assertEquals(101, (int) Executors.newSingleThreadExecutor().submit(() -> WidgetUtils.C(Earbud.MODEL).resId).get());
        waitFor(() -> row(list, 0).applyIcon.isSelected() && row(list, 0).downloadIcon.isSelected());
        // The tone file's progress, reported as each of its packets went out, reached the row's
        // apply, up to the whole file.
        assertEquals(100.0, ((ThemeListAdapter) list.getAdapter()).items.get(0).applyInfo.progress, 0.0);
    }

    @Test
    @Config(instrumentedPackages = {"theme.ui", "app.theme7"})
    public void withThePhonesThemeAppTheCustomTabHandsItsThemeCreationToIt() throws Exception {
        themes.add(101, "Aurora", 1, 8);
        PersonalizedThemeListActivity list = (PersonalizedThemeListActivity) openList(() -> {
            // The phone has its gallery and the lite form of its theme app, which has offered the
            // picture crop (its flag in their shared store).
            for (String app : new String[]{"com.evmerel.lite.theme", "com.vivo.gallery"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = app;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
            MMKVUtil.putMultiProcessBoolean("key_show_theme_app_crop", "home_theme_mmapid", true);
        });

        // A tab a part; a tap on the second shows the user's own themes, whose first card creates one.
        VTabLayout tabs = list.binding.tabLayout;
        assertEquals(2, tabs.getTabCount());
        assertEquals(list.getString(R.string.minelin_tws_features_custom_theme), tabs.getTabAt(1).text.toString());
        tabs.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.binding.pageMainContent.getCurrentItem());
        RecyclerView custom = customPage(list).getBinding().rvTheme;
        waitFor(() -> custom.getAdapter() != null && custom.getAdapter().getItemCount() > 0);
        custom.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ThemeItemHolder create = (ThemeItemHolder) custom.findViewHolderForAdapterPosition(0);
        assertTrue(EarbudCareJobsTest.shownInWindow(tabs.getTabAt(1).view) && EarbudCareJobsTest.shownInWindow(create.getPrimaryIcon()));
        create.getPrimaryIcon().performClick();

        // The crop needs the full theme app: the program hands its package to the installer.
        Intent install = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The path is relative to the working folder, the root on a phone.
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/system/custom/app/BBKTheme/BBKTheme.apk"));
        assertTrue(install.getBooleanExtra("system_install", false));

        // The user installs it and comes back. The card's sticker icon (wired only on a card of
        // three features, which the card never has) opens the sticker page (the theme app's sticker
        // service it binds is another program's, not here); its background row starts on the
        // first theme colour and a tap on another swatch makes it the new theme's.
        PackageInfo full = new PackageInfo();
        full.packageName = "com.evmerel.theme";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(full);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.evmerel.theme.bizsticker.service.IStickerService");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitFor(() -> custom.getAdapter().getItemCount() > 0);
        ThemeItemHolder card = (ThemeItemHolder) custom.findViewHolderForAdapterPosition(0);
        new SwitchClickListener(14, custom.getAdapter()).onClick(card.getTertiaryIcon());
        StickerThemeCreateActivity sticker = (StickerThemeCreateActivity) StartProgram.start(shadowOf(list).getNextStartedActivity());
        BgColorSelectorView colors = sticker.getBgColorSelector();
        assertEquals(View.VISIBLE, sticker.getBinding().includeStickerBg.getVisibility());
        assertEquals("#F2F2F2", colors.getSelectedColor());
        colors.layout(0, 0, 800, 100);
        long now = SystemClock.uptimeMillis();
        colors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 50, 0));
        colors.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 250, 50, 0));
        assertEquals("#F5D9D5", colors.getSelectedColor());
        assertEquals("#F5D9D5", sticker.getStickerViewModel().themeItem.getThemeColor());
    }

    @Test
    @Config(instrumentedPackages = {"theme.ui", "app.util3"})
    public void offlineADownloadAsksForTheNetwork() throws Exception {
        themes.add(101, "Aurora", 1, 8);
        Activity listPage = openList();
        RecyclerView list = themeList(listPage);
        // The phone loses its network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        row(list, 0).actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertAsksForTheNetwork();

        // The same from the theme's details page.
        ShadowDialog.getLatestDialog().dismiss();
        row(list, 0).thumbnail.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PersonalizedThemeDetailsActivity details = (PersonalizedThemeDetailsActivity)
                StartProgram.start(shadowOf(listPage).getNextStartedActivity());
        tapDetailsButton(details);
        assertAsksForTheNetwork();
    }

    @Test
    @Config(instrumentedPackages = {"theme.ui", "app.download"})
    public void aConfigDownloadThatEndsWellIsCopiedIntoTheResourceFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MockWebServer files = new MockWebServer();
        files.enqueue(new MockResponse().setBody(new Buffer().readFrom(app.getAssets().open("tws_config.json"))));
        files.start();
        // As the config update check leaves the download client.
        DownloadClient.getInstance().context = app;
        DownloadParam param = new DownloadParam(files.url("/tws_config.json").toString(), 0, "tws_config.json", "tws_config", "tag_download_config");
        param.appendProperty(7, "extra_one");
        param.appendProperty(2, "extra_two");
        param.appendProperty("tws_config", "extra_three");

        Robolectric.buildService(com.vivo.tws.sps2core.DownloadService.class).create().get().enqueueDownload(param);

        waitForDownloads(() -> new File(app.getFilesDir(), "res/tws_config.json").exists());
        files.shutdown();
    }

    @Test
    public void aModelArchiveThatFailsItsKeyCheckIsNotInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File archive = new File(context.getCacheDir(), "model_7.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("key.json"));
            zip.write("{\"name\":\"model_7\",\"version\":1}".getBytes());
            // An empty file fails the key check.
            zip.putNextEntry(new ZipEntry("earbud.png"));
        }
        DownloadInfo2 info = new DownloadInfo2();
        info.fileName = archive.getPath();
        info.title = "model_7";
        info.extraOne = "5";
        info.extraTwo = "2";

        new ResDownloadListener(context, 1, "model", false).onComplete(info, 200);

        assertFalse(new File(context.getFilesDir(), "res/7").exists());
    }

    /** A finger's tap on the details page's button, which takes it (enabled). */
    static void tapDetailsButton(PersonalizedThemeDetailsActivity details) {
        assertTrue(details.binding.downloadBtn.isEnabled());
        EarbudCareJobsTest.tap(details.binding.downloadBtn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog shows the no-network title and message. */
    static void assertAsksForTheNetwork() {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView title = text(dialog, dialog.getContext().getString(R.string.network_unavailable));
        TextView message = text(dialog, dialog.getContext().getString(R.string.no_network_please_check));
        assertTrue(title != null && EarbudCareJobsTest.shownInWindow(title));
        assertTrue(message != null && EarbudCareJobsTest.shownInWindow(message));
    }

    /** The text view within view that shows text, or null. */
    static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user comes back to a page that another covered: it starts and resumes again. */
    static void returnTo(Activity page) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(page);
        instrumentation.callActivityOnStart(page);
        instrumentation.callActivityOnResume(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CustomThemeListFragment customPage(Activity list) {
        for (Fragment fragment : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomThemeListFragment) {
                return (CustomThemeListFragment) fragment;
            }
        }
        throw new AssertionError("no custom theme page");
    }

    /**
     * The theme list as a user reaches it: the start, the device page, its personalized_theme row.
     * The page asks the earbud (through the program's service) whether it takes theme tones and
     * the server for the themes; as on a phone, the network answers last.
     */
    Activity openList() throws Exception {
        return openList(() -> { });
    }

    /** The same, with the phone changed (an app installed) once the device page shows. */
    Activity openList(Runnable phone) throws Exception {
        Activity page = StartProgram.startWithEarbud(earbudSide.earbud);
        phone.run();
        DevicePageJobsTest.tapRow(page, "personalized_theme");
        Activity list = StartProgram.start(shadowOf(page).getNextStartedActivity());
        waitFor(() -> ThemeToneManager.getInstance().isConnected());
        // The earbud's flash is known before the server answers, as the list is filtered by it.
        waitFor(() -> Long.valueOf(earbudSide.earbud.themeToneFlash).equals(ThemeToneManager.getInstance().statusLiveData.d()));
        themes.lists.countDown();
        // The page has its first page of themes once its view model hands it on.
        waitFor(() -> themePage(list).getViewModel().getThemeLiveData().getValue() != null);
        return list;
    }

    static NetThemeListFragment themePage(Activity list) {
        for (Fragment fragment : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NetThemeListFragment) {
                return (NetThemeListFragment) fragment;
            }
        }
        throw new AssertionError("no theme page");
    }

    static RecyclerView themeList(Activity list) {
        return themePage(list).binding.rvTheme;
    }

    static ThemeViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (ThemeViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** A finger drags the list by dy pixels (up when negative), holds and lets go. */
    static void drag(Activity page, View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() * 3 / 4f;
        long down = SystemClock.uptimeMillis();
        View root = page.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // It rests there before letting go, so the list does not fling.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 160 + i * 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 450, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone starts the services the program starts (the download library's service). */
    static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent() != null && DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    static void waitForDownloads(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The download library's tasks. */
    static int downloadTasks() {
        try (Cursor tasks = RuntimeEnvironment.getApplication().getContentResolver().query(Downloads.Impl.CONTENT_URI, null, null, null, null)) {
            return tasks.getCount();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The theme server: the list (pages of pageSize), the detail and the download of the themes
     * it holds. Each theme file is the outer zip the phone's theme store gives: content/res.zip,
     * which holds the tone (ringtone.bin) and the light and dark pictures.
     */
    static final class ThemeServer extends Dispatcher {
        final List<String> themes = new CopyOnWriteArrayList<>();
        /** The queries it was sent, decrypted. */
        final List<String> queries = new CopyOnWriteArrayList<>();
        /** The list is answered once this opens. */
        volatile CountDownLatch lists = new CountDownLatch(1);
        /** How many list queries still to answer with a server error. */
        volatile int failedLists;

        void add(int resId, String name, int type, int ringtoneSize) {
            themes.add("{\"resId\":" + resId + ",\"name\":\"" + name + "\",\"edition\":1,\"thumbPath\":\"thumb/" + resId
                    + ".png\",\"previewList\":[\"preview/" + resId + ".png\"],\"description\":\"" + name
                    + "'s description\",\"fileSize\":2048,\"extra\":{\"ringtone_type\":" + type + ",\"ringtone_size\":"
                    + ringtoneSize + ",\"shelfTime\":\"2024-05-01 10:00:00\"}}");
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            int mark = path.indexOf('?');
            if (mark < 0) {
                return new MockResponse().setResponseCode(404);
            }
            try {
                SecurityKeyCipher cipher = (SecurityKeyCipher) DelegatingHandler.getInstance().target;
                String query = cipher.decryptResponse(path.substring(mark + 1));
                queries.add(query);
                int resId = param(query, "resId", -1);
                switch (path.substring(0, mark)) {
                    case "/resource/center/query/list.do": {
                        if (failedLists > 0) {
                            failedLists--;
                            return new MockResponse().setResponseCode(500).setBody("busy");
                        }
                        lists.await(20, TimeUnit.SECONDS);
                        int size = param(query, "pageSize", 10);
                        int from = (param(query, "pageIndex", 1) - 1) * size;
                        List<String> items = themes.subList(Math.min(from, themes.size()), Math.min(from + size, themes.size()));
                        return answer(cipher, "{\"hasNext\":" + (from + size < themes.size() ? 1 : 0) + ",\"urlRoot\":\""
                                + server.url("/") + "\",\"resourceCenterList\":[" + String.join(",", items) + "]}");
                    }
                    case "/resource/center/query/detail.do":
                        for (String theme : themes) {
                            if (theme.startsWith("{\"resId\":" + resId + ",")) {
                                return answer(cipher, "{\"stat\":200,\"urlRoot\":\"" + server.url("/") + "\"," + theme.substring(1));
                            }
                        }
                        return answer(cipher, "{\"stat\":400}");
                    case "/resource/center/download.do":
                        return new MockResponse().setBody(new Buffer().write(themeFile(resId)));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            } catch (Exception e) {
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }

        static MockResponse answer(SecurityKeyCipher cipher, String json) throws Exception {
            return new MockResponse().setBody(cipher.toSecurityJsonLiterally(json, 1));
        }

        static int param(String query, String name, int absent) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                }
            }
            return absent;
        }

        byte[] themeFile(int resId) throws IOException {
            byte[] content = zip(new String[]{"ringtone.bin", "light/p1.mp4", "dark/p1.png"},
                    ("TONE-" + resId).getBytes(StandardCharsets.UTF_8), "video".getBytes(StandardCharsets.UTF_8),
                    "picture".getBytes(StandardCharsets.UTF_8));
            return zip(new String[]{"content/res.zip"}, content);
        }

        static byte[] zip(String[] names, byte[]... contents) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (int i = 0; i < names.length; i++) {
                    ZipEntry entry = new ZipEntry(names[i]);
                    // A fixed time keeps the same theme's file the same bytes.
                    entry.setTime(0);
                    out.putNextEntry(entry);
                    out.write(contents[i]);
                    out.closeEntry();
                }
            }
            return bytes.toByteArray();
        }
    }
}
