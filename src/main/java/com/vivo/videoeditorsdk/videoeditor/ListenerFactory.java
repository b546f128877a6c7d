package com.vivo.videoeditorsdk.videoeditor;

/**
 * Listener types a VideoFactory user can register besides VideoFactoryListener.
 */
public class ListenerFactory {
    /**
     * Told the encoder settings an export actually uses, once the encoders are set up.
     */
    public interface ExportParameterListener {
        void onEncodingParameter(String mime, int width, int height, int bitrate, int frameRate, int sampleRate);
    }
}
