package hashing;

/**
 * One step of a field-by-field hash: the hash so far plus the float's hash, times the multiplier.
 */
public final class HashMixer {

    private HashMixer() {
    }

    public static int mixFloat(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
