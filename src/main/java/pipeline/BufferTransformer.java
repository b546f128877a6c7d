/*
 * Converts a resource by returning it unchanged in mode 0, or in any other mode by taking the
 * bytes of the message dispatcher's source buffer and wrapping them in a ChromeClientAdapter. The
 * shared instance uses mode 0.
 */
package pipeline;

import behavior.OffsetHelper;

import image.cache.Options;

import text.indent.Resource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import m3.ChromeClientAdapter;

import q3.Envelope;
import q3.MessageDispatcher;

public final class BufferTransformer implements Transformer {
    public static final BufferTransformer instance = new BufferTransformer(0);
    public final int mode;

    public BufferTransformer(int i) {
        this.mode = i;
    }

    @Override
    public final Resource transform(Resource resource, Options options) {
        switch (this.mode) {
            case 0:
                return resource;
            default:
                byte[] bArr;
                // Works on a read-only view, so the reads below do not move the original buffer's
                // position.
                ByteBuffer duplicate = ((MessageDispatcher) ((Envelope) resource.get()).inner.dispatcher).source.data.asReadOnlyBuffer();
                OffsetHelper safeArray;
                if (!duplicate.isReadOnly() && duplicate.hasArray()) {
                    safeArray = new OffsetHelper(duplicate.arrayOffset(), duplicate.limit(), duplicate.array());
                } else {
                    safeArray = null;
                }
                // The backing array is used as is only when index is 0 and level equals the array
                // length. Otherwise the position is reset to 0 and bytes up to the limit are
                // copied into a new array, so a limit of 10 gives a 10-byte array.
                if (safeArray == null || safeArray.index != 0 || safeArray.level != ((byte[]) safeArray.target).length) {
                    duplicate = duplicate.asReadOnlyBuffer();
                    bArr = new byte[duplicate.limit()];
                    ((Buffer) duplicate).position(0);
                    duplicate.get(bArr);
                } else {
                    bArr = duplicate.array();
                }
                return new ChromeClientAdapter(bArr);
        }
    }
}
