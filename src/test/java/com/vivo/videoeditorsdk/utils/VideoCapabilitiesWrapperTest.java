/*
 * Robolectric test that builds HEVC codec capabilities for 3840x2160 at Main profile, level 5.1,
 * and passes them to VideoCapabilitiesWrapper.setVideoCapabilities. It checks that both the
 * maximum and the standard size come out as exactly 3840x2160.
 */
package com.vivo.videoeditorsdk.utils;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCapabilitiesWrapperTest {

    @Test
    public void codecReachingExactly4KGetsThe4KStandardSize() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 3840, 2160);
        MediaCodecInfo.CodecProfileLevel level51 = new MediaCodecInfo.CodecProfileLevel();
        level51.profile = MediaCodecInfo.CodecProfileLevel.HEVCProfileMain;
        level51.level = MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51;
        // The video capabilities come from this format's size and the single profile level.
        MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level51})
                .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                .build();
        VideoCapabilitiesWrapper wrapper = new VideoCapabilitiesWrapper();
        // The mime type is set on the field before the capabilities are passed in.
        wrapper.mMimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        wrapper.setVideoCapabilities(capabilities.getVideoCapabilities());
        assertEquals(3840, wrapper.mMaxWidth);
        assertEquals(2160, wrapper.mMaxHeight);
        // The standard size equals the maximum here because the codec reaches 4K exactly.
        assertEquals(3840, wrapper.mStandardWidth);
        assertEquals(2160, wrapper.mStandardHeight);
    }
}
