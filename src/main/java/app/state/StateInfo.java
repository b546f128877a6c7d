/*
 * Immutable pair of an integer id and an enabled flag.
 */
package app.state;

public final class StateInfo {
    public final boolean enabled;

    public final int id;

    public StateInfo(int i, int i2, boolean z) {
        this.id = i2;
        this.enabled = z;
    }
}
