/*
 * Robolectric tests that run MediaEncoder, MediaDecoder and SuperResolution on ShadowMediaCodec
 * and ShadowMediaExtractor. Encoders and the decoder run their own threads, so each test joins
 * them with a timeout or stops them and then checks isAlive, what was dequeued, or what the thread
 * threw.
 */
package com.vivo.videoeditorsdk.superresolution;

import android.app.Application;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.vivo.videoeditorsdk.videoeditor.MediaFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The encoder threads end and stop on a codec that refused its format; a source with no readable
 * video builds no pipeline; an encoder hands on what its decoder read, and a decoder stopped before
 * its thread ran ends that thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperResolutionTest {

    /**
     * Returns the encoder without stopping it, after waiting up to 5 s for each of its two threads
     * to end.
     */
    private static MediaEncoder startEncoderWithRefusedFormat() throws InterruptedException {
        // Registers an AAC encoder with 1024-byte input and output buffers whose configure always
        // fails.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // Throwing here makes the codec's configure call fail.
                        throw new IllegalArgumentException("format refused");
                    }
                }));
        MediaEncoder encoder = MediaEncoder.createAudioEncoder("/nowhere/clip.mp4", 44100, 2);
        encoder.start();
        // A timed join returns quietly on timeout, so the isAlive check in the caller is what
        // fails a hung thread.
        encoder.mDecoder.join(5000);
        encoder.mCodecThread.join(5000);
        return encoder;
    }

    @Test
    public void refusedFormatEndsTheEncoderThread() throws Exception {
        MediaEncoder encoder = startEncoderWithRefusedFormat();
        assertFalse(encoder.mCodecThread.isAlive());
    }

    @Test
    public void stopAfterTheEncoderThreadEndedEarly() throws Exception {
        // Passes if stop throws nothing on an encoder whose threads already ended.
        startEncoderWithRefusedFormat().stop();
    }

    @Test
    public void missingSourceBuildsNoEncoders() {
        // No track was added for this path, so the extractor finds no video.
        SuperResolution superResolution = new SuperResolution("/nowhere/clip.mp4");
        superResolution.start();
        assertNull(superResolution.videoEncoder);
        // Stop is still called with no encoder built.
        superResolution.stop();
    }

    @Test
    public void videoEncoderHandsOnTheDecodedFrame() throws Exception {
        File mp4 = File.createTempFile("clip", ".mp4");
        mp4.deleteOnExit();
        // The duration is in microseconds, so 40000 is 40 ms.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 2);
        format.setLong(MediaFormat.KEY_DURATION, 40000);
        // One 4x2 frame of 4:2:0 YUV, passed through the stand-in decoder and encoder.
        byte[] yuv = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getAbsolutePath()), format, yuv);
        MediaEncoder encoder = MediaEncoder.createVideoEncoder(mp4.getAbsolutePath(), 4, 2, 1000000, false);
        encoder.start();
        try {
            // A null frame fails the test at the next line.
            MediaFrame frame = encoder.dequeFrame(5000);
            assertNotNull(frame);
            // Copies frame.size bytes from the buffer's current position; equality with yuv shows
            // the bytes went through decoder and encoder unchanged.
            byte[] encoded = new byte[frame.size];
            ((ByteBuffer) frame.mediaBuffer).get(encoded);
            assertArrayEquals(yuv, encoded);
        } finally {
            // In finally so the threads end even when an assertion fails.
            encoder.stop();
        }
    }

    @Test
    public void decoderStoppedBeforeItsThreadRanEndsThatThread() throws Exception {
        File mp4 = File.createTempFile("clip", ".mp4");
        mp4.deleteOnExit();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 2);
        format.setLong(MediaFormat.KEY_DURATION, 40000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getAbsolutePath()), format, new byte[12]);
        MediaDecoder decoder = new MediaDecoder(mp4.getAbsolutePath(), true);
        final AtomicReference<Throwable> thrown = new AtomicReference<>();
        // An exception on the decoder thread would not fail the test by itself, so it is recorded
        // here and checked at the end.
        decoder.setUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        // The stop lands before the thread has prepared its looper, as MediaEncoder.stop right
        // after start can.
        decoder.stopDecoder();
        // The stop comes before start.
        decoder.start();
        decoder.join(5000);
        assertFalse(decoder.isAlive());
        // The thread must have ended without throwing.
        assertNull(thrown.get());
    }
}
