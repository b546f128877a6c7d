package annotations;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import app.protocol.V3Command;
import app.protocol.V3PlainPacket;

import com.vivo.v5.common.service.InvokerBase;

/**
 * Shared helpers: interface proxies over a target object, the app event bus, runtime
 * permissions, byte reading and writing for earbud packets and the corner radius that follows the
 * system corner level. As a drag callback base it gives the defaults a sheet callback overrides.
 */
public abstract class ProxyFactory {

    /** Vendor id of the version 3 packets built here. */
    private static final int VENDOR_V3 = 29;

    // ---- proxies

    /**
     * Proxy implementing the interface. An invocation handler is used as it is; any other target
     * (or none) is wrapped in an InvokerBase that forwards to it.
     */
    public static Object createProxy(Class iface, Object target) {
        if (iface == null || !iface.isInterface()) {
            return null;
        }
        InvocationHandler handler = target instanceof InvocationHandler
                ? (InvocationHandler) target : new InvokerBase(target);
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, handler);
    }

    public static Object create(Class iface, Object target) {
        return createProxy(iface, target);
    }

    public static Object createExtension(Class iface, Object target) {
        return createProxy(iface, target);
    }

    // ---- event bus

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void post(Object event) {
        postEvent(event);
    }

    public static void dispatch(Object event) {
        postEvent(event);
    }

    public static void wrapTransformationMethod(Object event) {
        postEvent(event);
    }

    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void registerEventBus(Object subscriber) {
        register(subscriber);
    }

    public static void unregisterEventBus(Object subscriber) {
        unregister(subscriber);
    }

    public static void registerSubscriber(Object subscriber) {
        register(subscriber);
    }

    public static void init(Object subscriber) {
        register(subscriber);
    }

    public static void release(Object subscriber) {
        unregister(subscriber);
    }

    // ---- permissions

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // ---- bytes

    /**
     * Reads length bytes (1 to 8) from offset as one signed number; littleEndian puts the lowest
     * byte first.
     */
    public static long readLong(byte[] data, int offset, int length, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            int index = littleEndian ? offset + length - 1 - i : offset + i;
            value = (value << 8) | (data[index] & 0xFF);
        }
        int shift = 64 - length * 8;
        return shift > 0 ? (value << shift) >> shift : value;
    }

    public static float readFloat(byte[] data, int offset, int length, boolean littleEndian) {
        return (float) readLong(data, offset, length, littleEndian);
    }

    public static short readShort(byte[] data, int offset, int length, boolean littleEndian) {
        return (short) readLong(data, offset, length, littleEndian);
    }

    public static int readInt(byte[] data, int offset, int length, boolean littleEndian) {
        return (int) readLong(data, offset, length, littleEndian);
    }

    /** Writes value into length bytes of data from offset, highest byte first. */
    public static void writeValue(long value, int offset, int length, byte[] data) {
        for (int i = 0; i < length; i++) {
            data[offset + length - 1 - i] = (byte) (value >> (8 * i));
        }
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Version 3 command packet for a feature and command with the given payload. */
    public static V3PlainPacket createPacket(byte[] payload, int featureId, int commandId) {
        return new V3PlainPacket(VENDOR_V3, new V3Command(featureId, commandId), payload);
    }

    public static V3PlainPacket buildPacket(byte[] payload, int featureId, int commandId) {
        return createPacket(payload, featureId, commandId);
    }

    // ---- corner radius

    /**
     * Corner for the system corner level: level 1 keeps the base corner, each level above or below
     * adds or takes half of it. The level is held between minLevel and maxLevel; -1 (no system
     * level) keeps the base.
     */
    public static int calcCorner(int level, int baseCorner, int minLevel, int maxLevel) {
        if (level < 0) {
            return baseCorner;
        }
        int clamped = Math.max(minLevel, Math.min(level, maxLevel));
        return baseCorner * (clamped + 1) / 2;
    }

    public static float calcCorner(int level, float baseCorner, int minLevel, int maxLevel) {
        if (level < 0) {
            return baseCorner;
        }
        int clamped = Math.max(minLevel, Math.min(level, maxLevel));
        return baseCorner * (clamped + 1) / 2f;
    }

    public static float computeCornerRadius(int level, float baseCorner, int minLevel, int maxLevel) {
        return calcCorner(level, baseCorner, minLevel, maxLevel);
    }

    public static float createProxy(int level, float baseCorner, int minLevel, int maxLevel) {
        return calcCorner(level, baseCorner, minLevel, maxLevel);
    }

    public static int computeCornerRadius(int level, int baseCorner, int minLevel, int maxLevel) {
        return calcCorner(level, baseCorner, minLevel, maxLevel);
    }

    public static int createProxy(int level, int baseCorner, int minLevel, int maxLevel) {
        return calcCorner(level, baseCorner, minLevel, maxLevel);
    }

    /** A view in corner mode 0 follows the system level; other modes keep the given radius. */
    public static int resolveCornerRadius(int level, int radius, int cornerMode, int maxLevel) {
        return cornerMode == 0 ? calcCorner(level, radius, 0, maxLevel) : radius;
    }

    // ---- misc

    /** Local content a loader can open: content, file and resource uris. */
    public static boolean isSupportedUri(Uri uri) {
        String scheme = uri.getScheme();
        return "content".equals(scheme) || "file".equals(scheme) || "android.resource".equals(scheme);
    }

    /** Ear info with at least one earbud address and a model to check updates for. */
    public static boolean isEarInfoValid(com.vivo.tws.bean.SimpleEarInfo earInfo) {
        return earInfo != null && earInfo.getEarModel() > 0
                && !(android.text.TextUtils.isEmpty(earInfo.getMac1()) && android.text.TextUtils.isEmpty(earInfo.getMac2()));
    }

    /**
     * Asks the launcher to pin the shortcut the holder describes (c id, d intents, e activity, f
     * short and g long label, h_2 disabled message, i icon). Throws IllegalStateException when the
     * launcher can't pin shortcuts.
     */
    public static boolean requestPinShortcut(Context context, androidx.compose.ui.node.GaiaClient shortcut) {
        androidx.core.content.pm.ShortcutInfoCompat.Builder builder = new androidx.core.content.pm.ShortcutInfoCompat.Builder(context, (String) shortcut.c)
                .setIntents((android.content.Intent[]) shortcut.d)
                .setShortLabel((CharSequence) shortcut.f);
        if (shortcut.e != null) {
            builder.setActivity((android.content.ComponentName) shortcut.e);
        }
        if (shortcut.g != null) {
            builder.setLongLabel((CharSequence) shortcut.g);
        }
        if (shortcut.h_2 != null) {
            builder.setDisabledMessage((CharSequence) shortcut.h_2);
        }
        if (shortcut.i != null) {
            builder.setIcon((androidx.core.graphics.drawable.IconCompat) shortcut.i);
        }
        return androidx.core.content.pm.ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
    }

    // ---- drag callback

    public abstract boolean tryCaptureView(int pointerId, View child);

    public void onViewDragStateChanged(int state) {
    }

    public void onViewPositionChanged(View changedView, int left, int top) {
    }

    public void onViewReleased(View releasedChild, float xvel, float yvel) {
    }

    public int getViewVerticalDragRange() {
        return 0;
    }

    public int getViewHorizontalDragRange() {
        return 0;
    }

    public int clampViewPositionHorizontal(int left, View child) {
        return 0;
    }

    public int clampViewPositionVertical(int top, View child) {
        return 0;
    }
}
