/*
 * Scans the platform's codec list and keeps, for each video MIME type, one hardware decoder, one
 * software-only decoder and one hardware encoder in three shared static maps. init walks every
 * codec, skips unnamed codecs and secure or low-latency variants, and sends each video type to
 * processEncoder or processDecoder depending on isEncoder. Those two methods decide whether a new
 * codec replaces the entry already stored for its type, so the result depends on the order the
 * platform lists codecs. The maps stay empty until init runs, and a second run adds to them
 * without clearing them first.
 */
package com.vivo.videoeditorsdk.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CodecInitializer {
    /**
     * Keyed by MIME type such as video/avc; each value holds the capabilities of the single codec
     * chosen for that type, and later codecs overwrite earlier ones unless the selection rules
     * below keep the earlier one.
     */
    static final ConcurrentHashMap<String, VideoCapabilitiesWrapper> mHardwareDecoderMap = new ConcurrentHashMap<>();
    static final ConcurrentHashMap<String, VideoCapabilitiesWrapper> mSoftwareDecoderMap = new ConcurrentHashMap<>();
    static final ConcurrentHashMap<String, VideoCapabilitiesWrapper> mHardwareEncoderMap = new ConcurrentHashMap<>();
    private static final String TAG = "CodecInitializer";

    public CodecInitializer() {
    }

    public static void init() {
        // MediaCodecList(1) is the ALL_CODECS listing, so codecs outside the regular set are
        // scanned too. Names are lowercased before the suffix checks, so a name ending in .SECURE
        // is skipped as well.
        for (MediaCodecInfo mediaCodecInfo : new MediaCodecList(1).getCodecInfos()) {
            if (!TextUtils.isEmpty(mediaCodecInfo.getName()) && !mediaCodecInfo.getName().toLowerCase().endsWith(".secure") && !mediaCodecInfo.getName().toLowerCase().endsWith(".low_latency") && !mediaCodecInfo.getName().toLowerCase().endsWith(".lowlatency")) {
                for (String type : mediaCodecInfo.getSupportedTypes()) {
                    // Audio and other types are ignored; a codec that lists several video types
                    // gets one map entry per type.
                    if (!TextUtils.isEmpty(type) && type.startsWith("video/")) {
                        if (mediaCodecInfo.isEncoder()) {
                            processEncoder(mediaCodecInfo, type);
                        } else {
                            processDecoder(mediaCodecInfo, type);
                        }
                    }
                }
            }
        }
        logMaps();
    }

    /**
     * Hardware decoders replace any earlier one for the same type unless the omx/c2 rule keeps it;
     * software-only decoders replace the stored one only when they exceed it in width, height or
     * frame rate.
     */
    private static void processDecoder(MediaCodecInfo mediaCodecInfo, String mimeType) {
        if (mediaCodecInfo.isHardwareAccelerated()) {
            ConcurrentHashMap<String, VideoCapabilitiesWrapper> decoderMap = mHardwareDecoderMap;
            if (decoderMap.containsKey(mimeType)) {
                VideoCapabilitiesWrapper existing = decoderMap.get(mimeType);
                int firstAPILevel = VideoEditorConfig.getFirstAPILevel();
                // Older devices keep an existing omx codec over c2, newer ones the reverse.
                String preferredTag = "omx";
                String otherTag = "c2";
                // A device whose first API level is 31 or higher prefers c2, at 30 or lower omx.
                // Example at level 31: stored c2.x.avc.decoder, new OMX.x.avc.decoder, the
                // lowercased new name contains omx, so the method returns without storing it.
                if (firstAPILevel > 30) {
                    preferredTag = "c2";
                    otherTag = "omx";
                }
                // Any other pairing, such as two codecs of the same family, lets the later codec
                // overwrite the entry.
                if (existing.mName.toLowerCase().contains(preferredTag) && mediaCodecInfo.getName().toLowerCase().contains(otherTag)) {
                    return;
                }
            }
        }
        VideoCapabilitiesWrapper wrapper = VideoCapabilitiesWrapper.newInstance(mediaCodecInfo);
        wrapper.mMimeType = mimeType;
        // Capabilities are taken for this MIME type specifically, because one codec reports
        // separate limits per type.
        wrapper.setVideoCapabilities(mediaCodecInfo.getCapabilitiesForType(mimeType).getVideoCapabilities());
        if (mediaCodecInfo.isHardwareAccelerated()) {
            mHardwareDecoderMap.put(mimeType, wrapper);
        }
        if (mediaCodecInfo.isSoftwareOnly()) {
            ConcurrentHashMap<String, VideoCapabilitiesWrapper> softwareMap = mSoftwareDecoderMap;
            if (softwareMap.containsKey(mimeType)) {
                VideoCapabilitiesWrapper existingSoftware = softwareMap.get(mimeType);
                // Keeps the stored decoder unless the new one is larger in at least one of width,
                // height or frame rate. Example: stored 1920x1080 at 60, new 4096x2160 at 30, the
                // width is larger, so the new one replaces it despite the lower frame rate.
                if (wrapper.mMaxWidth <= existingSoftware.mMaxWidth && wrapper.mMaxHeight <= existingSoftware.mMaxHeight && wrapper.mMaxFrameRate <= existingSoftware.mMaxFrameRate) {
                    return;
                }
            }
            softwareMap.put(mimeType, wrapper);
        }
    }

    /**
     * Only hardware AVC and HEVC encoders are kept; every other encoder is ignored. Names ending
     * in .encoder.hdr or .encoder.cq are dropped before any comparison.
     */
    private static void processEncoder(MediaCodecInfo mediaCodecInfo, String mimeType) {
        if (mediaCodecInfo.isHardwareAccelerated() && ("video/avc".equals(mimeType) || "video/hevc".equals(mimeType))) {
            if (mediaCodecInfo.getName().toLowerCase().endsWith(".encoder.hdr") || mediaCodecInfo.getName().toLowerCase().endsWith(".encoder.cq")) {
                return;
            }
            ConcurrentHashMap<String, VideoCapabilitiesWrapper> encoderMap = mHardwareEncoderMap;
            if (encoderMap.containsKey(mimeType)) {
                VideoCapabilitiesWrapper existing = encoderMap.get(mimeType);
                int firstAPILevel = VideoEditorConfig.getFirstAPILevel();
                // Older devices keep an existing omx codec over c2, newer ones the reverse.
                String preferredTag = "omx";
                String otherTag = "c2";
                // Same threshold as for decoders: first API level 31 or higher keeps a stored c2
                // encoder against an omx one, otherwise a stored omx encoder is kept against a c2
                // one.
                if (firstAPILevel > 30) {
                    preferredTag = "c2";
                    otherTag = "omx";
                }
                if (existing.mName.toLowerCase().contains(preferredTag) && mediaCodecInfo.getName().toLowerCase().contains(otherTag)) {
                    return;
                }
                VideoCapabilitiesWrapper candidate = VideoCapabilitiesWrapper.newInstance(mediaCodecInfo);
                // A stored encoder with a strictly larger max width times height stays; equal
                // areas let the new codec replace it. Example: stored 3840x2160 (8,294,400)
                // against new 1920x1080 (2,073,600) keeps the stored one.
                if (existing.mMaxWidth * existing.mMaxHeight > candidate.mMaxWidth * candidate.mMaxHeight) {
                    return;
                }
            }
            VideoCapabilitiesWrapper wrapper = VideoCapabilitiesWrapper.newInstance(mediaCodecInfo);
            wrapper.mMimeType = mimeType;
            wrapper.setVideoCapabilities(mediaCodecInfo.getCapabilitiesForType(mimeType).getVideoCapabilities());
            encoderMap.put(mimeType, wrapper);
        }
    }

    private static void logMaps() {
        // Only logs when debug logging is on; the maps are filled either way.
        if (Logger.getIsDebug()) {
            for (Map.Entry<String, VideoCapabilitiesWrapper> entry : mHardwareEncoderMap.entrySet()) {
                Logger.d(TAG, "mHardwareEncoderMap Key: " + entry.getKey() + ", Value: " + entry.getValue());
            }
            for (Map.Entry<String, VideoCapabilitiesWrapper> entry : mHardwareDecoderMap.entrySet()) {
                Logger.d(TAG, "mHardwareDecoderMap Key: " + entry.getKey() + ", Value: " + entry.getValue());
            }
            for (Map.Entry<String, VideoCapabilitiesWrapper> entry : mSoftwareDecoderMap.entrySet()) {
                Logger.d(TAG, "mSoftwareDecoderMap Key: " + entry.getKey() + ", Value: " + entry.getValue());
            }
        }
    }
}
