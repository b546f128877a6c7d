// Stands in for the media-effect SDK's encoder helpers (com.vivo.mediaeffectsdk, not in this tree
// and not served): AAC track formats, muxer file extensions and where a source path lives.
package com.vivo.mediaeffectsdk.common.utils;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;

public class EncoderUtils {

    /**
     * An AAC audio format with the given sample rate, channel count and AAC profile.
     */
    public static MediaFormat createAudioFormat(int sampleRate, int channels, int profile) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile > 0 ? profile : MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        return format;
    }

    /**
     * The file extension for a MediaMuxer output format, such as ".mp4".
     */
    public static String convertOutputFormatToFileExt(int outputFormat) {
        switch (outputFormat) {
            case MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM:
                return ".webm";
            case MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP:
                return ".3gp";
            case MediaMuxer.OutputFormat.MUXER_OUTPUT_HEIF:
                return ".heif";
            case MediaMuxer.OutputFormat.MUXER_OUTPUT_OGG:
                return ".ogg";
            default:
                return ".mp4";
        }
    }

    /**
     * True when the path names a file on storage; false for an asset name.
     */
    public static boolean isSDCardSource(Context context, String path) {
        return path != null && path.startsWith(File.separator) && new File(path).exists();
    }
}
