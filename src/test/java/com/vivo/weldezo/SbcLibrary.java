package com.vivo.weldezo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native SbcLibWrapper library (a phone's native code, not in this tree), which
 * the voice assistant's manager loads: under Robolectric the library loads and its decoder hands
 * the voice data on as it came. Registered for every test in robolectric.properties.
 */
@Implements(className = "com.qualcomm.qti.libraries.assistant.AssistantManager", isInAndroidSdk = false)
public class SbcLibrary {
    static long handles;

    @Implementation
    protected static void __staticInitializer__() {
        // The library is loaded.
    }

    @Implementation
    protected long open() {
        return ++handles;
    }

    @Implementation
    protected void close(long nativeHandle) {
    }

    @Implementation
    protected byte[] decode(long nativeHandle, byte[] data) {
        return data.clone();
    }
}
