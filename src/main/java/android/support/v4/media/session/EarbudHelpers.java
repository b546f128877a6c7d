package android.support.v4.media.session;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import androidx.room.util.CursorUtil;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.ResKeyInfo;

import app.device.BtDevice;
import app.protocol3.V1V2Packet;
import app.device.DeviceManagerHolder;
import bluetooth.rfcomm.PacketSentListener;
import packet.AddressedPacket;
import vivo.earbuds.protocol.VscpPacket;

import java.lang.reflect.Method;

/**
 * Shared helpers: the theme and resource folders, the address of the earbud in use, Bluetooth
 * lookups, masking of addresses and serial numbers for logs, and small parcel and key helpers.
 */
public final class EarbudHelpers {

    /** The resource folder, "<filesDir>/res". */
    public static String resFolder;
    /** The theme folder under the files dir. */
    public static String filesThemeFolder;
    /** The theme folder under the cache dir. */
    public static String cacheThemeFolder;
    /** The theme folder under the external files dir. */
    public static String externalThemeFolder;

    /** The address of the earbud that packets go to. */
    private static volatile String currentAddress;

    private EarbudHelpers() {
    }

    /** The address of the earbud in use, or null before one was chosen. */
    public static String C() {
        return currentAddress;
    }

    public static void Y(String address) {
        currentAddress = address;
    }

    /** Whether a file stands at the path (callers skip a download when it does). */
    public static boolean b0(String path) {
        return path != null && new java.io.File(path).exists();
    }

    /**
     * The key info (name, version, files) of an unzipped resource, read from the key.json at its
     * root; null when the file is absent or can't be read.
     */
    public static ResKeyInfo a0(String dir) {
        if (dir == null) {
            return null;
        }
        java.io.File keyFile = new java.io.File(dir, "key.json");
        if (!keyFile.isFile()) {
            return null;
        }
        try (java.io.Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(keyFile), java.nio.charset.StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ResKeyInfo.class);
        } catch (Exception e) {
            Log.e("b_2", "read key info failed: " + e);
            return null;
        }
    }

    /** Sends a ready PDU to the earbud in use, without a callback; nothing is sent without one. */
    public static void V(byte[] frame) {
        send(currentAddress, frame, null);
    }

    /** Sends a packet to the earbud whose address it carries; the callback is told once it is written. */
    public static void W(AddressedPacket packet, PacketSentListener callback) {
        send(packet.getIdentifier(), packet.toBytes(), callback);
    }

    public static void W(VscpPacket packet, PacketSentListener callback) {
        send(packet.tag, packet.toBytes(), callback);
    }

    private static void send(String address, byte[] pdu, PacketSentListener callback) {
        BtDevice device = address == null ? null : DeviceManagerHolder.MANAGER.getDevice(address);
        if (device != null) {
            device.send(pdu, false, callback);
        }
    }

    /** A packet of the vendor's command with no payload. */
    public static V1V2Packet k(int vendor, int command) {
        return new V1V2Packet(new byte[0], vendor, command);
    }

    /** The key value of a native key code, which sits in the upper 32 bits. */
    public static long e(int nativeKeyCode) {
        return ((long) nativeKeyCode) << 32;
    }

    public static int z(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }

    /** The address with its first four bytes hidden, for logs. */
    public static String I(String address) {
        if (address == null || address.length() != 17) {
            return address;
        }
        return "XX:XX:XX:XX" + address.substring(11);
    }

    public static String H(BluetoothDevice device) {
        return device == null ? "null" : I(device.getAddress());
    }

    /** The serial number with all but its last four characters hidden, for logs. */
    public static String M(String sn) {
        if (sn == null || sn.length() <= 4) {
            return sn;
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < sn.length() - 4; index++) {
            builder.append('*');
        }
        return builder.append(sn.substring(sn.length() - 4)).toString();
    }

    /** Whether Bluetooth is on. */
    public static boolean O() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** The phone's own Bluetooth address, or "" without an adapter. */
    public static String G() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return "";
        }
        String address = adapter.getAddress();
        return address == null ? "" : address;
    }

    public static BluetoothAdapter x(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null && manager.getAdapter() != null) {
            return manager.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** The phone's name. */
    public static String y() {
        return Build.MODEL;
    }

    /** A value the device reports through its getParameters(String), or null when it has none. */
    public static String L(BluetoothDevice device, String key) {
        try {
            Method method = device.getClass().getMethod("getParameters", String.class);
            Object value = method.invoke(device, key);
            return value instanceof String ? (String) value : null;
        } catch (Exception e) {
            Log.e("BluetoothDevice", "getParameters " + key + " failed: " + e);
            return null;
        }
    }

    /** A device name as the config lists name it: without surrounding blanks. */
    public static String T(String name) {
        return name == null ? null : name.trim();
    }

    /** The Bluetooth class that a class-of-device value stands for. */
    public static BluetoothClass j(int cod) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(cod);
            parcel.setDataPosition(0);
            return BluetoothClass.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The device type of a Bluetooth class: every phone gives 512, a tablet 284 and any other
     * computer 256; other classes give their device class, for example 1796 for a watch.
     */
    public static int E(BluetoothClass bluetoothClass) {
        int major = bluetoothClass.getMajorDeviceClass();
        if (major == BluetoothClass.Device.Major.PHONE) {
            return BluetoothClass.Device.Major.PHONE;
        }
        if (major == BluetoothClass.Device.Major.COMPUTER) {
            // 284 is the tablet class of a computer.
            return bluetoothClass.getDeviceClass() == 284 ? 284 : BluetoothClass.Device.Major.COMPUTER;
        }
        return bluetoothClass.getDeviceClass();
    }

    public static <T> T g(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }

    /** Lets the bundle unparcel this app's classes. */
    public static void r(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(EarbudHelpers.class.getClassLoader());
        }
    }

    /** The bundle, or null when it cannot be unparcelled. */
    public static Bundle Z(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        r(bundle);
        try {
            bundle.isEmpty();
            return bundle;
        } catch (BadParcelableException e) {
            Log.e("MediaSessionCompat", "Could not unparcel the data.");
            return null;
        }
    }

    /** Whether the activity behind the context is in split screen. */
    public static boolean P(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isInMultiWindowMode();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    /** The height of the navigation bar over the activity's window, 0 when none is shown. */
    public static int J(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        return insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
    }

    public static StringBuilder f(String prefix, Object first, String middle, Object second,
                                  String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(first);
        builder.append(middle);
        builder.append(second);
        builder.append(suffix);
        return builder;
    }

    /**
     * Notifies one connection-state listener that a profile proxy has connected. Listeners are
     * plain callbacks, so notifying one runs it.
     */
    public static void a(Object listener) {
        ((Runnable) listener).run();
    }
}
