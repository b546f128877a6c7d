package com.vivo.weldezo;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import com.vivo.seckeysdk.SecurityKeyCipher;

import app.delegate2.DelegatingHandler;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/** The earbud themes, from the device page of the start with the stand-in earbud connected (a sandbox of its own). */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "theme.ui")
public class ThemeJobsTest {
    static MockWebServer server;
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new ThemeServer());
            server.start();
        }
        ShadowSystemProperties.override("sys.tws.debug.theme_domain", "http://localhost:" + server.getPort());
        earbudSide.connectEarbud();
    }

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    static final class ThemeServer extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            try {
                SecurityKeyCipher cipher = (SecurityKeyCipher) DelegatingHandler.getInstance().target;
                String path = request.getPath();
                System.out.println("SERVER " + path);
                if (!path.contains("?")) {
                    return new MockResponse().setResponseCode(404);
                }
                String query = path.substring(path.indexOf('?') + 1);
                System.out.println("SERVER " + path.substring(0, path.indexOf('?')) + " " + cipher.decryptResponse(query));
                if (path.startsWith("/resource/center/download.do")) {
                    byte[] inner = zip(new String[]{"ringtone.bin", "light/p1.mp4", "dark/p1.png"},
                            new byte[][]{"TONE-101".getBytes(), "video".getBytes(), "picture".getBytes()});
                    byte[] outer = zip(new String[]{"content/res.zip"}, new byte[][]{inner});
                    return new MockResponse().setBody(new okio.Buffer().write(outer));
                }
                if (path.startsWith("/resource/center/query/detail.do")) {
                    String json = "{\"stat\":200,\"resId\":101,\"name\":\"Aurora\",\"edition\":1,\"author\":\"Ann\",\"description\":\"Northern lights\",\"fileSize\":2048,\"urlRoot\":\"" + server.url("/") + "\",\"thumbPath\":\"thumb/101.png\",\"previewList\":[\"preview/101.png\"],\"extra\":{\"ringtone_type\":1,\"ringtone_size\":100,\"shelfTime\":\"2024-05-01 10:00:00\"}}";
                    return new MockResponse().setBody(cipher.toSecurityJsonLiterally(json, 1));
                }
                String json = "{\"hasNext\":0,\"urlRoot\":\"" + server.url("/") + "\",\"resourceCenterList\":[{\"resId\":101,\"name\":\"Aurora\",\"edition\":1,\"thumbPath\":\"thumb/101.png\",\"extra\":{\"ringtone_type\":1,\"ringtone_size\":100}}]}";
                return new MockResponse().setBody(cipher.toSecurityJsonLiterally(json, 1));
            } catch (Exception e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500);
            }
        }
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity page = StartProgram.startWithEarbud(earbudSide.earbud);
        DevicePageJobsTest.tapRow(page, "personalized_theme");
        Activity list = StartProgram.start(shadowOf(page).getNextStartedActivity());
        DevicePageJobsTest.settle();
        StartProgram.printTree(list.getWindow().getDecorView(), "");
        androidx.recyclerview.widget.RecyclerView rv = findList(list.getWindow().getDecorView());
        System.out.println("ITEMS " + rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(com.vivo.tws.R.id.id_7f0a02ef).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity details = StartProgram.start(shadowOf(list).getNextStartedActivity());
        DevicePageJobsTest.settle();
        StartProgram.printTree(details.getWindow().getDecorView(), "");
        com.vivo.tws.theme.PersonalizedThemeDetailsActivity d = (com.vivo.tws.theme.PersonalizedThemeDetailsActivity) details;
        d.binding.downloadBtn.performClick();
        for (int i = 0; i < 30; i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
        }
        System.out.println("BUTTON " + d.binding.downloadBtn.getText());
        printFiles(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "theme"), "");
        d.binding.downloadBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + dialog);
        StartProgram.printTree(dialog.getWindow().getDecorView(), "");
        android.widget.ListView lv = findView(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        System.out.println("DIALOG LIST " + lv);
        lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
        }
        System.out.println("EARBUD " + earbudSide.earbud.received);
        System.out.println("TONE " + java.util.Arrays.toString(earbudSide.earbud.themeTone));
        System.out.println("BUTTON " + d.binding.downloadBtn.getText());
        printFiles(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "theme"), "");
    }

    static void printFiles(java.io.File f, String indent) {
        System.out.println("FILE " + indent + f.getName() + (f.isFile() ? " " + f.length() : ""));
        java.io.File[] files = f.listFiles();
        if (files != null) {
            for (java.io.File c : files) {
                printFiles(c, indent + "  ");
            }
        }
    }

    static void runStartedServices() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        android.content.Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent() != null && com.vivo.ic.dm.DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                org.robolectric.Robolectric.buildService(com.vivo.ic.dm.DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    static byte[] zip(String[] names, byte[][] contents) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                out.putNextEntry(new java.util.zip.ZipEntry(names[i]));
                out.write(contents[i]);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static <T extends android.view.View> T findView(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static androidx.recyclerview.widget.RecyclerView findList(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView && view.getId() != com.vivo.tws.R.id.page_main_content) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
