/*
 * Chooses which processing element a pipeline should create for a given input format and requested
 * output format. createElement reads the input format from key 22 of the supplied config and tests
 * it and outFormatId against fixed values with VE.formatIs and VE.formatContain. It then hands off
 * to the private helpers for extractors, decoders, encoders and muxers, or builds movie,
 * raw-format and VideoFrcElement elements itself. dataFormatEqual decides whether a decoder is
 * still needed when input and output share a format bit. The class holds no state; each call
 * builds or looks up an element, or returns null when no branch matches.
 */
package com.vivo.videoeditorsdk.element;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.base.VEUtils;
import com.vivo.videoeditorsdk.utils.Logger;

public final class ElementManager {
    private static final String TAG = "ElementManager";

    /**
     * Returns AndroidVideoDecoder when the input format contains 1073741824, otherwise
     * AndroidAudioDecoder when it contains 536870912; a format with neither yields null, which
     * createElement passes straight back to its caller.
     */
    private static Element createDecoder(int usage, int inFormatId) {
        if (Logger.getIsDebug()) {
            LogJoiner.x(usage, "createDecoder,usage=", TAG);
        }
        return VE.formatContain(inFormatId, 1073741824) ? new AndroidVideoDecoder(usage) : VE.formatContain(inFormatId, 536870912) ? new AndroidAudioDecoder(usage) : null;
    }

    /**
     * Compares the element config with its input port's config. Main format and type must match.
     * Then, for domain 6, the values under keys 8, 9 and 21 must also match, and for domain 5
     * those under keys 19 and 20; any other domain needs only the format checks.
     */
    private static boolean dataFormatEqual(KVSet config, KVSet inPortConfig) {
        int mInFormatId = config.get(22, 0);
        int mInPortFormatId = inPortConfig.get(22, 0);
        if (VE.formatMain(mInFormatId) != VE.formatMain(mInPortFormatId) || VE.formatType(mInFormatId) != VE.formatType(mInPortFormatId)) {
            return false;
        }
        int domain = VE.formatDomain(mInFormatId);
        if (domain == 6) {
            int mInWidth = config.get(8, 0);
            int mInHeight = config.get(9, 0);
            int mInFrameRate = config.get(21, 0);
            // Each port lookup defaults to the element's own value, so a key the port config lacks
            // counts as equal: with 1920 under key 8 in config and no key 8 in the port, 1920 is
            // compared with itself and passes.
            if (mInWidth != inPortConfig.get(8, Integer.valueOf(mInWidth)).intValue() || mInHeight != inPortConfig.get(9, mInHeight).intValue() || mInFrameRate != inPortConfig.get(21, mInFrameRate).intValue()) {
                return false;
            }
        } else if (domain == 5) {
            int mInSampleRate = config.get(19, 0);
            int mInChannelCount = config.get(20, 0);
            if (mInSampleRate != inPortConfig.get(19, Integer.valueOf(mInSampleRate)).intValue() || mInChannelCount != inPortConfig.get(20, mInChannelCount).intValue()) {
                return false;
            }
        }
        return true;
    }

