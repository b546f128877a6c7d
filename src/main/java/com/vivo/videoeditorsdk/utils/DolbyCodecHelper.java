/*
 * Classifies and picks Dolby Vision codecs by name and sets the transfer they output. Names are
 * matched against fixed string sets that the static block builds. The support checks and the
 * decoder lookup instead query the platform MediaCodecList with a 1280x720 Dolby Vision format.
 * For one device name read from VideoEditorConfig, several methods take a separate path: other
 * decoder names count as Dolby, every non-null name needs DPU, and no transfer Bundle is sent. The
 * int overload of getDolbyDecoderName maps a type to a MIME type and delegates to the String
 * overload, and the three-argument setDolbyDecoderTransfer falls back to the two-argument one.
 */
package com.vivo.videoeditorsdk.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;

import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DolbyCodecHelper {
    /**
     * Decoder names that getDolbyDecoderName(String) accepts whatever the MIME type; the static
     * block also copies them into DOLBY_CODEC_LIST.
     */
    static final Set<String> DOLBY_DECODER_LIST = new HashSet<>(Arrays.asList(
        "c2.mtk.chdr.decoder",
        "c2.dolby.vision.decoder"
    ));

    /**
     * Union of DOLBY_DECODER_LIST and the names added below, filled once at class load;
     * isDolbyVisionCodec checks membership in it on every device except the special one.
     */
    static final Set<String> DOLBY_CODEC_LIST = new HashSet<>();
    static {
        // Copied first so both sets hold the decoder names; the HashSet drops any duplicates.
        DOLBY_CODEC_LIST.addAll(DOLBY_DECODER_LIST);
        DOLBY_CODEC_LIST.add("c2.dolby.encoder.hevc");
        DOLBY_CODEC_LIST.add("c2.dolby.decoder.avc");
        DOLBY_CODEC_LIST.add("c2.dolby.decoder.hevc");
        DOLBY_CODEC_LIST.add("c2.dolby.decoder.avc.secure");
        DOLBY_CODEC_LIST.add("c2.dolby.decoder.hevc.secure");
        DOLBY_CODEC_LIST.add("c2.dolby.avc-hevc.decoder");
        DOLBY_CODEC_LIST.add("c2.dolby.avc-hevc.decoder.secure");
    }

    /**
     * 根据类型选择杜比解码器：4 为 AVC，5 为 HEVC，其它返回空串。
     */
    public static String getDolbyDecoderName(int type) {
        // Any type other than 4 or 5 keeps the empty string, and a lookup that finds nothing also
        // returns it, so the two outcomes look the same to callers.
        String decodeName = "";
        if (type == 4) {
            decodeName = getDolbyDecoderName("video/avc");
        } else if (type == 5) {
            decodeName = getDolbyDecoderName("video/hevc");
        }
        return decodeName;
    }

    /**
     * 是否为杜比的视频编解码器
     * @param decodeName
     * @return
     */
    public static boolean isDolbyVisionCodec(String decodeName) {
        // Null is never a Dolby codec. On the special device only the four listed names count and
        // DOLBY_CODEC_LIST is not consulted, so c2.dolby.decoder.avc returns false there but true
        // elsewhere.
        if (decodeName != null) {
            if ("DPD2106".equalsIgnoreCase(VideoEditorConfig.getDeviceName())) {
                if ("OMX.qcom.video.decoder.avc".equals(decodeName) || "OMX.qcom.video.decoder.avc.secure".equals(decodeName) || "OMX.qcom.video.decoder.hevc".equals(decodeName) || "OMX.qcom.video.decoder.hevc.secure".equals(decodeName)) {
                    return true;
                }
            } else {
                if (DOLBY_CODEC_LIST.contains(decodeName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * codec 是否为需要 DPU 处理的 dv 解码器。
     * @param decodeName
     * @return
     */
    public static boolean isDolbyVisionCodecForDpu(String decodeName) {
        if (decodeName != null) {
            // On that device any non-null name returns true whatever the codec; elsewhere only the
            // two exact DV decoder names qualify.
            if ("DPD2106".equalsIgnoreCase(VideoEditorConfig.getDeviceName())) {
                return true;
            } else if ("c2.qti.dv.decoder".equals(decodeName) || "c2.qti.dv.decoder.secure".equals(decodeName)){
                return true;
            }
        }
        return false;
    }

    /**
     * 硬件是否支持杜比解码。
     * @return
     */
    public static boolean isSupportDolbyDecoder() {
        // The 1280x720 format is only a probe, and findDecoderForFormat returns null when no codec
        // in ALL_CODECS can handle it.
        MediaFormat dvFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION, 1280, 720);
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        String decodeName = mediaCodecList.findDecoderForFormat(dvFormat);
        return decodeName != null;
    }

    /**
     * 硬件是否支持杜比编码。
     * @return
     */
    public static boolean isSupportDolbyEncoder() {
        // Same probe as isSupportDolbyDecoder but asks for an encoder; a new MediaCodecList is
        // built on each call.
        MediaFormat dvFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION, 1280, 720);
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        String encodeName = mediaCodecList.findEncoderForFormat(dvFormat);
        return encodeName != null;
    }

    /**
     *
     * @param decoder
     * @param hdrType 0 sdr，1 hlg
     * @return
     */
    public static MediaCodec setDolbyDecoderTransfer(MediaCodec decoder, int hdrType) {
        // On the special device the decoder is returned untouched. An hdrType other than 0 or 1
        // still reaches setParameters, with an empty Bundle.
        if (decoder != null && !"DPD2106".equalsIgnoreCase(VideoEditorConfig.getDeviceName())) {
            Bundle params = new Bundle();
            if (hdrType == 0) {
                params.putString("vendor.dolby.codec.transfer.value", "transfer.sdr.normal");
            } else if (hdrType == 1) {
                params.putString("vendor.dolby.codec.transfer.value", "transfer.hlg");
            }
            decoder.setParameters(params);
        }
        return decoder;
    }

    /**
     * 按解码类型设置解码器属性。
     * @param decoder
     * @param decodeType 0 sdr，2 DPU
     * @return
     */
    public static MediaCodec setDolbyDecoderTransfer(MediaCodec decoder, MediaFormat mediaFormat, int decodeType) {
        if (decoder != null) {
            // Only a decoder named exactly c2.qti.dv.decoder goes through the format. decodeType 2
            // sets the playback-mode key to 1, 0 sets the transfer request, and any other value
            // changes nothing. These lines only edit mediaFormat, not the decoder itself.
            if ("c2.qti.dv.decoder".equals(decoder.getName())) {
                if (decodeType == 2) {
                    mediaFormat.setInteger("vendor.ext-dec-playback-mode.value", 1);
                } else if (decodeType == 0) {
                    mediaFormat.setInteger("color-transfer-request", 3); //bt709/sdr
                }
                return decoder;
            } else {
                // Every other decoder takes the Bundle path with decodeType reused as hdrType, so
                // 0 requests SDR, 1 requests HLG, and 2 sends an empty Bundle.
                return setDolbyDecoderTransfer(decoder, decodeType);
            }
        }
        return decoder;
    }


    /**
     *根据mimeType，选择对于杜比的解码器。
     * @param mimeType "video/avc"  "video/hevc"
     * @return
     */
    public static String getDolbyDecoderName(String mimeType) {
        // The probe format is used only on the special-device path below.
        MediaFormat dvFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION, 1280, 720);
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
        String decodeName = "";
        // On the special device the platform's own Dolby Vision decoder is returned at once; if
        // none exists, the name scan still runs.
        if ("DPD2106".equalsIgnoreCase(VideoEditorConfig.getDeviceName())) {
            String dvDecoderName = mediaCodecList.findDecoderForFormat(dvFormat);
            if (dvDecoderName != null) {
                return dvDecoderName;
            }
        }
        // The loop never breaks, so the last match in getCodecInfos order wins. For example, if
        // c2.dolby.decoder.hevc and then c2.dolby.vision.decoder are listed, video/hevc returns
        // the latter. The DV name and DOLBY_DECODER_LIST names match any mimeType, even null.
        for (MediaCodecInfo mediaCodecInfo : mediaCodecInfos) {
            if ("c2.dolby.decoder.avc".equals(mediaCodecInfo.getName()) && MediaFormat.MIMETYPE_VIDEO_AVC.equals(mimeType)) {
                decodeName = mediaCodecInfo.getName();
            } else if ("c2.dolby.decoder.hevc".equals(mediaCodecInfo.getName()) && MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
                decodeName = mediaCodecInfo.getName();
            } else if("c2.qti.dv.decoder".equals(mediaCodecInfo.getName())) {
                decodeName = mediaCodecInfo.getName();
            } else if (DOLBY_DECODER_LIST.contains(mediaCodecInfo.getName())) {
                decodeName = mediaCodecInfo.getName();
            }
        }
        return decodeName;
    }
}
