/*
 * Robolectric test that feeds a hand-built basic-meta sample to MovieMetaExtractor through a
 * shadowed MediaExtractor, then reads two portrait frames from it. It checks that the manager's
 * basic stream ends up with one video object for the lot object seen in both frames, and that the
 * second frame carries one position for it.
 */
package com.vivo.videoeditorsdk.stream.movie;

import android.app.Application;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;

/**
 * The portrait lot object is followed across frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MovieMetaExtractorTest.SampleSizeShadow.class)
public class MovieMetaExtractorTest {

    /**
     * Both the buffer length and the size the shadow reports, so the extractor reads the whole
     * sample. The last write ends exactly here: 56 + 5 ints × 4 bytes = 76.
     */
    private static final int SAMPLE_SIZE = 76;

    /**
     * Registered through the class's Config shadows, so every MediaExtractor in these tests
     * reports SAMPLE_SIZE whatever track it holds.
     */
    @Implements(MediaExtractor.class)
    public static class SampleSizeShadow extends ShadowMediaExtractor {
        @Implementation
        protected long getSampleSize() {
            return SAMPLE_SIZE;
        }
    }

    @Test
    public void aLotObjectSeenInTwoFramesIsOneVideoObject() {
        // Header, no bokeh objects, no depth, data flags with the lot bit, reserved bytes, then
        // the lot rect 1,1-10,10 and code 0, stored big-endian.
        ByteBuffer sample = ByteBuffer.allocate(SAMPLE_SIZE).order(ByteOrder.nativeOrder());
        // ByteBuffer.allocate zero-fills, so the 44 skipped bytes stay zero.
        sample.position(44);
        // The order must be switched before the put, and it sticks for the later puts too; 1 << 4
        // is 16, written into bytes 44 to 47.
        sample.order(ByteOrder.BIG_ENDIAN).putInt(1 << 4);
        // Bytes 48 to 55 stay zero.
        sample.position(56);
        sample.putInt(1).putInt(1).putInt(10).putInt(10).putInt(0);
        String path = "/movie/portrait.mp4";
        // Any extractor later opened on this path gets this one track with this sample.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createSubtitleFormat("application/basic-meta", null), sample.array());
        VideoEditorConfig.setContext(RuntimeEnvironment.getApplication());
        MovieManager movieManager = new MovieManager();
        // The stream is set on the manager before the extractor is built on it.
        movieManager.mBasicMetaStream = new MovieMeta(MovieMeta.BLOCK_TAG_BASIC_STREAM, "basic-meta", 2);
        MovieMetaExtractor extractor = new MovieMetaExtractor(path, movieManager);
        int portrait = 1 << MovieMetaExtractor.FLAG_VIDEO_FRAME_MOVIE_PORTRAIT;

        // The first result is dropped; only the object list it leaves behind matters.
        extractor.getFrame(portrait);
        MovieMeta.VideoFrame second = extractor.getFrame(portrait);

        // One, not two: the second sighting must not add a new object.
        assertEquals(1, movieManager.getBasicStream().getVideoObjectList().size());
        assertEquals(1, second.getObjectPositionList().size());
    }
}
