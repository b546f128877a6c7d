package com.vivo.videoeditorsdk.superresolution;

import android.app.Application;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The encoder threads end and stop on a codec that refused its format; a source with no readable
 * video builds no pipeline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperResolutionTest {

    private static MediaEncoder startEncoderWithRefusedFormat() throws InterruptedException {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        throw new IllegalArgumentException("format refused");
                    }
                }));
        MediaEncoder encoder = MediaEncoder.createAudioEncoder("/nowhere/clip.mp4", 44100, 2);
        encoder.start();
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
        startEncoderWithRefusedFormat().stop();
    }

    @Test
    public void missingSourceBuildsNoEncoders() {
        SuperResolution superResolution = new SuperResolution("/nowhere/clip.mp4");
        superResolution.start();
        assertNull(superResolution.videoEncoder);
        superResolution.stop();
    }
}
