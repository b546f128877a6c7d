/*
 * Exercises the video editor's pieces one by one under Robolectric: string joins, codec wrappers
 * fed by tracks registered on the shadowed MediaExtractor, effect and overlay bookkeeping in
 * VideoProject, begin and end motion effects, the message runner's timeout, and threaded decoder,
 * encoder and recorder pipelines. Tests that wait on a worker thread use a CountDownLatch or a
 * polling loop of at most 500 sleeps of 10 ms, about 5 s. They stop or release the worker in a
 * finally block, so a failed assertion does not leave it running. Three shadow classes at the end
 * change the extractor's sample times and empty the static initialisers of AudioEditor and
 * AudioResample; each test opts in with @Config(shadows = ...).
 */
package com.vivo.videoeditorsdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.input.VMInputTexture;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorBeginEndEffectEngine;
import com.vivo.videoeditorsdk.base.DataBlock;
import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.MessageHandler;
import com.vivo.videoeditorsdk.base.TaskRunner;
import com.vivo.videoeditorsdk.WaveFormData.WaveFormPcmGenerator;
import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.business.motionphoto.YuvMetaCreator;
import com.vivo.videoeditorsdk.codec.encoder.audio.FileAudioEncoder;
import com.vivo.videoeditorsdk.codec.encoder.audio.VoiceAudioEncoder;
import com.vivo.videoeditorsdk.codec.entity.listener.CodecBufferListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.base.effect.BeginEndEffectEngineCreator;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectInfo;
import com.vivo.videoeditorsdk.editor.base.effect.EditorClipMotionEffect;
import com.vivo.videoeditorsdk.editor.base.effect.editor.BeginEndEffectEditor;
import com.vivo.videoeditorsdk.editor.base.effect.editor.EffectEditorContext;
import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.effect.TimelineEffectManager;
import com.vivo.videoeditorsdk.effect.audio.AIAudioAnalyzer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ExtendEffect;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.element.AndroidAudioDecoder;
import com.vivo.videoeditorsdk.element.AndroidEncoder;
import com.vivo.videoeditorsdk.layer.ImageOverlay;
import com.vivo.videoeditorsdk.layer.OverlayParameters;
import com.vivo.videoeditorsdk.layer.MediaCodecFrame;
import com.vivo.videoeditorsdk.layer.TextOverlay;
import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.media.AudioEditor;
import com.vivo.videoeditorsdk.media.AudioResample;
import com.vivo.videoeditorsdk.media.MediaCodecAudioDecoder;
import com.vivo.videoeditorsdk.superresolution.MediaDecoder;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.superresolution.StringJoinUtils;
import com.vivo.videoeditorsdk.videoeditor.MediaCodecSource;
import com.vivo.videoeditorsdk.videoeditor.MediaFrame;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;
import com.vivo.videoeditorsdk.videoreverse.ReverseRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The string joins keep the callers' argument orders; the editor's factories and workers take
 * their plain inputs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEditorHelpersTest {

    @Test
    public void joinsFollowCallerOrder() {
        // The three arguments are joined in the order given: "/a/learning" + "/" + "normal".
        assertEquals("/a/learning/normal", StringUtils2.joinPath("/a/learning", "/", "normal"));
        // The prefix goes in front of the number even though it is passed second.
        assertEquals("05", StringUtils2.withPrefix(5, "0"));
        // The parts come out as first, third, fourth, second and fifth argument: "imei=" + "X" +
        // "&vercode=" + 7 + "&device=".
        assertEquals("imei=X&vercode=7&device=", StringUtils2.newQueryBuilder("imei=", 7, "X", "&vercode=", "&device=").toString());
        assertEquals("Item{v='x'}", StringUtils2.appendAndBuild(new StringBuilder("Item{v='"), "x", "'}"));
        // The source is appended from index 4, which skips "user" (indices 0 to 3) and starts at
        // '@'.
        assertEquals("***@mail.com", StringUtils2.appendFrom(4, new StringBuilder("***"), "user@mail.com"));
        // Position 1 counts from the end, so it picks the last element, index size - 1 = 2.
        assertEquals("c", StringUtils2.getFromEnd(1, Arrays.asList("a", "b", "c")));
        // The number goes after the prefix although it is passed first.
        assertEquals("model_3", StringJoinUtils.d(3, "model_"));
        // k joins its three strings in argument order.
        assertEquals("pkg = p, action = ", StringJoinUtils.k("pkg = ", "p", ", action = ").toString());
        // A string of only spaces counts as blank.
        assertTrue(StringUtils2.isBlank("  "));
    }

    @Test
    public void fileAudioEncoderReadsAnMp3Track() throws Exception {
        File mp3 = File.createTempFile("bgm", ".mp3");
        mp3.deleteOnExit();
        // Registers a mono 48 kHz MPEG audio track for the temp file's path, so opening it through
        // MediaExtractor finds an mp3 track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getAbsolutePath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 48000, 1), new byte[16]);
        FileAudioEncoder encoder = new FileAudioEncoder(RuntimeEnvironment.getApplication());
        // The listener offers no input and ignores all output; it is set before config is called.
        encoder.setStateListener(null, new CodecBufferListener() {
            @Override
            public boolean onInputBufferAvailable(MediaCodec mediaCodec, int index, ByteBuffer byteBuffer) {
                return false;
            }

            @Override
            public void onOutputBufferAvailable(ByteBuffer byteBuffer, MediaCodec.BufferInfo info) {
            }

            @Override
            public void onOutputFormatChanged(MediaFormat format) {
            }
        });
        // The sample rate and channel count checked below are those of the registered track; the
        // expected profile is AAC LC.
        encoder.config(new VMCodecParam.VMCodecParamBuilder().audioInputFilePath(mp3.getAbsolutePath()).build());
        assertEquals(48000, encoder.getSampleRate());
        assertEquals(1, encoder.getChannels());
        assertEquals(MediaCodecInfo.CodecProfileLevel.AACObjectLC, encoder.getProfile());
    }

    @Test
    public void timelineEffectByPathIsCreated() {
        // The effect is created from the full dotted path, and its name is expected to be that
        // same string.
        TimelineEffect effect = TimelineEffect.createTimelineEffectByPath("com.vivo.videoeditorsdk.vendor.timelineeffect.scale");
        assertNotNull(effect);
        assertEquals("com.vivo.videoeditorsdk.vendor.timelineeffect.scale", effect.getEffectName());
    }

    @Test
    public void audioAnalyzerStartedBeforeInitAnalysesOnceInitialized() throws Exception {
        File wav = File.createTempFile("voice", ".wav");
        wav.deleteOnExit();
        // All three AI mix paths point at the empty temp wav, so each configured path names a file
        // that exists.
        VideoEditorConfig.setAIMixLicensePath(wav.getAbsolutePath());
        VideoEditorConfig.setAIMixSignaturePath(wav.getAbsolutePath());
        VideoEditorConfig.setAIMixSedModelPath(wav.getAbsolutePath());
        AIAudioAnalyzer analyzer = new AIAudioAnalyzer();
        final List<Integer> errors = new ArrayList<>();
        final CountDownLatch completed = new CountDownLatch(1);
        AIAudioAnalyzer.AnalysisListener listener = new AIAudioAnalyzer.AnalysisListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(AIAudioAnalyzer.AudioResult result) {
                completed.countDown();
            }

            @Override
            public void onError(int errorCode) {
                errors.add(errorCode);
            }
        };
        // Starting before init is refused: the state stays IDLE and the listener gets the
        // invalid-state code exactly once.
        analyzer.start(wav.getAbsolutePath(), listener);
        assertEquals(AIAudioAnalyzer.State.IDLE, analyzer.getCurrentState());
        assertEquals(Arrays.asList(AIAudioAnalyzer.ErrorCode.ERROR_INVAILD_STATE.getCode()), errors);
        // Once init returns OK, a second start is expected to reach onComplete within 5 s.
        assertEquals(AIAudioAnalyzer.ErrorCode.OK, analyzer.init());
        analyzer.start(wav.getAbsolutePath(), listener);
        assertTrue(completed.await(5, TimeUnit.SECONDS));
        // After completing, the analyzer is expected to be back at INITIALIZED rather than IDLE.
        assertEquals(AIAudioAnalyzer.State.INITIALIZED, analyzer.getCurrentState());
    }

    @Test
    public void removingAllTextOverlaysKeepsImageOverlaysUnreleased() {
        VideoProject project = new VideoProject();
        ImageOverlay image = new ImageOverlay("/sdcard/sticker.png");
        project.addOverlayItem(image);
        project.addOverlayItem(new TextOverlay("title", 0.5f, 0.5f, 0, 1000));
        // Only the TextOverlay is removed; releaseGLObjects then runs over what remains.
        project.removeAllTextOverlay();
        project.releaseGLObjects();
        assertEquals(Arrays.asList(image), project.getOverlayItemList());
        // The image overlay is still listed and its clip is not null, so releasing the GL objects
        // left it intact.
        assertNotNull(image.getClip());
    }

    // ---- begin/end motion effects and timeline effects ----

    /** A begin engine of 1500 ms, 1000 of them over the clip, that draws only while initialised. */
    private static class LiveBeginEngine extends EditorBeginEndEffectEngine {
        /**
         * Set by init and cleared by release; processTexture gives the output texture only while
         * it is set.
         */
        private boolean mLive;

        LiveBeginEngine() {
            // The scene file's parent directory, /effects/begin, is the path the clip info is
            // expected to report.
            super(null, "/effects/begin/scene.json", false, BeginEnd.BEGIN);
        }

        @Override
        public void init(Context context) {
            mLive = true;
        }

        @Override
        public void release() {
            mLive = false;
        }

        @Override
        public int getHeadDurationMs() {
            return 1500;
        }

        @Override
        public int getOverlapHeadDurationMs() {
            return 1000;
        }

        @Override
        public int processTexture(VMInputTexture inputTexture) {
            // Once released, the engine returns the input texture untouched.
            return mLive ? inputTexture.outTextureId : inputTexture.textureId;
        }
    }

    @Test
    public void clipMotionEffectCloneDrawsAfterTheOriginalIsReleased() {
        EditorClipMotionEffect original = new EditorClipMotionEffect(RuntimeEnvironment.getApplication(), false);
        original.addEngine(new LiveBeginEngine(), BeginEnd.BEGIN);
        int[] out = {2};
        // The original draws once before it is cloned, so the copy is made from an engine that has
        // already drawn.
        assertEquals(0, original.renderFrame(1, out, 4, 4, 0, 100, 3000));
        ExtendEffect copy = original.clone();
        assertEquals(0, copy.renderFrame(1, out, 4, 4, 0, 100, 3000));
        // Releasing the original must leave the copy able to render: the third call still returns
        // 0.
        original.release();
        assertEquals(0, copy.renderFrame(1, out, 4, 4, 0, 100, 3000));
    }

    @Test
    public void coreClipMotionEffectCloneDrawsAfterTheOriginalIsReleased() {
        // The same check as the previous test, for the EditorClipMotionEffect in the core package.
        com.vivo.videoeditorsdk.motioneffect.core.EditorClipMotionEffect original =
                new com.vivo.videoeditorsdk.motioneffect.core.EditorClipMotionEffect(RuntimeEnvironment.getApplication(), false);
        original.addEngine(new LiveBeginEngine(), BeginEnd.BEGIN);
        int[] out = {2};
        assertEquals(0, original.renderFrame(1, out, 4, 4, 0, 100, 3000));
        ExtendEffect copy = original.clone();
        assertEquals(0, copy.renderFrame(1, out, 4, 4, 0, 100, 3000));
        original.release();
        assertEquals(0, copy.renderFrame(1, out, 4, 4, 0, 100, 3000));
    }

    @Test
    public void beginEffectPlacedOnTheClipIsReportedInItsClipInfo() throws Exception {
        VideoProject project = new VideoProject();
        Clip clip = new ImageClip(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        project.addClip(clip);
        EffectEditorContext context = new EffectEditorContext();
        context.init(null, project, null, new VMResource(), RuntimeEnvironment.getApplication());
        BeginEndEffectEditor editor = new BeginEndEffectEditor(context);
        // The editor's engine creator is swapped by reflection for one whose template begin engine
        // is a LiveBeginEngine.
        Field creator = BeginEndEffectEditor.class.getDeclaredField("mEngineCreator");
        creator.setAccessible(true);
        creator.set(editor, new BeginEndEffectEngineCreator(context) {
            @Override
            public EditorBeginEndEffectEngine createTemplateBeginEngine() {
                return new LiveBeginEngine();
            }
        });
        // The single clip is passed as both arguments.
        editor.updateTemplateBeginEndEffect(clip, clip);
        ClipEffectInfo info = new ClipEffectInfo();
        // Index 0 is the project's only clip.
        editor.updateClipInfo(0, info);
        assertEquals("/effects/begin", info.getEffectBeginPath());
        assertEquals(1500, info.getBeginDurationMs());
        // The engine's 1500 ms head minus the 1000 ms that overlap the clip leaves 500 ms beyond
        // it.
        assertEquals(500, info.getBeginExtraDurationMs());
    }

    @Test
    public void namedEffectSplitByALaterEffectKeepsItsTail() {
        String scale = "com.vivo.videoeditorsdk.vendor.timelineeffect.scale";
        TimelineEffectManager manager = new TimelineEffectManager();
        // The scale effect first covers 0 to 10000 ms.
        manager.addTimelineEffectByPath(0, 10000, scale);
        // The same effect is added again at 2000 ms for 1000 ms; at 5000 ms, after that stretch,
        // the earlier effect's tail is expected to remain.
        manager.addTimelineEffect(2000, 1000, scale);
        TimelineEffect tail = manager.getTimelieEffectByTime(5000);
        assertNotNull(tail);
        assertEquals(scale, tail.getEffectName());
    }

    @Test
    public void localRunnerReportsTheTimeoutOfAPendingJob() {
        // The handler answers every message with -10, so getting -10 back would mean the job ran
        // before the wait ended.
        MessageHandler handler = new MessageHandler("pending", TaskRunner.create("pending", 0)) {
            @Override
            public int onMessageReceived(Message message) {
                return -10;
            }
        };
        // With a wait of 20, the expected result is -2, not the handler's -10.
        assertEquals(-2, new Message(1, handler).postAndWaitDone(0, 20));
    }

    @Test
    public void anInlineMessageReportsTheTimeoutOfAPendingJob() {
        MessageHandler handler = new MessageHandler("inline", TaskRunner.create("inline", 0)) {
            @Override
            public int onMessageReceived(Message message) {
                return -10;
            }
        };
        Message message = new Message(1, handler);
        // Setting flag 6 is the only difference from the previous test, and the same -2 is
        // expected.
        message.enableFlag(6);
        assertEquals(-2, message.postAndWaitDone(0, 20));
    }

    @Test
    public void movieWaterMarkOfAWideImageTakesItsWidthAcross() throws Exception {
        File png = File.createTempFile("mark", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The mark image is 200x100, twice as wide as it is tall.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MovieMeta.WaterMark mark = new MovieMeta.WaterMark(null, null);
        mark.paramChanged(new DataBlock.DataItem(MovieMeta.PARAM_WATER_MARK_NAME, 8), png.getAbsolutePath());
        // Rect takes left, top, right, bottom, so this is left 20, top 0, right 0, bottom 20.
        mark.paramChanged(new DataBlock.DataItem(MovieMeta.PARAM_OBJECT_RECT, 12), new Rect(20, 0, 0, 20));
        DataBlockList list = new DataBlockList(MovieMeta.BLOCK_TAG_WATER_MARK, null);
        // The same mark is added twice; only the first overlay in the project is checked.
        list.addToEnd(mark);
        list.addToEnd(mark);
        VideoProject project = new VideoProject();
        project.addMovieWaterMarkList(list, 1000, 500, 0);
        OverlayParameters placed = ((ImageOverlay) project.getOverlayItemList().get(0)).getCutParamters();
        // Both relative sizes are expected to be 0.4 for a 2:1 image in a 1000x500 project.
        assertEquals(0.4f, placed.getOverlayWidth(), 0.001f);
        assertEquals(0.4f, placed.getOverlayHeight(), 0.001f);
    }

    @Test
    public void voiceAudioEncoderAsksForInputOnceStarted() throws Exception {
        final CountDownLatch asked = new CountDownLatch(1);
        VoiceAudioEncoder encoder = new VoiceAudioEncoder();
        encoder.setStateListener(null, new CodecBufferListener() {
            @Override
            public boolean onInputBufferAvailable(MediaCodec mediaCodec, int index, ByteBuffer byteBuffer) {
                asked.countDown();
                return false;
            }

            @Override
            public void onOutputBufferAvailable(ByteBuffer byteBuffer, MediaCodec.BufferInfo info) {
            }

            @Override
            public void onOutputFormatChanged(MediaFormat format) {
            }
        });
        // The codec parameters are built with no fields set.
        encoder.config(new VMCodecParam.VMCodecParamBuilder().build());
        encoder.start();
        try {
            // After start, the encoder is expected to ask for input at least once within 5 s.
            assertTrue(asked.await(5, TimeUnit.SECONDS));
        } finally {
            // stop and then release run whether or not the wait succeeded.
            encoder.stop();
            encoder.release();
        }
    }

    @Test
    public void yuvHeaderHoldsOffsetsThenSize() {
        // setRect takes the size first and then the offsets.
        YuvMetaCreator creator = new YuvMetaCreator((short) 0).setRect(640, 480, 8, 4);
        creator.addYuvData(new byte[] {1}, 0);
        // ByteBuffer.wrap reads big-endian by default, so each short below is read high byte
        // first.
        ByteBuffer header = ByteBuffer.wrap(creator.getDataOS().toByteArray());
        // The offsets 8 and 4 are at bytes 12 and 14, before the size 640 x 480 at bytes 16 and
        // 18.
        assertEquals(8, header.getShort(12));
        assertEquals(4, header.getShort(14));
        assertEquals(640, header.getShort(16));
        assertEquals(480, header.getShort(18));
    }

    @Test
    @Config(shadows = TimedExtractor.class)
    public void waveFormOfDecodedPcmFollowsLoudness() throws Exception {
        File mp3 = File.createTempFile("song", ".mp3");
        mp3.deleteOnExit();
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1);
        // KEY_DURATION is in microseconds, so the track lasts 500 ms.
        format.setLong(MediaFormat.KEY_DURATION, 500000);
        // Passed through the stand-in decoder as 16-bit PCM: -120, -12000, 120, 12000, 120.
        ByteBuffer pcm = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        pcm.putShort((short) -120).putShort((short) -12000).putShort((short) 120).putShort((short) 12000).putShort((short) 120);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getAbsolutePath()), format, pcm.array());
        short[] gain = new short[4];
        // The call returns 0 and fills all four slots; samples of magnitude 120 give 0 and those
        // of 12000 give 255, whatever their sign.
        assertEquals(0, new WaveFormPcmGenerator(mp3.getAbsolutePath()).GeneratorAudioGain(4, 0, 500000, gain));
        assertArrayEquals(new short[] {0, 255, 0, 255}, gain);
    }

    @Test
    public void audioEncoderElementIsSetUpOnceItsCodecGivesItsFormat() throws Exception {
        KVSet pcm = new KVSet().set(22, VE.MEDIA_FORMAT_AUDIO_RAW).set(VE.paramIo(1, 6), new KVSet())
                .set(19, 48000).set(20, 2);
        AndroidEncoder encoder = new AndroidEncoder(0, VE.MEDIA_FORMAT_AUDIO_RAW);
        encoder.config().set(4, new DataPort(pcm, 0));
        // The loop polls for status 3 for up to 500 x 10 ms = 5 s.
        encoder.changeStatus(3, 1);
        try {
            for (int i = 0; i < 500 && encoder.status() != 3; i++) {
                Thread.sleep(10);
            }
            assertEquals(3, encoder.status());
        } finally {
            // changeStatus(8, 0) runs whether or not status 3 was reached.
            encoder.changeStatus(8, 0);
        }
    }

    @Test
    @Config(shadows = {AudioLibrary.class, ResamplerLibrary.class})
    public void audioDecoderElementIsSetUpOnceItsCodecGivesItsFormat() throws Exception {
        // Key 23 carries the 48 kHz stereo AAC MediaFormat.
        KVSet aac = new KVSet().set(22, VE.MEDIA_FORMAT_AUDIO_ENCODED_PACKET).set(VE.paramIo(1, 6), new KVSet())
                .set(23, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2));
        AndroidAudioDecoder decoder = new AndroidAudioDecoder(0);
        decoder.config().set(4, new DataPort(aac, 0));
        decoder.changeStatus(3, 1);
        try {
            for (int i = 0; i < 500 && decoder.status() != 3; i++) {
                Thread.sleep(10);
            }
            assertEquals(3, decoder.status());
        } finally {
            // changeStatus(8, 0) runs whether or not status 3 was reached.
            decoder.changeStatus(8, 0);
        }
    }

    @Test
    public void superResolutionDecoderHandsOnTheDecodedFrame() throws Exception {
        File mp4 = File.createTempFile("clip", ".mp4");
        mp4.deleteOnExit();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 2);
        format.setLong(MediaFormat.KEY_DURATION, 40000);
        // One 4x2 frame of 4:2:0 YUV, passed through the stand-in decoder.
        byte[] yuv = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // A 4x2 frame at 4:2:0 has 8 luma bytes and 2 + 2 chroma bytes, 12 in all, registered as
        // one sample of a 40 ms AVC track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getAbsolutePath()), format, yuv);
        MediaDecoder decoder = new MediaDecoder(mp4.getAbsolutePath(), true);
        decoder.start();
        MediaCodecFrame frame = null;
        try {
            // getDecoderData returns null until a frame is ready, so the loop waits up to 5 s.
            for (int i = 0; i < 500 && (frame = decoder.getDecoderData()) == null; i++) {
                Thread.sleep(10);
            }
            assertNotNull(frame);
            // Exactly bufferInfo.size bytes are read from the frame's buffer and must match the
            // registered sample.
            byte[] decoded = new byte[frame.bufferInfo.size];
            frame.mByteBuffer.get(decoded);
            assertArrayEquals(yuv, decoded);
        } finally {
            // stopDecoder runs even if no frame arrived.
            decoder.stopDecoder();
        }
    }

    @Test
    @Config(shadows = {AudioLibrary.class, ResamplerLibrary.class})
    public void previewAudioDecoderQueuesTheDecodedPcm() throws Exception {
        File m4a = File.createTempFile("music", ".m4a");
        m4a.deleteOnExit();
        // Four 16-bit stereo samples at the output rate, passed through the stand-in decoder.
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(m4a.getAbsolutePath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2), pcm);
        MediaCodecAudioDecoder decoder = new MediaCodecAudioDecoder(m4a.getAbsolutePath(), 0);
        decoder.setDurationMs(1000, 1000);
        decoder.setPlayTime(0, 1000);
        decoder.start();
        try {
            MediaFrame frame = decoder.getAudioFrame(4, 5000);
            // Four stereo 16-bit samples are 4 x 2 x 2 = 16 bytes.
            assertEquals(16, frame.size);
            assertArrayEquals(pcm, ((ByteBuffer) frame.mediaBuffer).array());
        } finally {
            // stop runs even if the frame check fails.
            decoder.stop();
        }
    }

    @Test
    public void exportAudioSourceHandsOnTheEncodedFrame() throws Exception {
        MediaCodecSource source = MediaCodecSource.createAudioSource(48000, 2);
        // Four 16-bit stereo samples, passed through the stand-in encoder.
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        MediaFrame frame = new MediaFrame(ByteBuffer.wrap(pcm), MediaFrame.FrameType.AudioPCM);
        // The frame spans all 16 bytes from offset 0.
        frame.set(0, pcm.length, 0, 0);
        // The frame is written before start.
        source.writeFrame(frame);
        source.start();
        try {
            // dequeFrame waits with a 5000 timeout argument for the encoded frame.
            MediaFrame encoded = source.dequeFrame(5000);
            assertNotNull(encoded);
            byte[] out = new byte[encoded.size];
            ((ByteBuffer) encoded.mediaBuffer).get(out);
            // The encoded bytes are expected to equal the 16 input bytes.
            assertArrayEquals(pcm, out);
        } finally {
            source.stop();
        }
    }

    @Test
    public void reverseRecorderWritesTheGopFramesToTheTarget() throws Exception {
        File yuv = File.createTempFile("temp_0", ".yuv");
        File mp4 = File.createTempFile("reversed", ".mp4");
        yuv.deleteOnExit();
        mp4.deleteOnExit();
        // One 4x2 frame of 4:2:0 YUV, passed through the stand-in encoder.
        byte[] yuvFrame = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        try (FileOutputStream out = new FileOutputStream(yuv)) {
            // The temp file holds exactly one 12-byte frame, as the GOP below expects.
            out.write(yuvFrame);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 2);
        // The input is declared as semi-planar YUV 4:2:0.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        final CountDownLatch finished = new CountDownLatch(1);
        ReverseRecorder recorder = new ReverseRecorder();
        recorder.setOutputFilePath(mp4.getAbsolutePath());
        recorder.setEncodeListener(new ReverseRecorder.EncodeListener() {
            @Override
            public void onFileReadComplete(String yuvFile) {
            }

            @Override
            public void onEncodeFinish() {
                finished.countDown();
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onProgressChange(long pts) {
            }
        });
        recorder.configure(format);
        recorder.start();
        try {
            // The GOP lists one frame at presentation time 0.
            recorder.encodeFile(new ReverseRecorder.VideoGOPData(yuv.getAbsolutePath(), Arrays.asList(0L), format), true);
            // onEncodeFinish counts the latch down; the output file must then hold exactly the
            // frame bytes.
            assertTrue(finished.await(5, TimeUnit.SECONDS));
            assertArrayEquals(yuvFrame, Files.readAllBytes(mp4.toPath()));
        } finally {
            // stop runs whether or not the encode finished.
            recorder.stop();
        }
    }

    /** The extractor's sample times: 1 ms for the first sample and 1 ms more for each advance. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * MediaExtractor reports sample times in microseconds, so 1000 here is 1 ms.
         */
        private long sampleTime = 1000;

        @Implementation
        protected boolean advance() {
            // The time moves on before delegating, so it grows by 1000 µs even when
            // super.advance() reports the end of the track.
            sampleTime += 1000;
            return super.advance();
        }

        @Implementation
        protected long getSampleTime() {
            return sampleTime;
        }
    }

    /** Stands in for the editor's native audio library, which the audio decoders' editor loads. */
    @Implements(AudioEditor.class)
    public static class AudioLibrary {
        /**
         * Replaces AudioEditor's static initialiser with an empty body, so nothing in it runs when
         * the class is loaded.
         */
        @Implementation
        protected static void __staticInitializer__() {
            // The library is loaded.
        }
    }

    /** Stands in for the same library's resampler: it loads, and each resampler's state is set up and freed. */
    @Implements(AudioResample.class)
    public static class ResamplerLibrary {
        /**
         * Replaces AudioResample's static initialiser with an empty body.
         */
        @Implementation
        protected static void __staticInitializer__() {
            // The library is loaded.
        }

        /**
         * native_setup and native_release are replaced with empty bodies, so creating and freeing
         * a resampler makes no native calls.
         */
        @Implementation
        protected void native_setup() {
        }

        @Implementation
        protected void native_release() {
        }
    }
}
