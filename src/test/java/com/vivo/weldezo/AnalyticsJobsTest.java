package com.vivo.weldezo;

import android.content.Context;
import android.os.Looper;

import app.analytics.DeviceHelper;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.VCodeThreadPool;
import com.vivo.vcodeimpl.db.file.FileDbEntity;
import com.vivo.vcodeimpl.db.file.FileRecordDao;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.file.FileReportManager;
import com.vivo.vcodeimpl.trace.SessionTraceManager;
import com.vivo.vcodeimpl.utils.CacheDirUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The analytics SDK's job: the events the program records go up to the server that the SDK's
 * setting points at (here a local one). The SDK keeps its state for the life of the process, so
 * this class runs in a sandbox of its own (the extra instrumented package only tells it apart) and
 * starts the SDK as a freshly started program does, with the setting in place.
 */
@RunWith(ProgramTestRunner.class)
@Config(instrumentedPackages = "com.vivo.vcodeimpl.http")
public class AnalyticsJobsTest {
    /** The config the server hands the program's module: every guide event goes up delayed, one stored event is enough. */
    static final String CONFIG = "{\"data\":[{\"mid\":\"A102\",\"pstatus\":\"1\",\"cstatus\":\"1\","
            + "\"limitConfig\":{\"uploadThreshold\":1},\"reportRule\":{\"delayModel\":\"A102\",\"triggerSize\":0},"
            + "\"config\":{\"delayServerKey\":\"A102\"},\"eventConfig\":{"
            + "\"A102|10001\":{\"delayReport\":true},\"A102|10012\":{\"delayReport\":true},"
            + "\"A102|10013\":{\"delayReport\":true}}}]}";

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void pointTheSdkAtThisMachine() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                bodies.add(body);
                return new MockResponse().setBody(body.contains("\"mdls\"") ? CONFIG : "{\"code\":0}");
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("SdkConfigs", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.url("/").toString()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Opens the guide screen (it records three events) and lets the SDK's batch time pass. */
    private static void openGuideAndWaitABatch() throws Exception {
        StartProgram.openLauncher();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    private String awaitBody(String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (String body; (body = bodies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (body.contains(part)) {
                return body;
            }
        }
        return null;
    }

    /**
     * A trace event's pre-params name each earlier event of its module's chain by how many steps
     * back it lies ("@" a step), also past an earlier event that carried no params.
     */
    @Test
    public void aTraceEventsPreParamsCountEveryEarlierEvent() {
        ModuleConfig module = new ModuleConfig("T100");
        Map<String, ModuleConfig.EventConfig> events = new HashMap<>();
        for (String id : new String[]{"1", "2", "3", "4"}) {
            ModuleConfig.EventConfig event = new ModuleConfig.EventConfig(id);
            event.setTraceFlag("1");
            event.setPreParamsFlag("1");
            events.put(id, event);
        }
        module.setEventConfig(events);
        ModuleConfigManager.getInstance().updateConfig(module);
        SessionTraceManager session = new SessionTraceManager();
        TraceDbEntity last = null;
        for (String id : new String[]{"1", "2", "3", "4"}) {
            last = new TraceDbEntity();
            last.setModuleId("T100");
            last.setEventId(id);
            // The second event carries no params.
            last.setPierceParams("2".equals(id) ? null : Collections.singletonMap("k", id));
            session.setup(last);
        }

        Map<String, String> expected = new HashMap<>();
        expected.put("@@@k", "1");
        expected.put("@k", "3");
        assertEquals(expected, last.getPreParams());
    }

    /**
     * A stored file whose upload is answered only after the 16 s the batch waits for it is still
     * finished by that answer (the next file goes up meanwhile), so no row is left behind. Its own
     * sandbox, so the SDK's settings hold this test's server.
     */
    @Test
    @Config(instrumentedPackages = {"com.vivo.vcodeimpl.http", "com.vivo.vcodeimpl.file"})
    public void aLateAnsweredFileUploadFinishesItsOwnRecord() throws Exception {
        // The SDK starts in the background, as on the program's first report.
        DeviceHelper.initVcodeTracker(null);
        for (int i = 0; i < 100 && TrackerConfigImpl.getInstance().getContext() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ModuleConfig module = new ModuleConfig("T101");
        Map<String, ModuleConfig.EventConfig> events = new HashMap<>();
        events.put("Elate", new ModuleConfig.EventConfig("Elate"));
        events.put("Enext", new ModuleConfig.EventConfig("Enext"));
        module.setEventConfig(events);
        ModuleConfigManager.getInstance().updateConfig(module);
        for (String name : new String[]{"late", "next"}) {
            File file = new File(CacheDirUtil.getDir(), CacheDirUtil.buildFilePath("T101", name));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
            FileDbEntity record = new FileDbEntity();
            record.setModuleId("T101");
            record.setEventId("E" + name);
            record.setFileId(CacheDirUtil.buildFilePath("T101", name));
            FileRecordDao.getInstance().insert(record);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                MockResponse reply = new MockResponse().setBody("{\"data\":\"https://files/" + body + "\"}");
                // 9 s to the headers and 8 s more to the body: each read within the 10 s timeout.
                return "late".equals(body) ? reply.setHeadersDelay(9, TimeUnit.SECONDS).setBodyDelay(8, TimeUnit.SECONDS) : reply;
            }
        });

        assertEquals(2, FileRecordDao.getInstance().queryByModule("T101").size());

        FileReportManager.getInstance().reportFileDataFromDb("T101", true);

        // The store answers no list once it holds no row of the module.
        for (int i = 0; i < 100 && FileRecordDao.getInstance().queryByModule("T101") != null; i++) {
            Thread.sleep(100);
        }
        assertNull(FileRecordDao.getInstance().queryByModule("T101"));
    }

    /**
     * An immediate file upload that ends while a stored batch of its module still runs leaves the
     * batch its module: a second round asked for meanwhile sends no stored file again. Its own
     * sandbox, so the SDK's settings hold this test's server.
     */
    @Test
    @Config(instrumentedPackages = {"com.vivo.vcodeimpl.http", "com.vivo.vcodeimpl.file", "com.vivo.vcodeimpl.db.file"})
    public void anImmediateUploadDuringAStoredBatchLetsNoSecondRoundResendItsFiles() throws Exception {
        DeviceHelper.initVcodeTracker(null);
        for (int i = 0; i < 100 && TrackerConfigImpl.getInstance().getContext() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ModuleConfig module = new ModuleConfig("T102");
        Map<String, ModuleConfig.EventConfig> events = new HashMap<>();
        for (String name : new String[]{"first", "second", "now"}) {
            events.put("E" + name, new ModuleConfig.EventConfig("E" + name));
        }
        module.setEventConfig(events);
        ModuleConfigManager.getInstance().updateConfig(module);
        for (String name : new String[]{"first", "second"}) {
            File file = new File(CacheDirUtil.getDir(), CacheDirUtil.buildFilePath("T102", name));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
            FileDbEntity record = new FileDbEntity();
            record.setModuleId("T102");
            record.setEventId("E" + name);
            record.setFileId(CacheDirUtil.buildFilePath("T102", name));
            FileRecordDao.getInstance().insert(record);
        }
        BlockingQueue<String> files = new LinkedBlockingQueue<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                MockResponse reply = new MockResponse().setBody("{\"data\":\"https://files/" + body + "\"}");
                if ("now".equals(body)) {
                    files.add(body);
                    return reply;
                }
                if ("first".equals(body) || "second".equals(body)) {
                    files.add(body);
                    // A stored file is answered after 2 s, so the batch is still going meanwhile.
                    return reply.setHeadersDelay(2, TimeUnit.SECONDS);
                }
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        Thread batch = new Thread(() -> FileReportManager.getInstance().reportFileDataFromDb("T102", true));
        batch.start();
        assertEquals("first", files.poll(20, TimeUnit.SECONDS));

        // The uploads go up one after another on the SDK's thread: this one after the first file,
        // and it is answered before the batch's second file goes up.
        FileReportManager.getInstance().handleImmediateEvent(
                new DataEvent("T102", "Enow", "now.txt", "now".getBytes(StandardCharsets.UTF_8)));
        assertEquals("now", files.poll(20, TimeUnit.SECONDS));
        assertEquals("second", files.poll(20, TimeUnit.SECONDS));
        FileReportManager.getInstance().reportFileDataFromDb("T102", true);
        batch.join(20000);

        // A task handed to the SDK's thread now runs once every upload asked for before it is done.
        CountDownLatch drained = new CountDownLatch(1);
        VCodeThreadPool.getInstance().submit(drained::countDown);
        assertTrue(drained.await(20, TimeUnit.SECONDS));
        assertNull(files.poll());
    }

    @Test
    public void theGuidesEventsGoUpToTheServerTheSettingNames() throws Exception {
        // The first batch is stored and the module asks for its config.
        openGuideAndWaitABatch();
        assertNotNull("config request", awaitBody("\"mdls\""));
        for (int i = 0; i < 100 && ModuleConfigManager.getInstance().getModuleConfig("A102") == null; i++) {
            Thread.sleep(100);
        }

        // With the config held, the next batch sends what is stored.
        openGuideAndWaitABatch();
        String upload = awaitBody("A102|10001");
        assertNotNull("upload of the guide's events", upload);
        assertTrue(upload, upload.contains("5.0.2.2.41.5"));
        assertTrue(upload, upload.contains("A102|10013"));
    }
}
