package debug;

/**
 * Whether the phone's debug logging switch ("persist.sys.log.ctrl") is on.
 */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static boolean isDebug() {
        return "yes".equals(device.DeviceIdProvider.getSystemProperty("persist.sys.log.ctrl", "no"));
    }
}
