/*
 * Immutable lookup key made of a level, a scene and three flags (hdr, night, vibrancy), used as
 * the map key in ParamTable. Equality and hashing cover all five fields, so two keys built from
 * the same arguments find the same entry.
 */
package app.gesture;

public final class ParamKey {
    public final boolean hdr;
    public final boolean night;
    public final boolean vibrancy;
    public final int level;
    public final int scene;

    public ParamKey(int level, int scene, boolean hdr, boolean night, boolean vibrancy) {
        this.hdr = hdr;
        this.night = night;
        this.vibrancy = vibrancy;
        this.level = level;
        this.scene = scene;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ParamKey)) return false;
        ParamKey other = (ParamKey)object;
        if (this.hdr != other.hdr) return false;
        if (this.night != other.night) return false;
        if (this.vibrancy != other.vibrancy) return false;
        if (this.level != other.level) return false;
        if (this.scene != other.scene) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds each field with multiplier 31, with booleans as 0 or 1; e.g. hdr=false,
        // night=true, vibrancy=false, level=2, scene=0 gives ((1*31+0)*31+2)*31+0 = 29853.
        return ((((this.hdr ? 1 : 0) * 31 + (this.night ? 1 : 0)) * 31 + (this.vibrancy ? 1 : 0)) * 31 + this.level) * 31 + this.scene;
    }

    @Override
    public final String toString() {
        int scene = this.scene;
        StringBuilder builder = new StringBuilder("Key{hdr=").append(this.hdr).append(",night=").append(this.night).append(",vibrancy=")
                .append(this.vibrancy).append(",level=").append(this.level).append(",scene=");
        return androidx.activity.StringConcatHelpers.n(scene, builder, "}");
    }
}
