/*
 * Holds a path and a melriLiaUrl under a fixed kind that picks how equality, hashing and text
 * output behave. With kind 1, it equals a Pair2 whose first and second match path and melriLiaUrl,
 * with null matching null. It then hashes as the XOR of the two string hashes, null counting as 0.
 * Other kinds fall back to identity.
 */
package app.model3;

import pool.Pair2;

public final class AudioPair {

    public final int kind;
    public String path;
    public String melriLiaUrl;

    public AudioPair(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean equals(Object o) {
        switch (kind) {
            default: return super.equals(o);
            case 1: {
                if (o instanceof Pair2) {
                    final Pair2 p = (Pair2) o;
                    return (p.first == path || (p.first != null && p.first.equals(path)))
                            && (p.second == melriLiaUrl
                            || (p.second != null && p.second.equals(melriLiaUrl)));
                }
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        switch (kind) {
            default: return super.hashCode();
            case 1: return (path == null ? 0 : path.hashCode())
                    ^ (melriLiaUrl == null ? 0 : melriLiaUrl.hashCode());
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            // Kind 0 prints the Audio{...} form; every other kind, kind 1 included, prints
            // Pair{...}.
            default: return "Pair{" + path + " " + melriLiaUrl + "}";
            case 0: return "Audio{mPath='" + path + "', melriLiaUrl='" + melriLiaUrl + "'}";
        }
    }
}
