/*
 * Acts as other apps toward the running program. It binds the adapter service and calls its
 * interface, registers notifier and callback objects, sends data-bus requests, and registers a
 * scan session on the BLE handler. Setup connects the earbud and waits until the program holds
 * settings with the earbud's model, so each test starts from the earbud's reported values. Replies
 * arrive on the program's threads, so tests collect them in thread-safe lists and poll with await,
 * which also advances the main looper. Binder calls are made as the system uid, and ShadowBinder
 * is reset after each test. A BluetoothDevice shadow answers UUIDs by address, so devices rebuilt
 * from parcels still report them.
 */
package com.vivo.weldezo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.Process;

import app.dispatch.CalreNorHandlerProxy;
import app.dispatch.CalreNorHandlerStub;
import app.weldezo.ipc.ITwsNotifier;
import app.weldezo.ipc.IWeldeZo;
import app.weldezo.ipc.TwsCallbackStub;
import app.weldezo.ipc.WeldeZoStub;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.ble.quickbound.AbsCalreNorService;
import com.vivo.service.settings.EarbudSettingsManager;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What other apps call, with the program started and the stand-in earbud of EarbudJobsTest
 * connected: the adapter service's binder and the data bus (a sandbox of its own; the features
 * provider is FeaturesProviderJobsTest's, the receivers are ReceiversJobsTest's). The callers are ones the program's checks let through: the system (uid
 * 1000) for the binder.
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class,
        OutsideCallersJobsTest.DeviceUuids.class}, instrumentedPackages = "app.tws.core")
