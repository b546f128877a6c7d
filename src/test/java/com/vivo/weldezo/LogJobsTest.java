package com.vivo.weldezo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.delegate2.DelegatingHandler;
import app.device2.EarbudState;

import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager;
import com.torviria.widget.button.VButton;
import com.vivo.commonbase.log.bean.LogStage;
import com.vivo.tws.log.view.LogProgressActivity;
import com.vivo.tws.settings.log.view.CatchLogActivity;
import com.vivo.tws.settings.log.view.LogFeedbackRecordActivity;
import com.vivo.tws.settings.log.view.UploadLogActivity;

import earphone.LogReportType;
import earphone.log.EarphoneLogTask;

import logutil.TwsPhoneLogManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earbud's logs and the user's feedback, from the device page of the start with the stand-in
 * earbud connected: log capture, the feedback upload to a local log server (the "log_domain"
 * setting points the program at it), and the records of the uploads. Each test runs in a sandbox
 * of its own (an extra instrumented package only tells it apart), as the program keeps the
 * earbud's log managers in statics.
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "com.vivo.tws.settings.log.view")
public class LogJobsTest {
    static final String DESCRIPTION = "The left earbud drops out";

    final EarbudJobsTest earbudSide = new EarbudJobsTest();
    final MockWebServer server = new MockWebServer();
    /** What the log server received: each request's parameters (decrypted) and the parts of the uploaded file. */
    final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
    /** Whether the log server goes down once it has given the report its code. */
    volatile boolean downAfterTheCode;

    @Before
    public void connectEarbud() throws Exception {
        // The phone's log manager keeps its folder in statics, and each test has a files folder of its own.
        TwsPhoneLogManager.initialized.set(false);
        TwsPhoneLogManager.logDir = null;
        earbudSide.connectEarbud();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start();
        pointTheProgramAt(server.getPort());
    }

    /** The "log_domain" setting: the log server the program reaches. */
    static void pointTheProgramAt(int port) {
        RuntimeEnvironment.getApplication().getSharedPreferences("server_config", Context.MODE_PRIVATE).edit()
                .putString("log_domain", "http://localhost:" + port).commit();
    }

    @After
    public void forgetEarbud() throws Exception {
        earbudSide.forgetEarbud();
        server.shutdown();
    }

    @Test
    public void startAndStopCollectThePhonesAndTheEarbudsLogs() throws Exception {
        Earbud earbud = earbudSide.earbud;
        Activity page = StartProgram.startWithEarbud(earbud);
        CatchLogActivity catchLog = agree(catchLogFrom(page));
        // The capture button shows with a button's size at the bottom of the page.
        View button = catchLog.getBinding().btnCatchLog;
        assertTrue(button.isShown() && button.getHeight() > 0 && button.getWidth() > 3 * button.getHeight());

        catchLog.getBinding().btnCatchLog.performClick();
        EarbudJobsTest.waitForEarbud(earbud, "27:1284");

        assertEquals(1, earbud.logSwitch);
        waitFor(() -> catchLog.getViewModel().getCatchState().state == 4);
        // The phone's log is written to the program's log cache.
        File phoneLogs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tws_log_cache");
        waitFor(() -> phoneLogs.list() != null && phoneLogs.list().length == 1);
        // While capturing, the stop and feedback buttons show with their words in place of the capture button.
        VButton stop = catchLog.getBinding().btnStopQuit;
        VButton feedback = catchLog.getBinding().btnFeedbackQuit;
        assertTrue(EarbudCareJobsTest.shownInWindow(stop) && EarbudCareJobsTest.shownInWindow(feedback)
                && stop.getHeight() >= button.getHeight() && !button.isShown());
        assertEquals(catchLog.getString(2131821839), stop.getText().toString());
        assertEquals(catchLog.getString(2131821841), feedback.getText().toString());

        // The user taps the stop button of the collecting-logs notice: its intent opens the
        // capture page, which is on top, so the page takes it as a new intent.
        NotificationManager notifications = (NotificationManager) catchLog.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(217) != null);
        shadowOf(notifications).getNotification(217).actions[0].actionIntent.send();
        Intent tap = shadowOf(catchLog.getApplication()).getNextStartedActivity();
        assertEquals(CatchLogActivity.class.getName(), catchLog.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        ReflectionHelpers.callInstanceMethod(catchLog, "onNewIntent", ClassParameter.from(Intent.class, tap));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> earbud.logSwitch == 0 && catchLog.getViewModel().getCatchState().state == 1);