    // Picks the element that turns the configured input format into outFormatId.
    public static Element createElement(Element sender, int usage, int outFormatId, KVSet config) {
        int mInFormatId = config.get(22, 0);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "createElement inFormat=" + VEUtils.getFormatName(mInFormatId) + ",outForma=" + VEUtils.getFormatName(outFormatId));
        }
        // An outFormatId of 0 with an input matching Integer.MIN_VALUE gives an extractor;
        // MediaConverter puts exactly this input value into its extractor config.
        if (outFormatId == 0 && VE.formatIs(mInFormatId, Integer.MIN_VALUE)) {
            return createExtractor(usage);
        }
        // Outputs matching Integer.MIN_VALUE or containing 524288 go to the last else branch,
        // which ends in a decoder, muxer or encoder; all other outputs are handled here.
        if (!VE.formatIs(outFormatId, Integer.MIN_VALUE) && !VE.formatContain(outFormatId, 524288)) {
            if (VE.formatContain(outFormatId, 1082130432)) {
                if (VE.formatIs(mInFormatId, Integer.MIN_VALUE)) {
                    return createExtractor(usage);
                }
                if (VE.formatContain(mInFormatId, 4194304)) {
                    return createDecoder(usage, mInFormatId);
                }
                if (VE.formatContain(mInFormatId, 1048576)) {
                    return new RawFormat(usage);
                }
            } else if (!VE.formatContain(outFormatId, 545259520) && !VE.formatContain(outFormatId, 1048576)) {
                if (VE.formatContain(outFormatId, 4194304)) {
                    if (VE.formatIs(mInFormatId, Integer.MIN_VALUE)) {
                        return createExtractor(usage);
                    }
                    if (VE.formatContain(mInFormatId, 4194304)) {
                        // The port's own config is nested under VE.paramIo(1, 6). Without it,
                        // config is compared with itself, which always passes, so no decoder is
                        // made and the method falls through to null.
                        KVSet inPortConfig = (KVSet) config.get(VE.paramIo(1, 6));
                        if (!dataFormatEqual(config, inPortConfig != null ? inPortConfig : config)) {
                            return createDecoder(usage, mInFormatId);
                        }
                    } else if (VE.formatContain(mInFormatId, 8388608) || VE.formatContain(mInFormatId, 1048576)) {
                        return createEncoder(usage, mInFormatId);
                    }
                }
            } else {
                if (VE.formatIs(mInFormatId, Integer.MIN_VALUE)) {
                    return createExtractor(usage);
                }
                if (VE.formatContain(mInFormatId, 4194304)) {
                    return createDecoder(usage, mInFormatId);
                }
                // Usage flag 19, an input matching 1082130432 or 1073872896 and output 1074790400
                // select the movie element. An existing sub-element named "movie" on sender is
                // reused, so sender must not be null here.
                if (VE.flagIsOn(usage, 19) && (VE.formatIs(mInFormatId, 1082130432) || VE.formatIs(mInFormatId, 1073872896)) && VE.formatIs(outFormatId, 1074790400)) {
                    Element it = sender.findSub("movie");
                    if (it == null) {
                        // Flag 20 picks MovieCameraEffect, whose output port carries format
                        // 1074790400; otherwise a MovieEffect is created.
                        if (VE.flagIsOn(usage, 20)) {
                            return new MovieCameraEffect(usage);
                        }
                        it = new MovieEffect(usage);
                    }
                    return it;
                }
                // Flag 27 with these formats selects a VideoFrcElement, again reusing a
                // "video-frc" sub-element of sender when one exists.
                if (VE.flagIsOn(usage, 27) && (VE.formatIs(mInFormatId, 276824064) || VE.formatIs(mInFormatId, 1082130432)) && VE.formatIs(outFormatId, 1074790400)) {
                    Element it2 = sender.findSub("video-frc");
                    if (it2 == null) {
                        return new VideoFrcElement(usage);
                    }
                    return it2;
                }
            }
        } else {
            if (VE.formatIs(mInFormatId, Integer.MIN_VALUE)) {
                return createExtractor(usage);
            }
            if (VE.formatContain(mInFormatId, 4194304)) {
                KVSet inPortConfig3 = (KVSet) config.get(VE.paramIo(1, 6));
                // When the formats match nothing is decoded, so the result is the sub-element
                // sender.findSub(5) returns, or a new AVMuxer when there is none.
                if (!dataFormatEqual(config, inPortConfig3 != null ? inPortConfig3 : config)) {
                    return createDecoder(usage, mInFormatId);
                }
                Element it = sender.findSub(5);
                if (it == null) {
                    it = createMuxer(usage);
                }
                return it;
            }
            // Inputs containing 8388608 or 1048576 get an AndroidEncoder built with the input
            // format.
            if (VE.formatContain(mInFormatId, 8388608) || VE.formatContain(mInFormatId, 1048576)) {
                return createEncoder(usage, mInFormatId);
            }
        }
        // Reached when no branch matched, for example an output containing 1082130432 with an
        // input that contains none of the tested values; callers must handle null.
        return null;
    }

    private static Element createEncoder(int usage, int inFormatId) {
        if (Logger.getIsDebug()) {
            LogJoiner.x(usage, "createEncoder,usage=", TAG);
        }
        return new AndroidEncoder(usage, inFormatId);
    }

    private static Element createExtractor(int usage) {
        if (Logger.getIsDebug()) {
            LogJoiner.x(usage, "createExtractor,usage=", TAG);
        }
        return new AVExtractor(usage);
    }

    private static Element createMuxer(int usage) {
        if (Logger.getIsDebug()) {
            LogJoiner.x(usage, "createMuxer,usage=", TAG);
        }
        return new AVMuxer(usage);
    }
}
