package timing;

import android.os.Handler;

import androidx.media3.common.util.Util;

/**
 * Device facts and small media helpers the player code shares; the media work is media3's Util.
 */
public final class HandlerUtil {
    public static final int sdkInt = Util.SDK_INT;
    public static final int apiLevel = Util.SDK_INT;
    public static final int value = Util.SDK_INT;
    public static final String MODEL = Util.MODEL;
    public static final String MANUFACTURER = Util.MANUFACTURER;
    public static final byte[] EMPTY_BYTE_ARRAY = Util.EMPTY_BYTE_ARRAY;

    private HandlerUtil() {
    }

    /** Runs the task at once when already on the handler's thread, else posts it. */
    public static boolean runOnHandler(Handler handler, Runnable runnable) {
        return Util.postOrRun(handler, runnable);
    }

    /** The AudioFormat channel mask for a channel count, 0 when there is none. */
    public static int getAudioChannelMask(int channelCount) {
        return Util.getAudioTrackChannelConfig(channelCount);
    }

    public static String getTrackTypeString(int trackType) {
        return Util.getTrackTypeString(trackType);
    }

    public static int pcmFrameSize(int pcmEncoding, int channelCount) {
        return Util.getPcmFrameSize(pcmEncoding, channelCount);
    }
}