public class OutsideCallersJobsTest {
    // JUnit builds a new test object per test method, so every test gets its own EarbudJobsTest
    // and earbud.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        earbudSide.connectEarbud();
        // Waits until the earbud has received 27:541 before the program's settings are checked.
        EarbudJobsTest.waitForEarbud(earbudSide.earbud, "27:541");
        // The earbud's answers are handled after it gets the requests: the program holds its
        // settings with its model once the session's answers are in.
        EarbudSettingsManager settings = VivoAdapterService.getInstance().earbudSettingsManager;
        // Each part is tested for null first because settings and attributes are not yet set while
        // the session's answers are still coming in.
        FirmwareJobsTest.until(() -> settings.settings != null && settings.settings.getAttr() != null
                && settings.settings.getAttr().getModel() == Earbud.MODEL);
    }

    @After
    public void forgetEarbud() {
        // Clears the calling uid set by bindAdapterService or the scan-session test, so it does
        // not carry into the next test.
        ShadowBinder.reset();
        earbudSide.forgetEarbud();
    }

    /** Binds the adapter service as another app does (its component, BIND_AUTO_CREATE) and gives its interface. */
    static IWeldeZo bindAdapterService() {
        // Filled by onServiceConnected. Robolectric delivers the connection on the main looper, so
        // bound is read only after the idle below.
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
        // Delivers the pending onServiceConnected so bound holds the service's binder.
        shadowOf(Looper.getMainLooper()).idle();
        // The system's own callers (uid 1000) pass the binder's caller check.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        return WeldeZoStub.asInterface(bound.get());
    }

    /** Waits until the list holds an entry the test accepts, the program answering on its threads. */
    static <T> T await(List<T> list, Check<T> test) throws Exception {
        // At most 150 rounds, each running the main looper 200 ms ahead and sleeping 100 ms of
        // real time. That is at least 15 s of real waiting before the AssertionError lists what
        // did arrive.
        for (int i = 0; i < 150; i++) {
            // The first matching entry in list order is returned. The lists are copy-on-write, so
            // this loop can read while program threads add.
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

    // Unlike java.util.function.Predicate, test may throw checked exceptions, so a check can be a
    // method reference to a binder interface call.
    interface Check<T> {
        boolean test(T item) throws Exception;
    }

    /** A client's callback: the events it is given. */
    static final class Callback extends TwsCallbackStub {
        /**
         * Filled from the threads the program calls back on; the copy-on-write list lets await
         * scan it meanwhile.
         */
        final List<Bundle> events = new CopyOnWriteArrayList<>();

        @Override
        public void onEvent(Bundle args) {
            events.add(args);
        }
    }

    // Puts the name in the URI authority and adds query as name and value pairs.
    // command("SetNoise", "args", "2,0") gives //SetNoise?args=2%2C0. An odd-length query runs
    // past the array's end.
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

        // The program takes its info as the earbud's once the link's session has answered.
        await(Collections.singletonList(earbud.device), service::isDeviceConnected);
        // 80, 70 and 60 are the same values the notifier test expects first, in notifyCounters[80,
        // 70, 60, 0].
        assertEquals(80, service.getState());
        assertEquals(70, service.getProtocolVersion());
        assertEquals(60, service.getAudioMode());
        assertEquals(0, service.getVersion());
        assertEquals(Earbud.MODEL, service.getDeviceParam(earbud.device));
        assertTrue(service.isDeviceSupported(earbud.device));
    }

    @Test
    public void aClientsNotifierHearsTheBatteryLevelsTheEarbudReports() throws Exception {
        Earbud earbud = earbudSide.earbud;
        List<String> calls = new CopyOnWriteArrayList<>();
        Binder binder = new Binder();
        // A dynamic proxy implements the notifier. asBinder gives a local Binder, and every other
        // call is recorded as its method name followed by its arguments as an array string.
        ITwsNotifier notifier = (ITwsNotifier) Proxy.newProxyInstance(ITwsNotifier.class.getClassLoader(),
                new Class<?>[]{ITwsNotifier.class}, (proxy, method, args) -> {
                    if ("asBinder".equals(method.getName())) {
                        return binder;
                    }
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        // Attaching the proxy under this descriptor makes queryLocalInterface on the binder return
        // the proxy itself, so calls from the service reach it directly.
        binder.attachInterface(notifier, "com.android.vivo.tws.weldezo.IWeldeZoNotifier");

        bindAdapterService().setNotifier(notifier);
        // Reports 40, 30 and 20 under command 519 with bit 0x8000 set; the notifier is expected to
        // hear these after the first counters.
        earbud.send(27, 519 | 0x8000, Earbud.bytes(0, 40, 30, 20, 0));

        // Asserted without waiting: the counters the program already held are expected to be
        // recorded by the time send returns.
        assertTrue(calls.contains("notifyCounters[80, 70, 60, 0]"));
        await(calls, call -> call.equals("notifyCounters[40, 30, 20, 0]"));
    }

    @Test
    public void aClientsCommonCallbackAnswersItsQueries() throws Exception {
        Earbud earbud = earbudSide.earbud;
        IWeldeZo service = bindAdapterService();
        Callback callback = new Callback();

        // Both commands share one callback. Each reply is a bundle keyed by its command name and
        // holds a JSON string, so await picks each out by key in any order.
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
        // Registered before SetNoise, so the change event the noise command causes reaches this
        // callback.
        service.invokeCommand(command("RegisterCommonCallback"), callback);

        service.invokeCommand(command("SetNoise", "device", earbud.device.getAddress(), "args", "2,0"), callback);

        // The change event's GetEarbudSettings JSON carries the new mode, 2, as noise_mode_config.
        Bundle event = await(callback.events, e -> "noise_control_changed".equals(e.getString("type")));
        assertArrayEquals(new byte[]{2, 0}, earbud.payloads.get("27:304"));
        assertEquals(2, new JSONObject(event.getString("GetEarbudSettings")).getInt("noise_mode_config"));
    }

    /** Sends a request on the data bus as another app's VIPC client does and gives the replies' packets. */
    static List<TwsVipcPacket> request(String schema, String command, String device, String param) {
        List<TwsVipcPacket> replies = new CopyOnWriteArrayList<>();
        // Sends a request-type packet as the parcel body, with caller com.vivo.tws.third.app and
        // action 1. Replies come asynchronously, so the list is returned at once and read through
        // await.
        Request.obtain("com.vivo.tws.third.app", schema).action(1)
                .body(ParcelBody.create(new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(), command, device, param)))
                .asyncCall().onSubscribe(new Subscriber() {
                    @Override
                    public void onResponse(Response response) {
                        replies.add(response.getParcelData(TwsVipcPacket.class));
                    }
                });
        return replies;
    }

    @Test
    public void aDataBusRequestForTheEarbudsStatusIsAnsweredByItsServer() throws Exception {
        Earbud earbud = earbudSide.earbud;

        List<TwsVipcPacket> replies = request("information_feature", "get_earbud_status", earbud.device.getAddress(), "");

        // Takes the first reply; its param holds the status as JSON, with the model under attr.
        TwsVipcPacket reply = await(replies, packet -> packet != null);
        assertEquals("get_earbud_status", reply.getCommand());
        JSONObject status = new JSONObject(reply.getParam());
        assertEquals(80, status.getInt("left_battery"));
        assertEquals(Earbud.MODEL, status.getJSONObject("attr").getInt("model"));
    }

    @Test
    public void aDataBusNoiseModeRequestReachesTheEarbud() throws Exception {
        Earbud earbud = earbudSide.earbud;

        List<TwsVipcPacket> replies = request("settings_feature", "set_noise_mode", earbud.device.getAddress(), "2,0");

        // The reply's param is the string "true"; the earbud's payload is then checked as in the
        // binder noise test.
        assertEquals("true", await(replies, packet -> packet != null).getParam());
        EarbudJobsTest.waitForEarbud(earbud, "27:304");
        assertArrayEquals(new byte[]{2, 0}, earbud.payloads.get("27:304"));
    }

    @Test
    public void aDataBusDisconnectRequestIsAnsweredUnderItsOwnCommand() throws Exception {
        Earbud earbud = earbudSide.earbud;

        List<TwsVipcPacket> replies = request("information_feature", "disconnect_device", earbud.device.getAddress(), "");

        // Only the command is checked: the reply carries disconnect_device back as its command
        // name.
        assertEquals("disconnect_device", await(replies, packet -> packet != null).getCommand());
    }

    @Test
    public void aScanSessionAnotherProcessRegistersIsKept() throws Exception {
        // Empty callbacks: the service is built only to get the binder its onBind gives.
        AbsCalreNorService service = new AbsCalreNorService() {
            @Override
            public void onCalreNorReady() {
            }

            @Override
            public void onScanResult() {
            }
        };
        CalreNorHandlerProxy handler = new CalreNorHandlerProxy();
        // The proxy is pointed at that binder directly, without a bind; the cast further on takes
        // that binder to be a CalreNorHandlerStub.
        handler.mRemote = service.onBind(new Intent("com.android.vivo.tws.weldezo.BLE_HANDLER"));
        // The session's binder as it comes from another process: no local object behind it.
        IBinder session = new Binder();

        // The registration is made as the system uid, set before the call.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // The session is given as a lambda whose asBinder returns the plain Binder.
        handler.registerSession(() -> session);

        // Checks that the stub kept a session whose binder is the same object that was passed in.
        assertEquals(session, ((CalreNorHandlerStub) handler.mRemote).session.asBinder());
    }

    /**
     * A phone's Bluetooth service answers a device's UUIDs by its address, whichever object asks:
     * a device read from a binder call's parcel is a new object, whose Robolectric shadow knows none.
     */
    @Implements(BluetoothDevice.class)
    public static class DeviceUuids extends ShadowBluetoothDevice {
        /**
         * The BluetoothDevice this shadow is attached to.
         */
        @RealObject
        BluetoothDevice device;

        @Implementation
        @Override
        protected ParcelUuid[] getUuids() {
            // The adapter's object for the address is the one whose shadow holds the UUIDs.
            // Another object with that address forwards to it, and the adapter's own object reads
            // its stored value, so the forwarding never calls itself.
            BluetoothDevice known = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
            return known == device ? super.getUuids() : known.getUuids();
        }
    }
}
