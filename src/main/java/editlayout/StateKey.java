/*
 * Mutable key whose equality and hash code use only index and alpha; flags is ignored, so keys
 * that differ only in flags are equal. Because alpha is compared with ==, a key with a NaN alpha
 * equals only itself.
 */
package editlayout;

import java.util.Objects;

public final class StateKey {
    public int index;
    public float alpha;
    public int flags;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof StateKey) {
                StateKey stateKey = (StateKey) obj;
                if (this.index == stateKey.index) {
                    return this.alpha == stateKey.alpha;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{Integer.valueOf(this.index), Float.valueOf(this.alpha)});
    }
}
