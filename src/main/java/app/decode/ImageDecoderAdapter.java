/*
 * Decodes animated WebP images through Android's ImageDecoder; variant 0 takes a ByteBuffer source
 * and any other variant an InputStream. handles asks the header parsers kept in parserHolder.b for
 * the image type and accepts only ANIMATED_WEBP; the stream path also passes the array pool from
 * parserHolder.c. decode builds an ImageDecoder.Source and passes it, with the target size and
 * options, to PairHolder.u.
 */
package app.decode;

import android.graphics.ImageDecoder;

import androidx.compose.ui.input.pointer.PairHolder;

import app.util4.ByteBufferUtils;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import image.cache.Options;
import image.cache.ResourceDecoder;

import text.indent.Resource;

import pools.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ImageDecoderAdapter implements ResourceDecoder {
    public final PairHolder parserHolder;
    public final int variant;

    public ImageDecoderAdapter(PairHolder parserHolder, int variant) {
        this.variant = variant;
        this.parserHolder = parserHolder;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) throws IOException {
        switch (variant) {
            case 0:
                return PairHolder.u(ImageDecoder.createSource((ByteBuffer) source), width, height, options);
            default:
                // The stream is first read into a ByteBuffer because the source is built from a
                // buffer here.
                return PairHolder.u(ImageDecoder.createSource(ByteBufferUtils.fromStream((InputStream) source)), width, height, options);
        }
    }

    @Override
    public final boolean handles(Object source, Options options) throws IOException {
        switch (variant) {
            case 0:
                ByteBuffer byteBuffer = (ByteBuffer) source;
                PairHolder variantHolder = this.parserHolder;
                // Any other detected type, including still WebP, returns false so another decoder
                // can handle it.
                return com.bumptech.glide.MiscUtils.o((ArrayList) variantHolder.b, byteBuffer) == ImageHeaderParser$ImageType.ANIMATED_WEBP;
            default:
                InputStream inputStream = (InputStream) source;
                PairHolder variantHolder2 = this.parserHolder;
                return com.bumptech.glide.MiscUtils.n((ArrayList) variantHolder2.b, inputStream, (ArrayPool) variantHolder2.c) == ImageHeaderParser$ImageType.ANIMATED_WEBP;
        }
    }
}
