/*
 * Wraps VLog in a logging facade that can be switched off, plus helpers that hex-dump bytes and
 * take a Bluetooth address suffix. Most level methods prepend LOGTAG to the caller's tag, while
 * the v and w overloads taking a Throwable as the third or second argument, the wtf methods and
 * the manager methods use the tag as given. Every logging method is gated on IS_LOGGABLE, which
 * follows the compile-time IS_OVERSEAS constant; r() also needs ISROOT. Most manager overloads
 * reach managerDebug, which formats key/value pairs through buildMessage and appendKeyValue, so
 * byte arrays show as hex.
 */
package com.vivo.tws.weldezo.twsutilslibrary;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Pair;

import vivo.util.VLog;

public final class VOSManager {
    public static final String ISNOGDPR = "NOGDPR";

    public static final String DIMENSION_OVERSEAS = "overseas";

    /**
     * Prefix joined onto caller tags, e.g. d("Conn", msg) logs under Earphone-Conn.
     */
    public static final String LOGTAG = "Earphone-";

    // 此标志位仅控制 r() 的日志输出
    public static boolean ISROOT = true;

    /**
     * Compile-time false, so IS_LOGGABLE is true and isOversea() returns false; setting it true
     * silences every gated method and makes getStackTraceString return an empty string.
     */
    private static final boolean IS_OVERSEAS = false;
    private static final boolean IS_LOGGABLE = !IS_OVERSEAS;

    public static boolean isOversea() {
        return IS_OVERSEAS;
    }

    public static void v(String logtag, String msg) {
        if (IS_LOGGABLE) {
            VLog.v(LOGTAG + logtag, msg);
        }
    }

    public static void e(String logtag, String msg) {
        if (IS_LOGGABLE) {
            VLog.e(LOGTAG + logtag, msg);
        }
    }

