/*
 * A pair of two nullable objects, held in final fields, whose equality and hash depend on both
 * elements.
 */
package pool;

import java.util.Objects;

public final class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof Pair2) {
            Pair2 pair = (Pair2) obj;
            return Objects.equals(pair.first, this.first) && Objects.equals(pair.second, this.second);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Object obj = this.first;
        int hashCode = obj == null ? 0 : obj.hashCode();
        Object obj2 = this.second;
        // XOR of the two hashes with null counted as 0. (a,b) and (b,a) hash alike, and two equal
        // elements hash to 0.
        return hashCode ^ (obj2 != null ? obj2.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