        // Agreed once, the privacy question is not asked again when the capture page opens anew.
        catchLog.finish();
        catchLogFrom(page);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(instrumentedPackages = {"com.vivo.tws.settings.log.view", "com.vivo.tws.log.view"},
            shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class, NoticesSeen.class})
    public void theProgressNoticeOfARetriedUploadOpensTheLogsProgress() throws Exception {
        // The phone has its log app, and the log server goes down once the report has its code.
        PackageInfo logApp = new PackageInfo();
        logApp.packageName = "com.android.bbklog";
        logApp.setLongVersionCode(7395);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(logApp);
        downAfterTheCode = true;
        UploadLogActivity upload = sendFeedback(openCatchLog(earbudSide.earbud), 4);

        // The server is back; another program asks the log receiver to retry the upload.
        downAfterTheCode = false;
        pointTheProgramAt(server.getPort());
        NoticesSeen.posted.clear();
        upload.sendBroadcast(new Intent("com.vivo.tws.LOG_NOTIFICATION_CLICK_RETRY").putExtra("log_code", "123456")
                .putExtra("log_mode", LogReportType.USER_REPORT.getValue()));
        waitFor(() -> NoticesSeen.posted.containsKey(214));
        NoticesSeen.posted.get(214).contentIntent.send();
        LogProgressActivity progress = (LogProgressActivity) StartProgram.start(shadowOf(upload.getApplication()).getNextStartedActivity());
        waitFor(() -> "123456".equals(progress.getBinding().logCode.getText().toString()));
        // The code shows below the title bar, not under it.
        View bar = progress.findViewById(R.id.toolbar);
        int[] barAt = new int[2];
        int[] codeAt = new int[2];
        bar.getLocationInWindow(barAt);
        progress.getBinding().logCode.getLocationInWindow(codeAt);
        assertTrue(EarbudCareJobsTest.shownInWindow(progress.getBinding().logCode) && codeAt[1] >= barAt[1] + bar.getHeight());
        // The content starts right under the bar.
        int[] contentAt = new int[2];
        progress.findViewById(R.id.content).getLocationInWindow(contentAt);
        assertEquals(barAt[1] + bar.getHeight(), contentAt[1]);
    }

    @Test
    @Config(instrumentedPackages = {"com.vivo.tws.settings.log.view", "com.android.vivo.tws.weldezo.earphonelog"})
    public void feedbackUploadsTheZippedLogsWithTheUsersDescription() throws Exception {
        Earbud earbud = earbudSide.earbud;
        CatchLogActivity catchLog = openCatchLog(earbud);
        // Logs of many chunks (200 bytes each), numbered line by line.
        StringBuilder left = new StringBuilder();
        StringBuilder right = new StringBuilder();
        for (int line = 0; line < 5000; line++) {
            left.append("left ").append(line).append('\n');
            right.append("right ").append(line).append('\n');
        }
        earbud.logs = new byte[][]{left.toString().getBytes(), right.toString().getBytes()};

        UploadLogActivity upload = sendFeedback(catchLog, 3);
        // The program counts the upload done once it has written the last byte; the server takes
        // the part a moment later.
        waitFor(() -> {
            try {
                return unzip(uploaded.toByteArray()).containsValue(right.toString());
            } catch (Exception partial) {
                return false;
            }
        });

        // The report's code, then the zip in parts, each with the user's description.
        assertEquals("/fileServer/v2/open/getBatchCode", requests.get(0).get("path"));
        assertEquals("/fileServer/v2/open/upload", requests.get(requests.size() - 1).get("path"));
        for (Map<String, String> request : requests) {
            assertEquals(DESCRIPTION, request.get("description"));
        }
        Map<String, String> zip = unzip(uploaded.toByteArray());
        // Each log reached the server byte for byte, its hash matching on the first fetch.
        assertTrue(zip.keySet().toString(), zip.containsValue(left.toString()) && zip.containsValue(right.toString()));
        assertEquals(2, earbud.received.stream().filter("27:1285"::equals).count());
        assertTrue(zip.toString(), zip.keySet().stream().anyMatch(name -> name.startsWith("tws_log_cache/")));
        // The data bus hands each notice over on a thread of its pool: a last progress notice that
        // comes in after the result leaves the upload done.
        EarphoneLogTask late = new EarphoneLogTask();
        late.logCode = "123456";
        late.issueDescription = DESCRIPTION;
        late.stage = LogStage.UPLOADING;
        LogUploadManager.notifyLogStateChanged(late);
        waitFor(() -> upload.getViewModel().stateInfo.progressBtnSubTitle != null);
        assertEquals(3, upload.getViewModel().stateInfo.state);
        // The earbud was told to delete the logs it handed over; the page shows the result and the code.
        assertEquals(0, earbud.logs[0].length + earbud.logs[1].length);
        assertEquals(upload.getString(2131821192), upload.getBinding().tvResult.getText().toString());
        assertEquals("123456", upload.getBinding().logCode.getText().toString());
        assertTrue(EarbudCareJobsTest.shownInWindow(upload.getBinding().btnCopy));
        assertEquals(upload.getString(R.string.copy_success), upload.getBinding().btnCopy.getText().toString());
        // The result shows below the title bar, not under it.
        View title = upload.findViewById(2131363415);
        int[] titleAt = new int[2];
        int[] resultAt = new int[2];
        title.getLocationInWindow(titleAt);
        upload.getBinding().tvResult.getLocationInWindow(resultAt);
        assertTrue(upload.getBinding().tvResult.isShown() && resultAt[1] >= titleAt[1] + title.getHeight());
    }

    @Test
    @Config(instrumentedPackages = {"com.vivo.tws.settings.log.view", "app.ui.log"})
    public void theRecordsListTheUploadAndOpenIt() throws Exception {
        CatchLogActivity catchLog = openCatchLog(earbudSide.earbud);
        // The right earbud holds the link and hands its log over first; the left one has none.
        earbudSide.earbud.linkedEar = 1;
        earbudSide.earbud.logs = new byte[][]{new byte[0], "right earbud log".getBytes()};
        sendFeedback(catchLog, 3);
        Map<String, String> zip = unzip(uploaded.toByteArray());
        assertTrue(zip.toString(), zip.entrySet().stream().anyMatch(log -> log.getKey().contains("R_offline_log_")
                && log.getValue().equals("right earbud log")));

        List<View> menu = ReflectionHelpers.getField(catchLog.findViewById(R.id.app_title_toolbar), "menuViews");
        menu.get(0).performClick();
        LogFeedbackRecordActivity records = (LogFeedbackRecordActivity) StartProgram.start(shadowOf(catchLog).getNextStartedActivity());
        RecyclerView list = records.getBinding().recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        View record = list.getChildAt(0);
        assertTrue(((TextView) record.findViewById(R.id.log_record_desc)).getText().toString().contains(DESCRIPTION));
        assertTrue(((TextView) record.findViewById(R.id.log_record_code)).getText().toString().contains("123456"));
        record.findViewById(R.id.divider).performClick();
        UploadLogActivity upload = (UploadLogActivity) StartProgram.start(shadowOf(records).getNextStartedActivity());
        waitFor(() -> upload.getViewModel().stateInfo.state == 3);
        assertEquals("123456", upload.getBinding().logCode.getText().toString());
        assertEquals(DESCRIPTION, upload.getViewModel().stateInfo.issueDesc);
    }

    @Test
    public void aNewExportKeepsToItsEarWhenTheLinkComesBackAfterAnEarlierHandover() throws Exception {
        Earbud earbud = earbudSide.earbud;
        // A full export, the left log then the right one through a handover.
        sendFeedback(openCatchLog(earbud), 3);
        earbud.logs = new byte[][]{"left earbud log".getBytes(), "right earbud log".getBytes()};
        long asked = earbud.received.stream().filter("27:1285"::equals).count();

        // The report's logs are fetched again, and the link comes back during the first ear's download.
        LogUploadManager.getInstance().exportEarphoneLog("123456", false);
        EarbudState back = new EarbudState(16);
        back.connected = true;
        EventBus.getDefault().post(back);
        waitFor(() -> earbud.logs[0].length + earbud.logs[1].length == 0);
        // Each ear's log was asked for once.
        assertEquals(asked + 2, earbud.received.stream().filter("27:1285"::equals).count());
    }

    /** Seven taps on the device picture open the log capture; its privacy notice is agreed to. */
    static CatchLogActivity openCatchLog(Earbud earbud) throws Exception {
        return agree(catchLogFrom(StartProgram.startWithEarbud(earbud)));
    }

    /** The log capture that seven taps on the device page's picture open. */
    static CatchLogActivity catchLogFrom(Activity page) throws Exception {
        for (int i = 0; i < 7; i++) {
            EarbudJobsTest.row(page, "device_info").findViewById(2131362497).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        CatchLogActivity catchLog = (CatchLogActivity) StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();
        return catchLog;
    }

    static CatchLogActivity agree(CatchLogActivity catchLog) {
        // The program's dialogs show their positive action on the first button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return catchLog;
    }

    /**
     * Collects the logs, then the feedback action opens the upload page, where the user describes
     * the problem and submits: waits for the page to show the upload's result (3 done, 4 failed).
     * The phone has its id and lets the program read the call state.
     */
    static UploadLogActivity sendFeedback(CatchLogActivity catchLog, int result) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d1c0ffee42");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        catchLog.getBinding().btnCatchLog.performClick();
        waitFor(() -> catchLog.getViewModel().getCatchState().state == 4);

        catchLog.getBinding().btnFeedbackQuit.performClick();
        waitFor(() -> shadowOf(catchLog).peekNextStartedActivity() != null);
        UploadLogActivity upload = (UploadLogActivity) StartProgram.start(shadowOf(catchLog).getNextStartedActivity());
        // The log capture goes back to idle once the upload page is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A finger on the description field gives it the focus that the keyboard types into.
        EarbudCareJobsTest.tap(upload.getBinding().vetIssueDesc);
        assertTrue(upload.getBinding().vetIssueDesc.hasFocus());
        upload.getBinding().vetIssueDesc.setText(DESCRIPTION);
        shadowOf(Looper.getMainLooper()).idle();
        upload.getBinding().btnSubmitLog.performClick();
        // The phone's clock stands still while the earbud hands its logs over and the server takes
        // them, so a slow machine does not run out the program's command timeouts.
        for (int i = 0; i < 600 && upload.getViewModel().stateInfo.state != result; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(result, upload.getViewModel().stateInfo.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return upload;
    }

    /** The log server: a code for the report, and each uploaded part acknowledged with the next position. */
    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        HttpUrl query = HttpUrl.parse("http://localhost/?" + DelegatingHandler.getInstance().decryptResponse2(url.encodedQuery()));
        Map<String, String> params = new HashMap<>();
        for (String name : query.queryParameterNames()) {
            params.put(name, query.queryParameter(name));
        }
        params.put("path", url.encodedPath());
        requests.add(params);
        if (url.encodedPath().endsWith("/getBatchCode")) {
            if (downAfterTheCode) {
                try (ServerSocket closed = new ServerSocket(0)) {
                    pointTheProgramAt(closed.getLocalPort());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return new MockResponse().setBody("{\"ret\":0,\"data\":{\"batchId\":\"7\",\"batchCode\":123456}}");
        }
        if (url.encodedPath().endsWith("/getPostion")) {
            return new MockResponse().setBody("{\"ret\":0,\"data\":{\"postion\":" + uploaded.size() + "}}");
        }
        try (MultipartReader parts = new MultipartReader(request.getBody(), request.getHeader("Content-Type").replaceAll(".*boundary=", ""))) {
            byte[] part = parts.nextPart().body().readByteArray();
            uploaded.write(part);
            int next = Integer.parseInt(params.get("postion")) + part.length;
            return new MockResponse().setBody("{\"ret\":0,\"data\":{\"postion\":" + next + "}}");
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    /** The files of a zip, by name, as text. */
    static Map<String, String> unzip(byte[] bytes) throws Exception {
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                files.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    /**
     * The notices as a person sees them come: each one the program posts, kept once it is gone, as
     * the local server takes an upload at once where a phone's shows its progress for a while.
     */
    @Implements(NotificationManager.class)
    public static class NoticesSeen extends ShadowNotificationManager {
        static final Map<Integer, Notification> posted = new ConcurrentHashMap<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            posted.put(id, notification);
            super.notify(tag, id, notification);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
