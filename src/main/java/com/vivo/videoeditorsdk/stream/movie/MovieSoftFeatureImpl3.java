/*
 * Feature variant for factory type 2 with no behavior: onFeedMeta leaves the capture request
 * untouched, and both parse methods report success with 0 without reading or moving buf.
 */
package com.vivo.videoeditorsdk.stream.movie;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import com.vivo.videoeditorsdk.base.MediaData;

import java.nio.ByteBuffer;

public class MovieSoftFeatureImpl3 extends MovieFeature3 {
    private static final String TAG = "MovieSoftFeatureImpl3";

    public MovieSoftFeatureImpl3(int version) {
        mMovieVersion = version;
    }

    @Override
    public void onFeedMeta(MovieManager manager, CaptureRequest.Builder requestBuilder, MovieMeta.ClipSegment clip,
            MovieMeta.VideoFrame clipFrame, MovieMeta.VideoFrame realtimeFrame, MediaData meta, Size streamSize) {

    }

    /**
     * Returning 0 without consuming bytes means the fields that fieldFlags selects are not skipped
     * here.
     */
    @Override
    public int parsePreMetaToFrame(MovieMeta.ClipSegment clip, MovieMeta.VideoFrame clipFrame, ByteBuffer buf, int fieldFlags, MovieMeta.ObjectPositionAfterEIS cinemaLotObj, MovieMeta.ObjectPositionAfterEIS lotObj) {
        //not implement
        return 0;
    }

    @Override
    public int parseAfterMetaToFrame(MovieMeta.ClipSegment clip, MovieMeta.VideoFrame clipFrame, ByteBuffer buf, int fieldFlags, MovieMeta.ObjectPositionAfterEIS cinemaLotObj, MovieMeta.ObjectPositionAfterEIS lotObj) {
        //not implement
        return 0;
    }
}
