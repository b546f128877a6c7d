/*
 * Plain holder for one timed metadata sample: its bytes, timestamp, source track id and name, plus
 * movie-level information.
 */
package com.vivo.videoeditorsdk.media;

import com.vivo.videoeditorsdk.stream.movie.MovieMeta;

import java.nio.ByteBuffer;

/**
 * @ingroup video_editor_sdk_api
 * @brief 视频metadata数据结构
 */
public class MetaData {
    public ByteBuffer mData;
    public long mTimeStamp;
    public int mTrackId;
    public String mTrackName;
    //自定义一些码流信息
    public MovieMeta mMovieMeta;
}
