/*
 * Tests of broadcast receivers and system callbacks with the program started and the earbud from
 * EarbudJobsTest connected. Before each test, the setup waits for the earbud's 27:541 exchange and
 * for the program's first 27:1281 log command. Each test then delivers an input: a broadcast, a
 * binder call standing in for the phone's Bluetooth service, a notification action or a USB attach
 * and detach. It waits with OutsideCallersJobsTest.await for the effect, such as the payload the
 * earbud receives, a posted or removed notification, a stored value or the connected device. The
 * dongle helper builds a UsbDevice whose serial names the earbud behind it.
 */
package com.vivo.weldezo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Parcel;

import app.bluetooth.profile.EarbudConnectionManager;
import app.bluetooth5.ConnectionState;
import app.tws.core.TwsConstants;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receivers other senders reach, with the program started and the stand-in earbud of
 * EarbudJobsTest connected: the system log switch, the earphone log's exception report, a tap on a
 * notice's button and the USB dongle (a sandbox of its own).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = {EarbudJobsTest.A2dpProxy.class, EarbudJobsTest.WindowManagerService.class},
        instrumentedPackages = "usb.dongle")
public class ReceiversJobsTest {
    // Setup and teardown go through one EarbudJobsTest instance, so its connect and forget steps
    // act on the same earbud.
    final EarbudJobsTest earbudSide = new EarbudJobsTest();

    @Before
    public void connectEarbud() throws Exception {
        earbudSide.connectEarbud();
        // Waits until the earbud has handled command 27:541 before anything else is sent.
        EarbudJobsTest.waitForEarbud(earbudSide.earbud, "27:541");
        // The session turns the earbud's log off when it starts: the switches the tests send come
        // after it.
        OutsideCallersJobsTest.await(Collections.singletonList(earbudSide.earbud.payloads), payloads -> payloads.containsKey("27:1281"));
    }

    @After
    public void forgetEarbud() {
        earbudSide.forgetEarbud();
    }

    /** Sends a broadcast as another app does and gives the payload of the earbud command it leads to. */
    static byte[] broadcast(Intent intent, Earbud earbud, String command) throws Exception {
        // Removes any earlier payload for the command, such as the one the session sent at start,
        // so the await below only sees the payload this broadcast causes.
        earbud.payloads.remove(command);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // await gives back the payload map once the command has arrived; the new payload is taken
        // from it.
        return OutsideCallersJobsTest.await(Collections.singletonList(earbud.payloads), payloads -> payloads.containsKey(command)).get(command);
    }

    @Test
    public void theSystemLogSwitchSwitchesTheEarbudsLog() throws Exception {
        Earbud earbud = earbudSide.earbud;

        byte[] on = broadcast(new Intent("android.vivo.bbklog.action.CHANGED").putExtra("adblog_status", "on"), earbud, "27:1281");

        assertArrayEquals(new byte[]{1}, on);
        // The system switch leaves the log mode at 0, while an exception report sets it to 1, as
        // the next test checks.
        assertEquals(0, VivoAdapterService.getEarphoneLogManager().logMode.get());
        byte[] off = broadcast(new Intent("android.vivo.bbklog.action.CHANGED").putExtra("adblog_status", "off"), earbud, "27:1281");
        assertArrayEquals(new byte[]{0}, off);
    }

    @Test
    public void anExceptionReportCollectsTheEarbudsLog() throws Exception {
        Earbud earbud = earbudSide.earbud;

        // The report names the connected earbud by address and carries exception id 7 and a detail
        // text.
        byte[] on = broadcast(new Intent("vivo.bluetooth.earphonelog.collect.notify").putExtra("bd_addr", earbud.device.getAddress())
                .putExtra("exception_id", 7).putExtra("exception_detail", "audio lost"), earbud, "27:1281");

        assertArrayEquals(new byte[]{1}, on);
        assertEquals(1, VivoAdapterService.getEarphoneLogManager().logMode.get());
        // The exception id from the broadcast is kept by the log manager after the log is turned
        // on.
        assertEquals(7, VivoAdapterService.getEarphoneLogManager().getExceptionId());
    }

