/*
 * Declares the playback side of the editor: initialising with a context and a VMEditorView plus
 * either a VMResource or a String, controlling play, pause, resume, seek and range, per-clip
 * audio, speed, flip and cover settings, timing and size queries, clip list edits, and thumbnail
 * and frame capture. Only signatures are given, so every behaviour and return code belongs to the
 * implementing class.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.editor.api.entity.input.VMClip;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.api.entity.listener.ClipBitmapListener;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMPlayerListener;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMThumbnailsListener;
import com.vivo.videoeditorsdk.editor.api.entity.output.VMThumbnailsConfig;
import com.vivo.videoeditorsdk.editor.api.view.VMEditorView;
import com.vivo.videoeditorsdk.editor.base.ClipCompositionParams;
import com.vivo.videoeditorsdk.editor.base.ClipInfo;
import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.layer.VideoThumbnailDecodThread;

public interface IVMPlayer {
    /**
     * The two init overloads differ only in their second argument, and both return an int.
     */
    int init(Context context, VMResource resource, VMEditorView editorView);

    int init(Context context, String extent, VMEditorView editorView);

    void setPlayListener(VMPlayerListener playListener);

    void enableCanvasRatio(VMEditorView editorView, boolean needInitView);

    void release();

    boolean isInit();

    void startPlay();

    void stopPlay();

    void seekTo(long toPositionMs);

    boolean isPlaying();

    long getPositionMs();

    void setPlayRange(long startTimeMs, long endTimeMs);

    long getDurationMs();

    void pausePlay();

    void resumePlay();

    boolean isIntonationEnable(int itemIndex);

    void setChangeIntonation(int itemIndex, boolean intonationable);

    /**
     * setOriginalVolume comes in three forms: one volume for everything, one per item index, or an
     * array of volumes.
     */
    void setOriginalVolume(float volume);

    void setOriginalVolume(int itemIndex, float volume);

    void setOriginalVolume(float[] volume);

    void setFlipHorizon(int itemIndex, boolean needFlipX);

    void setVideoSpeed(int itemIndex, float speed);

    void setVideoSpeedAll(float speed);

    void setCoverByIndexAndTime(int itemIndex, int timeMs);

    void setVideoCover(int timeMs);

    /**
     * The clip timing getters return ints, while getDurationMs and getPositionMs for the whole
     * timeline return longs.
     */
    int getClipStartTime(int itemIndex);

    int getClipEndTime(int itemIndex);

    int getClipDuration(int itemIndex);

    float getClipSpeed(int itemIndex);

    int getClipDurationExcludeSpeed(int itemIndex);

    int getClipWidth(int itemIndex);

    int getClipHeight(int itemIndex);

    void addClip(int index, VMClip vmClip);

    void updateClip(VMClip clip, int index);

    /**
     * The deprecated form takes two ints; the overload below takes the VMClip itself and an index.
     */
    @Deprecated
    void removeClip(int itemIndex, int index);

    void removeClip(VMClip clip, int index);

    void sortClip(int firstIndex, int secondIndex, VMClip vmClip);

    Bitmap getCurrentFrame();

    int getClipTransitionPeriods(int itemIndex);

    TransformParameters getTransformParams(int itemIndex);

    ClipCompositionParams getClipCompositionParams(int itemIndex);

    /**
     * Takes the file path, a frame count, an interval in milliseconds, an output config and a
     * listener, and returns the VideoThumbnailDecodThread object.
     */
    VideoThumbnailDecodThread getVideoThumbnail(String mediaFilePath, int numOfFrame, int timeIntervalMs, VMThumbnailsConfig output, VMThumbnailsListener thumbListener);

    /**
     * Three clipFastSeekTo overloads exist; the longest adds an int isOnTouched rather than a
     * boolean.
     */
    void clipFastSeekTo(int itemIndex, int timeMs, int startTimeMs, int endTimeMs);

    void clipFastSeekTo(int itemIndex, int timeMs);

    void clipFastSeekTo(int itemIndex, int timeMs, int startTimeMs, int endTimeMs, int isOnTouched);


    void setBitmapListener(ClipBitmapListener bitmapListener);

    void playBackTimeLine(int startTimeMs, int endTimeMs);


    void pausePlayerOnLeave();

    void resumePlayerOnResume();

    ClipInfo getSupportedClipInfo(String clipPath);
}
