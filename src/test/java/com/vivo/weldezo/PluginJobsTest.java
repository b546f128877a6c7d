package com.vivo.weldezo;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.sp.sdk.plugin.ISpPluginModule;
import com.vivo.tws.sps2.SpPluginModuleImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.delegate2.DelegatingHandler;
import app.device.DeviceManagerHolder;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug-in that the phone's system service host loads: the host's part is the example here,
 * creating the module and calling it as ISpPluginModule says (onCreate with the plug-in's and its
 * own context, then execute). The daily firmware check goes to the address that the
 * auto_check_url_firmware setting names, here a local server.
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "com.vivo.tws.sps2")
public class PluginJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        DeviceManagerHolder.MANAGER.devicesByAddress.clear();
    }

    /** The host's part: the module is created and run. */
    private ISpPluginModule hostLoadsThePlugin() {
        ISpPluginModule module = new SpPluginModuleImpl();
        module.onCreate(app, app);
        module.execute(new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        return module;
    }

    @Test
    public void aConnectedEarbudHasThePluginBindTheAdapterService() throws Exception {
        Earbud earbud = Earbud.connect();
        SpPluginModuleImpl module = (SpPluginModuleImpl) hostLoadsThePlugin();

        app.sendBroadcast(new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, earbud.device)
                .putExtra("android.bluetooth.profile.extra.STATE", 2));
        FastPairJobsTest.settleUntil(module::isTwsReady, 10);

        assertTrue(module.isTwsReady());
        assertNotNull(module.mWeldeZo);
    }

    @Test
    public void theDailyAlarmChecksForNewFirmwareAtTheSetServer() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "auto_check_param_firmware",
                "1.0.0;DPD2039;00:11:22:33:44:55;00:11:22:33:44:56");
        Settings.Secure.putString(app.getContentResolver(), "auto_check_url_firmware",
                server.url("/ptsou/api2.do").toString());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // No earbud connected: the adapter service stays unbound, and the plug-in checks on its own.
        shadowOf(app).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        server.enqueue(new MockResponse().setBody(""));
        // The app's own upgrade check, three minutes after the firmware check, goes to an upgrade
        // server that is down.
        MockWebServer upgradeServer = new MockWebServer();
        upgradeServer.start();
        upgradeServer.shutdown();
        UpgradeJobsTest.pointTheLibraryAt("localhost:" + upgradeServer.getPort());
        hostLoadsThePlugin();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertEquals(TimeUnit.DAYS.toMillis(1), daily.getIntervalMs());
        alarms.fireAlarm(daily);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        RecordedRequest check = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("/ptsou/api2.do", check.getPath());
        String query = DelegatingHandler.getInstance().decryptResponse2(check.getBody().readUtf8());
        assertTrue(query, query.contains("device=DPD2039"));
        // Three more minutes pass the latest time the app check starts; it ends as no result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        FirmwareJobsTest.until(() -> ShadowLog.getLogsForTag("AutoCheckUpgradeListener").stream()
                .anyMatch(log -> log.msg.startsWith("onCheckUpgrade code: 3, upgrade info: latest version")));
    }
}