    @Test
    public void ignoringTheWlanAudioNoticeDismissesItAndKeepsItsSceneQuiet() throws Exception {
        Earbud earbud = earbudSide.earbud;
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The earbud reports its features again, now with WLAN audio (feature 31): the program
        // registers for the phone's WLAN audio events.
        int[] features = Arrays.copyOf(Earbud.FEATURES, Earbud.FEATURES.length + 2);
        features[features.length - 2] = 31;
        features[features.length - 1] = 1;
        earbud.features = features;
        // The answer is the feature list shifted right by one, with a leading 0. For example, a
        // list of 10 features gives an 11-value answer whose first value is 0.
        int[] answer = new int[features.length + 1];
        System.arraycopy(features, 0, answer, 1, features.length);
        // 541 | 0x8000 is 0x821D, the answer form of command 541 that the earbud sends back.
        earbud.send(27, 541 | 0x8000, Earbud.bytes(answer));
        // The program's callback map is keyed by event name; the await ends once
        // WiFiAudioEventChange has been registered.
        Map<?, ?> callbacks = (Map<?, ?>) TwsConstants.pool.secondary;
        OutsideCallersJobsTest.await(Collections.singletonList(callbacks), map -> map.containsKey("WiFiAudioEventChange"));

        // The phone's Bluetooth service tells of WLAN being off (scene 1); the program shows its notice.
        IBinder callback = (IBinder) ((kotlin.Lazy<?>) TwsConstants.pool.quaternary).getValue();
        Parcel data = Parcel.obtain();
        // The data starts with the interface token, then the event name and its JSON, in the order
        // the callback reads them.
        data.writeInterfaceToken("com.android.bluetooth.vivo.INorlaRio");
        data.writeString("WiFiAudioEventChange");
        data.writeString("{\"title\":\"WLAN audio\",\"content\":\"Turn WLAN on\",\"getWifiSettingState\":1}");
        callback.transact(1, data, Parcel.obtain(), 0);
        // Waits until notification 218 is posted, then keeps it to reach its buttons.
        Notification notice = shadowOf(OutsideCallersJobsTest.await(Collections.singletonList(notifications), n -> shadowOf(n).getNotification(218) != null)).getNotification(218);

        // The user taps its ignore button.
        notice.actions[0].actionIntent.send();

        // The tap's effect is asynchronous, so the test waits for the notice to go before reading
        // the stored value.
        OutsideCallersJobsTest.await(Collections.singletonList(notifications), n -> shadowOf(n).getNotification(218) == null);
        // A stored 1 under wlan_audio_ignore_notification records the ignore; the default of 0
        // means nothing was stored.
        assertEquals(1, MMKV.mmkvWithID("app_default", 2).getLong("wlan_audio_ignore_notification", 0));
    }

    /** A dongle as the phone's USB service lists it: its serial names the earbud behind it (earbud/dongle address, name). */
    static UsbDevice dongle(String serial) {
        // Returns the same serial whatever package asks for it.
        IUsbSerialReader reader = new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serial;
            }
        };
        // Calls the UsbDevice constructor by reflection with a device path, the two ids given,
        // zero class values, texts for maker, product and version, no configurations, the serial
        // reader and five false flags.
        return ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"),
                ClassParameter.from(int.class, 11669),
                ClassParameter.from(int.class, 32803),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "maker"),
                ClassParameter.from(String.class, "dongle"),
                ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
                ClassParameter.from(IUsbSerialReader.class, reader),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
    }

    @Test
    public void attachingTheDongleMakesTheEarbudBehindItTheConnectedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The serial gives the earbud address, then the dongle address, then the name, separated
        // by slashes.
        UsbDevice dongle = dongle("00:11:22:33:44:66/AA:BB:CC:00:11:22/DPD2039");
        // The second argument grants the app permission for the device in the shadow USB manager.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dongle, true);

        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, dongle));

        EarbudConnectionManager manager = VivoAdapterService.getInstance().earbudConnectionManager;
        // The earbud address from the serial, not the dongle's, must become the connected device.
        OutsideCallersJobsTest.await(Collections.singletonList(manager), m -> m.mConnectedDevice != null && "00:11:22:33:44:66".equals(m.mConnectedDevice.getAddress()));
        // The dongle address from the serial is kept in the BLE helper's attributes.
        assertEquals("AA:BB:CC:00:11:22", VivoAdapterService.getInstance().bleHelper.getAttrOrEmpty().getDongleMac());

        // Detached, it disconnects the earbud behind it, without an exception on any thread.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // The default handler is swapped for one that collects throwables and is put back in
        // finally, so other tests keep the original.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, dongle));
            OutsideCallersJobsTest.await(Collections.singletonList(manager),
                    m -> m.getConnectionState("00:11:22:33:44:66") == ConnectionState.DISCONNECTED);
            // Lets the work still pending after the disconnect run while the collecting handler is
            // in place, so late exceptions are caught too.
            DevicePageJobsTest.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Compared with an empty list, so a failure prints any exceptions that were caught.
        assertEquals(Collections.emptyList(), uncaught);
    }
}
