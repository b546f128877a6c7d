/*
 * Detects one still-image container by its leading bytes and hands all other extractor work to a
 * Format2 delegate built for the matching MIME type. The variant chosen at construction selects
 * both the delegate's MIME type and the signature that sniff checks. seek, read and init forward
 * to the delegate in every branch, and release does nothing. sniff only peeks and requires the
 * input to be a DefaultExtractorInput.
 */
package image.sniff;

import extractor.DefaultExtractorInput;
import extractor.EffectFeature;
import extractor.ExtractorInput;
import extractor.ExtractorOutput;
import extractor.Format2;

import position.PositionHolder;

import timing.ParsableByteArray;

public final class ImageSniffer implements EffectFeature {
    /**
     * Four-byte scratch buffer reused for each signature peek; it is reset before every peek.
     */
    public final ParsableByteArray scratch;
    public final Format2 delegate;
    public final int variant;

    /**
     * Variant 1 builds an image/avif delegate, 2 an image/heif one, and any other value an
     * image/webp one.
     */
    public ImageSniffer(int variant) {
        this.variant = variant;
        switch (variant) {
            case 1:
                scratch = new ParsableByteArray(4);
                delegate = new Format2(-1, -1, "image/avif");
                break;
            case 2:
                scratch = new ParsableByteArray(4);
                delegate = new Format2(-1, -1, "image/heif");
                break;
            default:
                scratch = new ParsableByteArray(4);
                delegate = new Format2(-1, -1, "image/webp");
                break;
        }
    }

    @Override
    public boolean sniff(ExtractorInput extractorInput) {
        switch (variant) {
            case 0: {
                // "RIFF" followed by "WEBP"
                scratch.reset(4);
                DefaultExtractorInput input = (DefaultExtractorInput) extractorInput;
                // Peeks one word, skips four bytes, then peeks a second word; both must match.
                input.peekFully(scratch.data, 0, 4, false);
                if (scratch.readUnsignedInt() != 1380533830) {
                    return false;
                }
                input.advancePeekPosition(4, false);
                scratch.reset(4);
                input.peekFully(scratch.data, 0, 4, false);
                return scratch.readUnsignedInt() == 1464156752;
            }
            case 1: {
                // "ftyp" followed by "avif"
                DefaultExtractorInput input = (DefaultExtractorInput) extractorInput;
                // Unlike variant 0, four bytes are skipped before the first comparison, and the
                // two words are then peeked one after another with no skip between them.
                input.advancePeekPosition(4, false);
                scratch.reset(4);
                input.peekFully(scratch.data, 0, 4, false);
                if (scratch.readUnsignedInt() != 1718909296) {
                    return false;
                }
                scratch.reset(4);
                input.peekFully(scratch.data, 0, 4, false);
                return scratch.readUnsignedInt() == 1635150182;
            }
            default: {
                // "ftyp" followed by "heic"
                DefaultExtractorInput input = (DefaultExtractorInput) extractorInput;
                input.advancePeekPosition(4, false);
                scratch.reset(4);
                input.peekFully(scratch.data, 0, 4, false);
                if (scratch.readUnsignedInt() != 1718909296) {
                    return false;
                }
                scratch.reset(4);
                input.peekFully(scratch.data, 0, 4, false);
                return scratch.readUnsignedInt() == 1751476579;
            }
        }
    }

    @Override
    public void seek(long position, long timeUs) {
        switch (variant) {
            case 0:
                delegate.seek(position, timeUs);
                return;
            case 1:
                delegate.seek(position, timeUs);
                return;
            default:
                delegate.seek(position, timeUs);
                return;
        }
    }

    @Override
    public int read(ExtractorInput extractorInput, PositionHolder positionHolder) {
        switch (variant) {
            case 0:
                return delegate.read(extractorInput, positionHolder);
            case 1:
                return delegate.read(extractorInput, positionHolder);
            default:
                return delegate.read(extractorInput, positionHolder);
        }
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        switch (variant) {
            case 0:
                delegate.init(extractorOutput);
                return;
            case 1:
                delegate.init(extractorOutput);
                return;
            default:
                delegate.init(extractorOutput);
                return;
        }
    }

    @Override
    public void release() {
        switch (variant) {
            case 0:
                return;
            case 1:
                return;
            default:
        }
    }

    private void resetScratch() {}

    private void flushState() {}

    private void releaseBuffers() {}
}
