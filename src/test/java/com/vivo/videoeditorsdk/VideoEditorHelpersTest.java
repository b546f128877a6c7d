package com.vivo.videoeditorsdk;

import com.igo.ses.AudioConfiguration;
import com.igo.ses.IgoSoundSeparation;
import com.igo.ses.MixWeights;
import com.vivo.superRes.engine;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.superresolution.a_2;

import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The string joins keep the callers' argument orders, the super-resolution stand-in scales a frame
 * up three times, and the sound-separation stand-in passes PCM through in order.
 */
public class VideoEditorHelpersTest {

    @Test
    public void joinsFollowCallerOrder() {
        assertEquals("/a/learning/normal", StringUtils2.joinPath("/a/learning", "/", "normal"));
        assertEquals("05", StringUtils2.withPrefix(5, "0"));
        assertEquals("imei=X&vercode=7&device=", StringUtils2.newQueryBuilder("imei=", 7, "X", "&vercode=", "&device=").toString());
        assertEquals("Item{v='x'}", StringUtils2.appendAndBuild(new StringBuilder("Item{v='"), "x", "'}"));
        assertEquals("***@mail.com", StringUtils2.appendFrom(4, new StringBuilder("***"), "user@mail.com"));
        assertEquals("c", StringUtils2.getFromEnd(1, Arrays.asList("a", "b", "c")));
        assertEquals("model_3", a_2.d(3, "model_"));
        assertEquals("pkg = p, action = ", a_2.k("pkg = ", "p", ", action = ").toString());
        assertTrue(StringUtils2.isBlank("  "));
    }

    @Test
    public void superResolutionTriplesEachSide() {
        int[] outWidth = new int[1];
        int[] outHeight = new int[1];
        engine.getOutputSize(4, 2, outWidth, outHeight);
        assertEquals(12, outWidth[0]);
        assertEquals(6, outHeight[0]);
        long handle = engine.superResInit(30, 3, new int[]{4, 2}, new int[]{12, 6});
        byte[] frame = new byte[12 * 6 * 3 / 2];
        Arrays.fill(frame, 0, 4 * 2, (byte) 200);
        Arrays.fill(frame, 4 * 2, 4 * 2 * 3 / 2, (byte) 128);
        assertEquals(0, engine.superResExcute(handle, frame));
        for (int i = 0; i < 12 * 6; i++) {
            assertEquals(200, frame[i] & 0xFF);
        }
        for (int i = 12 * 6; i < frame.length; i++) {
            assertEquals(128, frame[i] & 0xFF);
        }
        engine.superResRelease(handle);
    }

    @Test
    public void separationPassesPcmThrough() throws Exception {
        File license = File.createTempFile("lic", ".bin");
        IgoSoundSeparation mixer = IgoSoundSeparation.createInstance(license.getPath(), license.getPath(), license.getPath());
        assertEquals(0, mixer.configure(new AudioConfiguration(48000, 2, android.media.AudioFormat.ENCODING_PCM_16BIT, 1)));
        mixer.setMixWeight(new MixWeights());
        ByteBuffer input = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        input.putShort((short) 100).putShort((short) -100).putShort((short) 300).putShort((short) -300).flip();
        mixer.queueInput(input);
        mixer.queueEndOfStream();
        ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(8, mixer.getOutput(out));
        assertEquals(300, out.getShort(4));
        assertEquals(-2, mixer.getOutput(out));
        assertTrue(mixer.isEnded());
        assertNull(IgoSoundSeparation.createInstance(null, null, null));
        license.delete();
    }
}
