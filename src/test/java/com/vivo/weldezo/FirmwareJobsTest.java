/*
 * Drives the earbud firmware upgrade against a local HTTP server that serves three kinds of
 * request: the update check, the firmware image and its release notes. Setup starts the server,
 * writes a domains file pointing the check URL at it, fakes a Wi-Fi network, an 80% battery and
 * the phone-state permission, then connects the earbud; teardown undoes the earbud and stops the
 * server. `check` decrypts each request, records its query and compares its vercode with `newest`
 * to choose the answer. Tests set `newest` or `firmwareGone` before opening a page to change what
 * the server says, then move through the screens with `tap` and `until`, which advance the main
 * looper while the program's own threads work.
 */
package com.vivo.weldezo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import app.autocheck.SmartOtaImpl;
import app.delegate2.DelegatingHandler;
import app.dialog.VDialog;
import app.json.CommonUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.tws.ui.databinding.ActivityUpgradeBinding;
import com.vivo.tws.upgrade.activity.UpgradeActivity;
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earbud's firmware upgrade, with the stand-in earbud connected (each test in a sandbox of
 * its own, as the program keeps the upgrade's state in statics): the device page's check asks the
 * update server (a local one, which the program's domains file points at) for a newer firmware,
 * the upgrade screen downloads it, checks it and installs it on the earbud, and its settings keep
 * the smart-upgrade switch. The server reads the program's encrypted request with the
 * security-key stand-in and answers with the newest firmware it holds when the earbud's version
 * is older.
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "app.autocheck")
public class FirmwareJobsTest {
    /** The server's newest firmware: version 0x0103, as its first two bytes name it. */
    static final byte[] FIRMWARE = firmware(0x0103, 40);

    // Owns the earbud connection; the setup and teardown below pass through to it.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();
    // Each test gets its own server and port, so the domains file is rewritten with that port
    // every time.
    final MockWebServer server = new MockWebServer();
    // Filled by `check` on the server's dispatch threads and read by the test thread, so it needs
    // a thread-safe list.
    final List<String> checks = new CopyOnWriteArrayList<>();
    // Vercode of the firmware the server offers; the earbud reports 258, so 0x0103 (259) is newer
    // and 0x0102 (258) is not.
    int newest = 0x0103;
    // Set before the download so that the image request fails.
    boolean firmwareGone;