    public static void d(String logtag, String msg) {
        if (IS_LOGGABLE) {
            VLog.d(LOGTAG + logtag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (IS_LOGGABLE) {
            VLog.d(LOGTAG + tag, msg, tr);
        }
    }

    public static void e(String logtag, String msg, Throwable tr) {
        if (IS_LOGGABLE) {
            VLog.e(LOGTAG + logtag, msg, tr);
        }
    }

    public static void w(String logtag, String msg) {
        if (IS_LOGGABLE) {
            VLog.w(LOGTAG + logtag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (IS_LOGGABLE) {
            VLog.w(LOGTAG + tag, msg, tr);
        }
    }

    public static void i(String logtag, String msg) {
        if (IS_LOGGABLE) {
            VLog.i(LOGTAG + logtag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (IS_LOGGABLE) {
            VLog.i(LOGTAG + tag, msg, tr);
        }
    }

    /**
     * Writes at debug level through VLog.d under the prefixed tag, and needs both IS_LOGGABLE and
     * ISROOT.
     */
    public static void r(String tag, String msg) {
        if (IS_LOGGABLE && ISROOT) {
            VLog.d(LOGTAG + tag, msg);
        }
    }

    /**
     * Unlike v(tag, msg), this overload passes the tag without the LOGTAG prefix, so its output
     * lands under a different tag.
     */
    public static void v(String tag, String msg, Throwable throwable) {
        if (IS_LOGGABLE) {
            VLog.v(tag, msg, throwable);
        }
    }

    /**
     * The tag is used unprefixed and the message is fixed to "error: ".
     */
    public static void w(String logtag, Throwable throwable) {
        if (IS_LOGGABLE) {
            VLog.w(logtag, "error: ", throwable);
        }
    }

    public static void wtf(String tag, String msg) {
        if (IS_LOGGABLE) {
            VLog.wtf(tag, msg);
        }
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (IS_LOGGABLE) {
            VLog.wtf(tag, msg, tr);
        }
    }

    public static void wtf(String tag, Throwable tr) {
        if (IS_LOGGABLE) {
            VLog.wtf(tag, tr);
        }
    }

    /**
     * Returns false when logging is disabled, without consulting VLog.
     */
    public static boolean isLoggable(String tag, int level) {
        if (IS_LOGGABLE) {
            return VLog.isLoggable(tag, level);
        }
        return false;
    }

    /**
     * Yields an empty string instead of a trace when logging is disabled.
     */
    public static String getStackTraceString(Throwable tr) {
        if (IS_LOGGABLE) {
            return VLog.getStackTraceString(tr);
        }
        return "";
    }

    /**
     * Logs as [msg] with nothing after it, e.g. [start].
     */
    public static void manager(boolean modify, String tag, String msg) {
        if (IS_LOGGABLE) {
            managerDebug(tag, msg, "");
        }
    }

    /**
     * Calls VLog.d directly instead of managerDebug, with the same [msg]target format.
     */
    public static void manager(boolean modify, String tag, String msg, String target) {
        if (IS_LOGGABLE) {
            VLog.d(tag, "[" + msg + "]" + target);
        }
    }

    /**
     * Wraps one key and value in a Pair, so manager(true, t, "m", "k", 5) reaches the varargs
     * overload and logs [m]k=5.
     */
    public static void manager(boolean modify, String tag, String msg, String msg1, Object para) {
        if (IS_LOGGABLE) {
            manager(modify, tag, msg, new Pair<String, Object>(msg1, para));
        }
    }

    @SafeVarargs
    public static void manager(boolean modify, String tag, String msg, Pair<String, Object>... para) {
        if (IS_LOGGABLE) {
            managerDebug(tag, msg, buildMessage(para));
        }
    }

    @SafeVarargs
    public static void manager(boolean modify, String tag, String msg, String msg1,
                               Pair<String, Object>... para) {
        if (IS_LOGGABLE) {
            // Puts msg1 and a colon before the pairs, e.g. [m]op: a=1, b=2.
            managerDebug(tag, msg, msg1 + ": " + buildMessage(para));
        }
    }

    /**
     * Returns empty for null or zero pairs; otherwise joins key=value entries with a comma and
     * space, with no separator before the first.
     */
    private static String buildMessage(Pair<String, Object>[] para) {
        StringBuilder buffs = new StringBuilder();
        if (para == null || para.length == 0) {
            return "";
        }

        appendKeyValue(buffs, para[0]);
        for (int i = 1; i < para.length; i++) {
            Pair<String, Object> para1 = para[i];
            buffs.append(", ");
            appendKeyValue(buffs, para1);
        }
        return buffs.toString();
    }

    private static void appendKeyValue(StringBuilder buffs, Pair<String, Object> para) {
        // A null key prints as the literal word key.
        buffs.append(para.first == null ? "key" : para.first).append("=");

        Object obj = para.second;
        if (obj == null) {
            buffs.append("null");
        } else if (obj instanceof byte[]) {
            buffs.append(getHexadecimalStringFromBytes((byte[]) obj));
        } else {
            buffs.append(para.second.toString());
        }
    }

    /**
     * Output is [msg] followed directly by target, under the tag as passed.
     */
    private static void managerDebug(String tag, String msg, String target) {
        if (IS_LOGGABLE) {
            VLog.d(tag, "[" + msg + "]" + target);
        }
    }

    /**
     * Each byte becomes 0x, two lowercase hex digits and a trailing space, so {1, -1} gives "0x01
     * 0xff "; formatting a byte keeps its low eight bits, so negatives print as ff rather than
     * sign-extended; null gives "null".
     */
    public static String getHexadecimalStringFromBytes(byte[] b) {
        if (b == null) {
            return "null";
        }

        StringBuilder builder = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; ++i) {
            builder.append(String.format("0x%02x ", b[i]));
        }
        return builder.toString();
    }

    /**
     * 获取蓝牙地址后缀
     */
    public static String getAddressSuffix(BluetoothDevice device) {
        // A null device gives an empty string; otherwise the device's address string is passed on.
        if (device == null) {
            return "";
        }
        return getAddressSuffix(device.getAddress());
    }

    /**
     * 获取蓝牙地址字符串后缀
     */
    public static String getAddressSuffix(String address) {
        if (!TextUtils.isEmpty(address)) {
            final int idx = address.lastIndexOf(':');
            // Keeps the colon, so x:y:z gives :z; idx > 0 also rejects a missing colon (-1) and a
            // colon only in first position, both of which give an empty string.
            if (idx > 0 && idx < address.length()) {
                return address.substring(idx);
            }
        }
        return "";
    }
}
