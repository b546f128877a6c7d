package com.vivo.weldezo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.Process;

import app.weldezo.ipc.ITwsNotifier;
import app.weldezo.ipc.IWeldeZo;
import app.weldezo.ipc.TwsCallbackStub;
import app.weldezo.ipc.WeldeZoStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What other apps call, with the program started and the stand-in earbud of EarbudJobsTest
 * connected: the adapter service's binder, the data bus, the features provider and the receivers
 * (a sandbox of its own). The callers are ones the program's checks let through: the system (uid
 * 1000) for the binder.
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class,
        OutsideCallersJobsTest.DeviceUuids.class}, instrumentedPackages = "app.tws.core")
public class OutsideCallersJobsTest {
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        earbudSide.connectEarbud();
        EarbudJobsTest.waitForEarbud(earbudSide.earbud, "27:541");
    }

    @After
    public void forgetEarbud() {
        ShadowBinder.reset();
        earbudSide.forgetEarbud();
    }

    /** Binds the adapter service as another app does (its component, BIND_AUTO_CREATE) and gives its interface. */
    static IWeldeZo bindAdapterService() {
        AtomicReference<IBinder> bound = new AtomicReference<>();
        Context context = RuntimeEnvironment.getApplication();
        context.bindService(new Intent().setComponent(new ComponentName(context.getPackageName(),
                "com.android.vivo.tws.weldezo.service.VivoAdapterService")), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.set(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        // The system's own callers (uid 1000) pass the binder's caller check.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        return WeldeZoStub.asInterface(bound.get());
    }

    /** Waits until the list holds an entry the test accepts, the program answering on its threads. */
    static <T> T await(List<T> list, java.util.function.Predicate<T> test) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (T item : list) {
                if (test.test(item)) {
                    return item;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        throw new AssertionError("not received: " + list);
    }

    /** A client's callback: the events it is given. */
    static final class Callback extends TwsCallbackStub {
        final List<Bundle> events = new CopyOnWriteArrayList<>();

        @Override
        public void onEvent(Bundle args) {
            events.add(args);
        }
    }

    static String command(String name, String... query) {
        Uri.Builder uri = new Uri.Builder().authority(name);
        for (int i = 0; i < query.length; i += 2) {
            uri.appendQueryParameter(query[i], query[i + 1]);
        }
        return uri.build().toString();
    }

    @Test
    public void aBoundClientGetsTheEarbudsBatteryStateAndModel() throws Exception {
        Earbud earbud = earbudSide.earbud;

        IWeldeZo service = bindAdapterService();

        assertEquals(80, service.getState());
        assertEquals(70, service.getProtocolVersion());
        assertEquals(60, service.getAudioMode());
        assertEquals(0, service.getVersion());
        assertTrue(service.isDeviceConnected(earbud.device));
        assertEquals(Earbud.MODEL, service.getDeviceParam(earbud.device));
        assertTrue(service.isDeviceSupported(earbud.device));
    }

    @Test
    public void aClientsNotifierHearsTheBatteryLevelsTheEarbudReports() throws Exception {
        Earbud earbud = earbudSide.earbud;
        List<String> calls = new CopyOnWriteArrayList<>();
        Binder binder = new Binder();
        ITwsNotifier notifier = (ITwsNotifier) Proxy.newProxyInstance(ITwsNotifier.class.getClassLoader(),
                new Class<?>[]{ITwsNotifier.class}, (proxy, method, args) -> {
                    if ("asBinder".equals(method.getName())) {
                        return binder;
                    }
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        binder.attachInterface(notifier, "com.android.vivo.tws.weldezo.IWeldeZoNotifier");

        bindAdapterService().setNotifier(notifier);
        earbud.send(27, 519 | 0x8000, Earbud.bytes(0, 40, 30, 20, 0));

        assertTrue(calls.contains("notifyCounters[80, 70, 60, 0]"));
        await(calls, call -> call.equals("notifyCounters[40, 30, 20, 0]"));
    }

    @Test
    public void aClientsCommonCallbackAnswersItsQueries() throws Exception {
        Earbud earbud = earbudSide.earbud;
        IWeldeZo service = bindAdapterService();
        Callback callback = new Callback();

        service.invokeCommand(command("GetEarbudStatus"), callback);
        service.invokeCommand(command("GetTwsConfig", "device", earbud.device.getAddress(), "name", "DPD2039"), callback);

        JSONObject status = new JSONObject(await(callback.events, event -> event.containsKey("GetEarbudStatus")).getString("GetEarbudStatus"));
        assertEquals(80, status.getInt("left_battery"));
        JSONObject config = new JSONObject(await(callback.events, event -> event.containsKey("GetTwsConfig")).getString("GetTwsConfig"));
        assertEquals(Earbud.MODEL, config.getInt("model"));
    }

    @Test
    public void aClientsNoiseModeReachesTheEarbudAndItsCommonCallbackHearsTheChange() throws Exception {
        Earbud earbud = earbudSide.earbud;
        IWeldeZo service = bindAdapterService();
        Callback callback = new Callback();
        service.invokeCommand(command("RegisterCommonCallback"), callback);

        service.invokeCommand(command("SetNoise", "device", earbud.device.getAddress(), "args", "2,0"), callback);

        Bundle event = await(callback.events, e -> "noise_control_changed".equals(e.getString("type")));
        assertArrayEquals(new byte[]{2, 0}, earbud.payloads.get("27:304"));
        assertEquals(2, new JSONObject(event.getString("GetEarbudSettings")).getInt("noise_mode_config"));
    }

    /**
     * A phone's Bluetooth service answers a device's UUIDs by its address, whichever object asks:
     * a device read from a binder call's parcel is a new object, whose Robolectric shadow knows none.
     */
    @Implements(BluetoothDevice.class)
    public static class DeviceUuids extends ShadowBluetoothDevice {
        @RealObject
        BluetoothDevice device;

        @Implementation
        @Override
        protected ParcelUuid[] getUuids() {
            BluetoothDevice known = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
            return known == device ? super.getUuids() : known.getUuids();
        }
    }
}
