package androidx.compose.ui.graphics;

/**
 * A colour packed into one long, boxed where it has to travel as an object. An sRGB colour keeps
 * its ARGB int in the upper 32 bits and colour space id 0 in the lowest six; 16L is the
 * unspecified colour.
 */
public final class PackedColor {

    /** Opaque black. */
    public static final long b = 0xFF000000L << 32;

    /** Opaque white. */
    public static final long c = 0xFFFFFFFFL << 32;

    /** Fully transparent black. */
    public static final long g = 0L;

    /** Read by hashCode() callers before hashing their colours; carries no value of its own. */
    public static int h_2;

    public final long a;

    public PackedColor(long value) {
        this.a = value;
    }

    /** The colour with its alpha replaced, rounded to the nearest of 256 steps. */
    public static long b(float alpha, long color) {
        int argb = (int) (color >>> 32);
        int alphaByte = (int) (alpha * 255.0f + 0.5f);
        long result = ((long) alphaByte << 24) | (argb & 0x00FFFFFFL);
        return result << 32;
    }

    /** Whether the two packed colours are the same. */
    public static boolean c(long first, long second) {
        return first == second;
    }

    /** Text form "Color(red, green, blue, alpha, colour space)", each component from 0 to 1. */
    public static String i(long color) {
        int argb = (int) (color >>> 32);
        float alpha = ((argb >>> 24) & 0xFF) / 255.0f;
        float red = ((argb >> 16) & 0xFF) / 255.0f;
        float green = ((argb >> 8) & 0xFF) / 255.0f;
        float blue = (argb & 0xFF) / 255.0f;
        return "Color(" + red + ", " + green + ", " + blue + ", " + alpha + ", sRGB IEC61966-2.1)";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PackedColor && ((PackedColor) obj).a == this.a;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.a);
    }

    @Override
    public String toString() {
        return i(this.a);
    }
}
