/*
 * Value holder for a sticker list together with the image width and height used to compose it,
 * with value equality.
 */
package app.customtheme;

import androidx.activity.StringConcatHelpers;

import com.vivo.commonbase.video.StickerComposeInfo;

import java.util.List;

public final class StickerComposeData {
    public final int imageHeight;
    public final int imageWidth;
    public final List<StickerComposeInfo> stickerInfos;

    /**
     * The constructor takes width, height and then the list, an order that differs from both the
     * fields and toString.
     */
    public StickerComposeData(int i, int i2, List<StickerComposeInfo> list) {
        this.stickerInfos = list;
        this.imageWidth = i;
        this.imageHeight = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof StickerComposeData) {
            StickerComposeData stickerComposeData = (StickerComposeData) obj;
            // Equality uses List.equals, so the same stickers in a different order are not equal.
            if (this.stickerInfos.equals(stickerComposeData.stickerInfos) && this.imageWidth == stickerComposeData.imageWidth && this.imageHeight == stickerComposeData.imageHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Feeds the list hash times 31 and the width through StringConcatHelpers.d, then adds the
     * height hash. Any field added to equals must be added here too.
     */
    public final int hashCode() {
        return Integer.hashCode(this.imageHeight) + StringConcatHelpers.d(this.imageWidth, this.stickerInfos.hashCode() * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("StickerComposeData(stickerInfos=");
        sb.append(this.stickerInfos);
        sb.append(", imageWidth=");
        sb.append(this.imageWidth);
        sb.append(", imageHeight=");
        // At this point the builder reads StickerComposeData(stickerInfos=[...], imageWidth=W,
        // imageHeight=. The height and the closing parenthesis are passed to
        // StringConcatHelpers.r.
        return StringConcatHelpers.r(sb, this.imageHeight, ')');
    }
}
