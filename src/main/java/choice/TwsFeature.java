/*
 * Lists device features, each tied to a fixed string id.
 */
package choice;

public enum TwsFeature {
    BATTERY("battery"),
    NOISE_CONTROL("twsconn_noice_reduction"),
    SPATIAL_AUDIO("twsconn_spatial_audio"),
    SPATIAL_AUDIO_3D("twsconn_3d_panorama_audio"),
    UPGRADE("tws_upgrade_status"),
    FIND_EARPHONE("twsconn_find_earphone"),
    DEEPX_AUDIO_EFFECT("twsconn_deepx_effect"),
    LISTENING_MODE("twsconn_listening_mode");

    private String mId;

    TwsFeature(String id) {
        this.mId = id;
    }

    public final String getId() {
        return this.mId;
    }

    @Override // java.lang.Enum
    public final String toString() {
        return this.mId;
    }
}
