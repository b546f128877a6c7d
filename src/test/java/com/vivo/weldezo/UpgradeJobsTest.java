package com.vivo.weldezo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.core.AppUpgradeClient;

import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.config.TwsConfigClient;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.AllPageFinishTiming;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentInstallTiming;
import com.vivo.upgradelibrary.common.utils.Md5CheckTask;
import com.vivo.upgradelibrary.normal.NormalHashArithmetic;
import com.vivo.upgradelibrary.normal.exitApp.AppLifecycleTracker;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.weldezo.home.ThirdAppMainActivity;
import com.vivo.weldezo.settings.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade library's jobs: the main screen's start checks the update server for a new version
 * of the program, and the upgrade screen downloads it and hands it to the installer. The server is
 * a local HTTPS one that the library's domains file (its own host setting) points at. The library
 * keeps its state for the life of the process, so this class runs in a sandbox of its own (the
 * extra instrumented package only tells it apart).
 */
@RunWith(ProgramTestRunner.class)
@Config(instrumentedPackages = "com.vivo.upgradelibrary.common.domain")
public class UpgradeJobsTest {
    private final MockWebServer server = new MockWebServer();
    private SSLSocketFactory platformFactory;
    private HostnameVerifier platformVerifier;

    @Before
    public void pointTheLibraryAtThisMachine() throws Exception {
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(localhost).build().sslSocketFactory(), false);
        server.start();
        platformFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(localhost.certificate()).build().sslSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
        app.json.CommonUtils.prefs = null;
        pointTheLibraryAt("localhost:" + server.getPort());
    }

    /**
     * Writes the domains the config center hands the library, as the library keeps them. Every
     * screen test points it at this machine (MainScreenJobsTest.grantBluetooth), as the main
     * screen's start checks for an update.
     */
    static void pointTheLibraryAt(String host) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "domains");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "com.vivo.upgradelibrary"))) {
            out.write(("{\"metadatas\":[{\"key\":\"appupgrade_checkupgrade_key\",\"value\":\"" + host + "\"},"
                    + "{\"key\":\"appupgrade_report_key\",\"value\":\"" + host + "\"}]}").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @After
    public void restore() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(platformFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(platformVerifier);
        server.shutdown();
    }

    @Test
    public void theMainScreenShowsTheNewVersionTheServerAnswers() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        server.enqueue(new MockResponse().setBody("{\"stat\":210,\"pkgName\":\"" + pkg + "\",\"vercode\":999999999,"
                + "\"level\":1,\"durl\":\"" + server.url("/app.apk") + "\",\"size\":4,\"sha256\":\"00\"}"));
        new MainScreenJobsTest().grantBluetooth();
        pointTheLibraryAt("localhost:" + server.getPort());

        Activity main = MainScreenJobsTest.openMainScreen();

        RecordedRequest check = server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull("no check reached the server", check);
        assertEquals("/appSelfUpgrade", check.getPath());
        String form = check.getBody().readUtf8();
        assertTrue(form, form.contains("pkgName=" + pkg));
        View tip = ((ThirdAppMainActivity) main).mNewVersionTip;
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
    }

    /**
     * Its own sandbox (another instrumented package), as the library keeps its first check's state.
     * The stand-in earbud is connected, so the page asks the earbud's upgrade state before each
     * install.
     */
    @Test
    @Config(instrumentedPackages = {"com.vivo.upgradelibrary.common.domain", "com.vivo.upgradelibrary.common.upgrademode"},
            shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class})
    public void theUpgradeScreenDownloadsTheNewVersionAndStartsItsInstall() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        byte[] apk = "the new version's package".getBytes(StandardCharsets.UTF_8);
        Activity upgrade = openUpgradePage(apk, "/app.apk?id=7");
        View button = upgrade.findViewById(2131362202);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        // The page shows the served version name and notes.
        TextView version = upgrade.findViewById(2131362320);
        TextView notes = upgrade.findViewById(2131363663);
        assertEquals(upgrade.getString(2131822358, "9.1.0"), version.getText().toString());
        assertEquals("Steadier pairing.", notes.getText().toString());
        assertTrue(EarbudCareJobsTest.shownInWindow(version) && EarbudCareJobsTest.shownInWindow(notes));
        // A newer earbud firmware is only on offer (state 2): the app still installs.
        VivoAdapterService.getInstance().smartOtaManager.otaState.setState(2);
        button.performClick();

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals(pkg + ".upgrade.fileprovider", install.getData().getAuthority());
        // The provider shares the app's files folder as "files" (its paths resource).
        File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), install.getData().getPath().replaceFirst("^/files/", ""));
        assertArrayEquals(apk, Files.readAllBytes(shared.toPath()));
        // Downloaded, the button installs on a tap.
        app.clearNextStartedActivities();
        button.performClick();
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, app.getNextStartedActivity().getAction());
        // While the earbud upgrades (state 5), a tap names the earbud in a dialog and installs nothing.
        VivoAdapterService.getInstance().smartOtaManager.otaState.setState(5);
        TwsAppUpgradeActivity page = (TwsAppUpgradeActivity) upgrade;
        button.performClick();
        waitFor(() -> page.mDeviceDialog != null && page.mDeviceDialog.isShowing());
        assertNull(app.peekNextStartedActivity());
    }

    /**
     * The server's download address may carry no query: the page still downloads it and starts its
     * install.
     */
    @Test
    @Config(instrumentedPackages = {"com.vivo.upgradelibrary.common.domain", "com.vivo.upgradelibrary.common.upgrademode.download"},
            shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class})
    public void theUpgradeScreenDownloadsANewVersionWhoseAddressHasNoQuery() throws Exception {
        byte[] apk = "the new version's package".getBytes(StandardCharsets.UTF_8);
        Activity upgrade = openUpgradePage(apk, "/app.apk");
        View button = upgrade.findViewById(2131362202);
        waitFor(() -> button.getVisibility() == View.VISIBLE);

        button.performClick();

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), install.getData().getPath().replaceFirst("^/files/", ""));
        assertArrayEquals(apk, Files.readAllBytes(shared.toPath()));
    }

    /**
     * The upgrade page, opened from the settings page of the connected stand-in earbud, once the
     * server offers version 9.1.0 of this package (with its notes) at downloadPath and serves apk
     * there.
     */
    private Activity openUpgradePage(byte[] apk, String downloadPath) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        StringBuilder sha256 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            sha256.append(String.format("%02x", b));
        }
        String reply = "{\"stat\":210,\"pkgName\":\"" + pkg + "\",\"vercode\":999999999,\"newVerName\":\"9.1.0\","
                + "\"updateContent\":\"Steadier pairing.\",\"level\":1,\"durl\":\""
                + server.url(downloadPath) + "\",\"size\":" + apk.length + ",\"sha256\":\"" + sha256 + "\"}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/app.apk")
                        ? new MockResponse().setBody(new Buffer().write(apk)) : new MockResponse().setBody(reply);
            }
        });
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Earbud earbud = Earbud.connect();
        EarbudJobsTest.waitForEarbud(earbud, "27:541");
        SettingActivity settings = (SettingActivity) SettingsJobsTest.openSettings();
        waitFor(() -> settings.bluetoothDevice != null);
        settings.findViewById(R.id.version_update_item).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return SettingsJobsTest.open(settings, "com.vivo.tws.appupgrade.TwsAppUpgradeActivity");
    }

    /**
     * The fast-pair popup of a model whose entry asks for a newer app checks for one and posts its
     * notice; a tap opens the upgrade page, which shows the new version while the earbud's device
     * page is open too.
     */
    @Test
    @Config(instrumentedPackages = {"com.vivo.upgradelibrary.common.domain", "com.android.vivo.tws.caltavo"},
            shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class})
    public void theNewVersionsNoticeOpensTheUpgradePageWithItWhileADevicePageIsOpen() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"stat\":210,\"pkgName\":\"" + pkg + "\",\"vercode\":999999999,"
                        + "\"newVerName\":\"9.1.0\",\"level\":1,\"durl\":\"" + server.url("/app.apk") + "\",\"size\":4,\"sha256\":\"00\"}");
            }
        });
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FastPairJobsTest.screenOn();
        pointTheLibraryAt("localhost:" + server.getPort());
        Earbud earbud = Earbud.connect();
        EarbudJobsTest.waitForEarbud(earbud, "27:541");
        StartProgram.openDevicePage();
        TwsConfigClient.EARBUD.getConfigByModelId(28).setRequestAppVersionCode(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(pkg, 0).versionCode + 1);

        // The popup's check of the app for its model (made as the earbuds reconnect) finds the new version.
        SettingsJobsTest.find(FastPairJobsTest.popup().getWindow().getDecorView(), TwsCaltaVoStableTextView.class).reportPairingUsage();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(111) != null);
        shadowOf(notifications).getNotification(111).contentIntent.send();
        Activity upgrade = StartProgram.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView version = upgrade.findViewById(2131362320);
        waitFor(() -> upgrade.getString(2131822358, "9.1.0").equals(version.getText().toString()));
        assertTrue(EarbudCareJobsTest.shownInWindow(version));
    }

    /**
     * A silent install that may not run (this machine grants no install permission) ends no
     * install, so the package's progress (here a running download's 50) stays.
     */
    @Test
    public void aSilentInstallThatCannotRunLeavesThePackagesProgress() {
        AppUpdateInfo info = new AppUpdateInfo();
        info.pkgName = "com.example.silent";
        InstallFlagsHolder.instance.setProgress(info.pkgName, 50);

        new SilentInstallTiming(info).scheduleSilentInstall();

        assertEquals(50, InstallFlagsHolder.instance.states.get(info.pkgName).state.get());
    }

    /**
     * A kept patch whose hash matches, with no apk merged from it, is no checked apk: the check
     * of the local file fails (so the new version is fetched again) and the patch stays.
     */
    @Test
    public void aMatchingPatchWithoutItsApkIsNoCheckedApk() throws Exception {
        if (ModuleBridgeHolder.config.hashArithmetic == null) {
            ModuleBridgeHolder.config.hashArithmetic = new NormalHashArithmetic();
        }
        File patch = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.example.other.patch");
        Files.write(patch.toPath(), "a patch".getBytes(StandardCharsets.UTF_8));
        String patchHash = ModuleBridgeHolder.config.getFileHasher().getString(patch.getPath());

        assertNull(Md5CheckTask.strongCheckMd5(patch.getPath().replace(".patch", ".apk"), "00", patchHash, "/base.apk"));
        assertTrue(patch.exists());
    }

    /**
     * A full-package download asked for while the package's patch download runs (progress 50) is
     * refused with 6, and the running download's update info keeps its patch. Its own sandbox, as
     * the library keeps the state this test starts it with.
     */
    @Test
    @Config(instrumentedPackages = {"com.vivo.upgradelibrary.common.domain", "com.vivo.upgradelibrary.common.upgraderequest"})
    public void aRefusedFullPackageDownloadLeavesTheRunningPatchDownload() {
        AppUpgradeClient.getInstance(RuntimeEnvironment.getApplication());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppUpdateInfo info = new AppUpdateInfo();
        info.pkgName = "com.example.patched";
        info.patch = "the patch";
        info.filename = "app.patch";
        AppQueryManager.instance.infos.put(info.pkgName, info);
        InstallFlagsHolder.instance.setProgress(info.pkgName, 50);
        int[] code = {0};

        VivoUpgradeClient.downloadApk(info.pkgName, new OnDownloadListener() {
            @Override
            public void onApkDownload(int result, String path) {
                code[0] = result;
            }

            @Override
            public void onProgress(float progress) {
            }
        }, false, false);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, code[0]);
        assertEquals("the patch", info.patch);
        assertEquals("app.patch", info.filename);
    }

    /** An all-pages-finished timing added to the lifecycle tracker is kept until it is removed. */
    @Test
    public void theLifecycleTrackerKeepsAnAddedAllPagesFinishedTiming() {
        AppLifecycleTracker tracker = new AppLifecycleTracker();
        AllPageFinishTiming timing = new AllPageFinishTiming(new AppUpdateInfo());

        tracker.addTimingListener(timing);
        assertTrue(tracker.allPageFinishTimings.contains(timing));
        tracker.removeTimingListener(timing);
        assertFalse(tracker.allPageFinishTimings.contains(timing));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
