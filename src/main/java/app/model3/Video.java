/*
 * Holds a fixed video resource id plus settable strings: four video URLs for normal and night,
 * plain and third variants, and the bottom, top and earphone URLs, which setUrls assigns in one
 * call. It also carries a free flag.
 */
package app.model3;

public final class Video {
    public final int videoResId;
    public String videoUrlNormal, videoUrlNight, videoUrlThirdNormal, videoUrlThirdNight;
    public String bottomUrl, topUrl, earphoneUrl;

    public boolean flag;

    public Video(int videoResId) {
        this.videoResId = videoResId;
    }

    public final void setUrls(String bottomUrl, String topUrl, String earphoneUrl) {
        this.bottomUrl = bottomUrl;
        this.topUrl = topUrl;
        this.earphoneUrl = earphoneUrl;
    }

    @Override
    public final String toString() {
        return "Video{" +
                "mVideoResId=" + videoResId +
                ", coverResId=0" +
                ", videoUrlNormal='" + videoUrlNormal + '\'' +
                ", videoUrlNight='" + videoUrlNight + '\'' +
                ", videoUrlThirdNormal='" + videoUrlThirdNormal + '\'' +
                ", videoUrlThirdNight='" + videoUrlThirdNight + '\'' +
                ", bottomUrl=" + bottomUrl +
                ", topUrl=" + topUrl +
                ", earphoneUrl=" + earphoneUrl +
                '}';
    }
}
