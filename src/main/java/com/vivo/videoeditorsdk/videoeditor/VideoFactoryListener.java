/*
 * Callbacks an editor uses to report events: content and state changes, playback, seeking,
 * encoding progress and results, thumbnail caching, fast preview and audio peak levels. Methods
 * with empty default bodies are optional for implementers.
 */
package com.vivo.videoeditorsdk.videoeditor;

import com.vivo.videoeditorsdk.stream.movie.FocusPoint;

import java.util.LinkedList;

public interface VideoFactoryListener {

    void onContentChanged();

    void onPlayFail(int errorCode, int playerState);

    void onEncodingDone(boolean success, int encodeState);

    void onStateChange(int oldState, int newState);

    void onClipInfoDone();

    void onPlayStart();

    void onPlayEnd();

    void onSetTimeDone(int time);

    void onSetTimeFail(int time);
    void onSetTimeIgnored();

    void onTimeChange(int time);

    void onEncodingProgress(int value, int encodeState);

    void onProgressThumbnailCaching(int index, int totalNum);

    void onFastPreviewStartDone(int effectsStartTimeMs, int effectsEndTimeMs, int effectId);

    default void onUpdateEffectDone() {
    }

    void onPreviewPeakMeter(int left, int right);

    default void onMovieFocusPointChanged(int index, LinkedList<FocusPoint> focusPoints) {

    }

    default void onCameraStateChanged(int state) {
    }

    void onFastPreviewTimeDone(int state);

    void onFastPreviewStopDone(int state);

    void onFirstFrameShown();

    void onSeekStateChanged(boolean end);

    void onCheckDirectExport(int state);

    /**
     * Path-carrying overload; its default is empty and does not call the two-argument
     * onEncodingDone, so implementers override whichever form is invoked.
     */
    default void onEncodingDone(boolean success, int encodeState, String path) {

    }
}
