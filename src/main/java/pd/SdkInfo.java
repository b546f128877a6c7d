package pd;

/**
 * The Android API level the code runs on, read once; null when not running on Android.
 */
public final class SdkInfo {
    public static final Integer SDK_INT = readSdkInt();

    private SdkInfo() {
    }

    private static Integer readSdkInt() {
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return value instanceof Integer ? (Integer) value : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
