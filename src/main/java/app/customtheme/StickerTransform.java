/*
 * Value describing where one sticker overlay sits: its id, center point, scale, rotation and flip
 * state. It has value equality and a readable text form.
 */
package app.customtheme;

import androidx.activity.StringConcatHelpers;

import hashing.HashMixer;

public final class StickerTransform {
    public final float centerX;
    public final float centerY;
    public final boolean isFlipped;
    public final long overlayId;
    public final float rotation;
    public final float scale;

    public StickerTransform(long j, float f, float f2, float f3, float f4, boolean z) {
        this.overlayId = j;
        this.centerX = f;
        this.centerY = f2;
        this.scale = f3;
        this.rotation = f4;
        this.isFlipped = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StickerTransform)) {
            return false;
        }
        StickerTransform stickerTransform = (StickerTransform) obj;
        // Floats are compared with Float.compare rather than ==, so NaN equals NaN and 0.0f
        // differs from -0.0f.
        if (this.overlayId != stickerTransform.overlayId || Float.compare(this.centerX, stickerTransform.centerX) != 0 || Float.compare(this.centerY, stickerTransform.centerY) != 0 || Float.compare(this.scale, stickerTransform.scale) != 0 || Float.compare(this.rotation, stickerTransform.rotation) != 0 || this.isFlipped != stickerTransform.isFlipped) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The fields are chained in the same order as in equals, starting from the overlay id's
        // hash times 31, with each step passing 31 to HashMixer.mixFloat. The flip hash is added
        // last. Any field added to equals must be added here too.
        return Boolean.hashCode(this.isFlipped) + HashMixer.mixFloat(this.rotation, HashMixer.mixFloat(this.scale, HashMixer.mixFloat(this.centerY, HashMixer.mixFloat(this.centerX, Long.hashCode(this.overlayId) * 31, 31), 31), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("StickerTransform(overlayId=");
        sb.append(this.overlayId);
        sb.append(", centerX=");
        sb.append(this.centerX);
        sb.append(", centerY=");
        sb.append(this.centerY);
        sb.append(", scale=");
        sb.append(this.scale);
        sb.append(", rotation=");
        sb.append(this.rotation);
        sb.append(", isFlipped=");
        // After the builder ends with "isFlipped=", the flip flag and the closing parenthesis are
        // passed to StringConcatHelpers.u.
        return StringConcatHelpers.u(sb, this.isFlipped, ')');
    }
}
