/*
 * Selects the per-frame movie metadata handler for a movie version and feature type. createFeature
 * accepts only versions 3 to 6 and maps types 2, 3 and 4 to the soft, IC and ISP classes, passing
 * the version to each. Any other version or type yields null, so callers must check the result.
 */
package com.vivo.videoeditorsdk.stream.movie;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import com.vivo.videoeditorsdk.base.MediaData;

import java.nio.ByteBuffer;

public interface MovieNewFeature {
    public static MovieNewFeature createFeature(int version, int type) {
        if (version != 3 && version != 4
            && version != 5 && version != 6) {
            return null;
        }

        switch (type) {
            default:
                return null;
            case 2:
                return new MovieSoftFeatureImpl3(version);
            case 3:
                return new MovieICFeatureImpl3(version);
            case 4:
                return new MovieISPFeatureImpl(version);
        }
    }

    public void feedMeta(MovieManager manager, CaptureRequest.Builder requestBuilder, MovieMeta.ClipSegment clip,
            MovieMeta.VideoFrame clipFrame, MovieMeta.VideoFrame realtimeFrame, MediaData meta, Size streamSize);

    public int parseMetaToFrame(MovieMeta.ClipSegment clip, MovieMeta.VideoFrame clipFrame, ByteBuffer buf, int fieldFlags, MovieMeta.ObjectPositionAfterEIS cinemaLotObj, MovieMeta.ObjectPositionAfterEIS lotObj);

}
