/*
 * Chooses a codec adapter for a configuration. Below API 23, and on API 23 to 30 unless a context
 * exists, the API is 28 or higher and the device reports the named system feature, it delegates to
 * the synchronous factory; otherwise it builds an asynchronous adapter from two thread suppliers
 * keyed by the format's track type.
 */
package adapter;

import codec.CodecAdapter;
import codec.CodecAdapterFactory;
import codec.CodecConfiguration;
import codec.CodecThreadSupplier;
import codec.SynchronousCodecAdapterFactory;

import media.MimeTypeUtil;

import timing.HandlerUtil;
import timing.Assertions2;

import android.content.Context;

import androidx.compose.material.ripple.DeviceConnectionCache;

import java.io.IOException;

/**
 * Branches of MediaAdapterFactory for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class MediaAdapterFactoryUnused {
    public Context context;

    @Override // codec.CodecAdapterFactory
    public CodecAdapter c(CodecConfiguration configuration) throws IOException {
        CodecThreadSupplier firstSupplier;
        CodecThreadSupplier secondSupplier;
        int i = HandlerUtil.sdkInt;
        if (i < 23) {
            return new SynchronousCodecAdapterFactory().c(configuration);
        }
        if (i < 31) {
            Context context = this.context;
            // For example, API 29 with a null context, or API 26 even with the feature, goes
            // synchronous; API 31 and up never reaches this check.
            if (context == null || i < 28 || !context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")) {
                return new SynchronousCodecAdapterFactory().c(configuration);
            }
        }
        int trackType = MimeTypeUtil.getTrackType(configuration.format.mimeType);
        Assertions2.log("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + HandlerUtil.getTrackTypeString(trackType));
        // Indices 0 and 1 give two suppliers for the same track type, set as the factory's a and b
        // before it builds the adapter.
        firstSupplier = new CodecThreadSupplier(trackType, 0);
        secondSupplier = new CodecThreadSupplier(trackType, 1);
        DeviceConnectionCache asyncFactory = new DeviceConnectionCache();
        asyncFactory.a = firstSupplier;
        asyncFactory.b = secondSupplier;
        return asyncFactory.c(configuration);
    }
}