    @Before
    public void connectEarbud() throws Exception {
        // Routes by request path: the image, the notes, and anything else counts as an update
        // check.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // This path is the check answer's `zip.url` resolved against its `redirect` (the
                // server's root).
                if (request.getPath().equals("/fw_259.bin")) {
                    // A 404 here is what makes the download fail in the failed-download test.
                    return firmwareGone ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(FIRMWARE));
                }
                if (request.getPath().equals("/notes.txt")) {
                    return new MockResponse().setBody("Better sound.");
                }
                // Every other path, including the encrypted check POST, goes to `check`.
                return check(request);
            }
        });
        // The server is started before its port is read into the domains file.
        server.start();
        // The file sits under files/domains and is named after the package; its single metadata
        // entry maps earbud_ota_check_url to this server.
        File domains = new File(RuntimeEnvironment.getApplication().getFilesDir(), "domains");
        domains.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(domains, RuntimeEnvironment.getApplication().getPackageName()))) {
            out.write(("{\"metadatas\":[{\"key\":\"earbud_ota_check_url\",\"value\":\"http://localhost:" + server.getPort() + "\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The phone: on Wi-Fi, charged enough to upgrade the earbud, and the phone permission the page asks for.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi, as the upgrade needs.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The active network also has to report internet capability, not just be connected.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        // 80% counts as enough battery; one test later drops it to 10 to get the confirmation
        // dialog.
        shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // The earbud connects last, after the server and network are ready for the check that
        // follows the connection.
        earbudSide.connectEarbud();
    }

    @After
    public void forgetEarbud() throws Exception {
        // The earbud is dropped before the server stops.
        earbudSide.forgetEarbud();
        server.shutdown();
    }

    /** The update check: the newest firmware when the earbud's version (vercode) is older, else none (200). */
    MockResponse check(RecordedRequest request) {
        // Any failure, such as a query without vercode (parseInt throws), becomes an unchecked
        // exception so that dispatch can propagate it.
        try {
            // The request is decrypted with the cipher object held as the DelegatingHandler's
            // target.
            SecurityKeyCipher cipher = (SecurityKeyCipher) DelegatingHandler.getInstance().target;
            String query = cipher.decryptResponse(request.getBody().readUtf8());
            // Recorded in plain text so tests can check the fields the program sent.
            checks.add(query);
            // The regex replaces the whole query with the digits after vercode=; for example
            // "a=1&vercode=258&lang=x" gives "258".
            int vercode = Integer.parseInt(query.replaceAll(".*(^|&)vercode=(\\d+).*", "$2"));
            // vercode >= newest gives retcode 200 with no data; otherwise the answer carries the
            // version name, `newest`, the notes path and the image's URL, length and SHA-256 hex.
            String answer = vercode >= newest ? "{\"retcode\":200}"
                    : "{\"retcode\":0,\"redirect\":\"" + server.url("/") + "\",\"data\":{\"version\":\"v0.2.59\",\"vercode\":"
                    + newest + ",\"way\":0,\"log\":\"notes.txt\",\"zip\":{\"url\":\"fw_259.bin\",\"len\":\"" + FIRMWARE.length
                    + "\",\"md5\":\"" + sha256(FIRMWARE) + "\"}}}";
            // The answer is wrapped back into the program's secured JSON form before it is sent.
            return new MockResponse().setBody(cipher.toSecurityJsonLiterally(answer, 3));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Config(instrumentedPackages = {"app.autocheck", "app.update"})
    public void theCheckFindsTheNewFirmwareAndThePageShowsItsRow() throws Exception {
        Activity page = StartProgram.startWithEarbud(earbudSide.earbud);

        // The upgrade row only appears once a check has found something newer.
        until(() -> DevicePageJobsTest.position(page, "version_upgrade") != -1);
        // The first check must report the earbud's version 258, its model and an en_US language
        // field.
        assertTrue(checks.get(0), checks.get(0).contains("vercode=258") && checks.get(0).contains("device=DPD2039")
                && checks.get(0).contains("&lang=en_US&"));
    }

    @Test
    @Config(instrumentedPackages = {"app.autocheck", "ota"})
    public void withNothingNewerThePageShowsNoUpgrade() throws Exception {
        // Equal to the earbud's 258, so the check returns retcode 200.
        newest = 0x0102;

        Activity page = StartProgram.startWithEarbud(earbudSide.earbud);

        // Waits for the check, then lets the page settle before asserting the row is absent, so
        // the row isn't missed just because the answer is still in flight.
        until(() -> !checks.isEmpty());
        DevicePageJobsTest.settle();
        assertEquals(-1, DevicePageJobsTest.position(page, "version_upgrade"));
    }

    @Test
    @Config(instrumentedPackages = {"app.autocheck", "app.ota.download"})
    public void theUpgradeScreenDownloadsTheFirmwareAndChecksIt() throws Exception {
        UpgradeActivity screen = openUpgradeScreen();

        // The first tap on this button downloads.
        tap(screen.binding.downloadBtn);

        // The image is saved under the files dir using the name from its URL.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fw_259.bin");
        // The button's text changes once the download finishes and is checked.
        until(() -> screen.binding.downloadBtn.getText().equals(screen.getString(2131822255)));
        // Must equal the server's bytes exactly.
        assertArrayEquals(FIRMWARE, Files.readAllBytes(file.toPath()));
    }

    @Test
    @Config(instrumentedPackages = {"app.autocheck", "app.tasks"})
    public void aFailedDownloadShowsItsDialogWhoseCancelClosesIt() throws Exception {
        // Set before the screen opens, so the image request returns 404.
        firmwareGone = true;
        UpgradeActivity screen = openUpgradeScreen();

        tap(screen.binding.downloadBtn);
        // The dialog is created lazily, so null is polled as well as whether it is showing.
        until(() -> screen.dialogManager.downloadErrorDialog != null && ((VDialog) screen.dialogManager.downloadErrorDialog).isShowing());
        VDialog failed = (VDialog) screen.dialogManager.downloadErrorDialog;
        assertTrue(EarbudCareJobsTest.shownInWindow(failed.getButton(DialogInterface.BUTTON_NEGATIVE)));

        // Tapping cancel has to dismiss the dialog.
        tap(failed.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(failed.isShowing());
    }

    @Test
    @Config(instrumentedPackages = {"app.autocheck", "app.executor"})
    public void installingSendsTheFirmwareToTheEarbudAndShowsItsNewVersion() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // The earbuds are in their case.
        earbud.earState = 3;
        // The screen is opened with the earbud already in its case.
        UpgradeActivity screen = openUpgradeScreen();
        tap(screen.binding.downloadBtn);
        until(() -> screen.binding.downloadBtn.getText().equals(screen.getString(2131822255)));

        // Once downloaded, the same button installs.
        tap(screen.binding.downloadBtn);

        // The earbud records the image it received.
        until(() -> earbud.installed != null);
        assertArrayEquals(FIRMWARE, earbud.installed);
        ActivityUpgradeBinding binding = screen.binding;
        // The screen shows the earbud's new version, and that it is up to date.
        until(() -> "v0.2.59".contentEquals(binding.versionName.getText()));
        until(() -> binding.checkingUpdate.getText().toString().equals(screen.getString(2131822299)));
    }

    @Test
    @Config(instrumentedPackages = {"app.autocheck", "app.upgrade.repository"})
    public void withThePhoneLowInstallingAsksFirstWithItsUpgradeAndCancelButtons() throws Exception {
        // In the case, as in the install test, so only the low battery stops the install.
        earbudSide.earbud.earState = 3;
        UpgradeActivity screen = openUpgradeScreen();
        tap(screen.binding.downloadBtn);
        until(() -> screen.binding.downloadBtn.getText().equals(screen.getString(2131822255)));
        // The phone's battery runs low before the install.
        shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10);

        // Installing at 10% battery brings up a confirmation instead.
        tap(screen.binding.downloadBtn);

        until(() -> screen.dialogManager.confirmDialog != null && ((VDialog) screen.dialogManager.confirmDialog).isShowing());
        VDialog confirm = (VDialog) screen.dialogManager.confirmDialog;
        // Positive and negative are found by their standard dialog button ids.
        VButton upgrade = confirm.findViewById(android.R.id.button1);
        VButton cancel = confirm.findViewById(android.R.id.button2);
        assertTrue(EarbudCareJobsTest.shownInWindow(upgrade) && EarbudCareJobsTest.shownInWindow(cancel));
        assertEquals(screen.getString(2131820757), upgrade.getText().toString());
        assertEquals(screen.getString(2131820802), cancel.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = {"app.autocheck", "com.vivo.service.earbud.notification"})
    public void theBackgroundCheckPostsTheNewVersionNotificationWhichOpensTheUpgradeScreen() throws Exception {
        Activity page = StartProgram.startWithEarbud(earbudSide.earbud);
        until(() -> DevicePageJobsTest.position(page, "version_upgrade") != -1);

        // The program checks again on its own 5 to 10 minutes after the earbud connected; the
        // clock stops once that check runs (it gives up on the answer 15 s later).
        AtomicBoolean checking = VivoAdapterService.getInstance().smartOtaManager.autoCheckHelper.checkRunning;
        // At most 600 one-second steps of looper time (10 minutes) cover the 5 to 10 minute delay;
        // the loop stops as soon as the check is running, so its 15 s timeout isn't reached.
        for (int i = 0; i < 600 && !checking.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check's answer comes back on other threads, so this waits up to 30 s of real time
        // for notification 201.
        for (int i = 0; i < 300 && shadowOf(notifications).getNotification(201) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The notification's content intent is read back and started like a tap would.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(201).contentIntent).getSavedIntent();
        UpgradeActivity screen = (UpgradeActivity) StartProgram.start(opened);
        // The screen names the version the server offered.
        until(() -> screen.binding.findNewVersion.getText().toString().equals(screen.getString(2131822358, "v0.2.59")));
    }

    @Test
    @Config(instrumentedPackages = {"app.autocheck", "app.upgrade4"})
    public void theSmartUpgradeSwitchIsStoredAndShownAgain() throws Exception {
        UpgradeActivity screen = openUpgradeScreen();
        // The settings button of the screen's toolbar opens the upgrade settings.
        tap(lastButton(screen.toolbar));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        UpgradeSettingsActivity settings = (UpgradeSettingsActivity) StartProgram.start(opened);
        // Settles the page before its titles are read.
        DevicePageJobsTest.settle();
        // The switch and the network-type row carry their words.
        assertEquals(settings.getString(com.vivo.tws.R.string.feature_earbuds_upgrade_settings_title), settings.binding.smartUpgrade.getTitle());
        assertEquals(settings.getString(com.vivo.tws.R.string.tws_settings_category_ota_upgrade),
                settings.binding.vcSelectNetType.getTitleView().getText().toString());
        // On a first visit the row describes the first network type (Wi-Fi only, stored as "0").
        String first = settings.getResources().getStringArray(2130903138)[0];
        until(() -> first.contentEquals(settings.binding.vcSelectNetType.getSummaryView().getText()));

        // Switching on is stored at once for this earbud's address.
        tap(settings.binding.smartUpgrade.getSwitchView());

        String address = earbudSide.earbud.device.getAddress();
        // Keyed by the earbud's address.
        until(() -> CommonUtils.getSmartUpgradeInt(settings, 0, address) == 1);
        // Reopened from the same intent, the page reads the stored value back.
        UpgradeSettingsActivity again = (UpgradeSettingsActivity) StartProgram.start(opened);
        until(() -> ((VLoadingMoveBoolButton) again.binding.smartUpgrade.getSwitchView()).isChecked());

        // The second network type (stored as "1") lets the smart upgrade use mobile data; a page
        // opened again shows it.
        assertTrue(EarbudCareJobsTest.shownInWindow(again.binding.vcSelectNetType));
        // Opens a dialog listing the network types.
        tap(again.binding.vcSelectNetType);
        ListView types = ThemeJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, types.getCount());
        // Tapping the second type stores "1".
        tap(types.getChildAt(1));
        until(() -> SmartOtaImpl.isSupportMobileDownload(again, address));
        // A third page shows the stored type in its summary.
        UpgradeSettingsActivity third = (UpgradeSettingsActivity) StartProgram.start(opened);
        String picked = third.getResources().getStringArray(2130903138)[1];
        until(() -> picked.contentEquals(third.binding.vcSelectNetType.getSummaryView().getText()));

        // Switched off, it asks first; confirmed, it is stored and shown off.
        tap(again.binding.smartUpgrade.getSwitchView());
        // Confirms the dialog shown by the switch-off.
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        until(() -> CommonUtils.getSmartUpgradeInt(again, 1, address) == 0);
        until(() -> !((VLoadingMoveBoolButton) again.binding.smartUpgrade.getSwitchView()).isChecked());
    }

    /** The device page's upgrade row, tapped once the check found the new firmware. */
    UpgradeActivity openUpgradeScreen() throws Exception {
        // Opens from the device page once the check has found a newer firmware.
        Activity page = StartProgram.startWithEarbud(earbudSide.earbud);
        until(() -> DevicePageJobsTest.position(page, "version_upgrade") != -1);
        DevicePageJobsTest.tapRow(page, "version_upgrade");
        UpgradeActivity screen = (UpgradeActivity) StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();
        return screen;
    }

    /** The last image button in the view's tree (a toolbar's menu comes after its navigation button). */
    static View lastButton(View view) {
        // A depth-first walk in which later matches replace earlier ones, so the result is the
        // last ImageButton in tree order, or null if none exists.
        View found = view instanceof ImageButton ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View button = lastButton(((ViewGroup) view).getChildAt(i));
                found = button != null ? button : found;
            }
        }
        return found;
    }

    static void tap(View view) {
        // Clicks, then runs what the click posted to the main looper.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the program's threads and main looper run until the condition holds (at most 30 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 300 rounds advances the looper 100 ms and sleeps 100 ms of real time, so
        // both clocks move by at most 30 s.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The condition is evaluated once more here, so a pass on the final round still counts.
        assertTrue("the program never got there", condition.getAsBoolean());
    }

    /** A firmware image that names its version in its first two bytes. */
    static byte[] firmware(int version, int size) {
        byte[] image = new byte[size];
        // The version goes big-endian: 0x0103 gives bytes 0x01 and 0x03.
        image[0] = (byte) (version >> 8);
        image[1] = (byte) version;
        for (int i = 2; i < size; i++) {
            // The rest is a pattern that wraps as a byte, e.g. i = 39 gives 273, stored as 17.
            image[i] = (byte) (i * 7);
        }
        return image;
    }

    static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // Two lowercase hex digits per byte, 64 in all.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
