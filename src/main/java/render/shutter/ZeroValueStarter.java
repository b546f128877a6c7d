/*
 * On start, sets values[0] back to 0 whatever the kind, since both branches do the same. The array
 * is held by reference, so any other holder of the same array sees the reset.
 */
package render.shutter;

import app.animation6.StartListener;

public final class ZeroValueStarter implements StartListener {

    /** Selects the case body inside {@link #onStart()}. */
    public final int kind;
    public final float[] values;

    public ZeroValueStarter(float[] values, int kind) {
        this.kind = kind;
        this.values = values;
    }

    @Override
    public final void onStart() {
        switch (kind) {
            case 0: {
                values[0] = 0.0f;
                break;
            }
            default: {
                values[0] = 0.0f;
                break;
            }
        }
    }
}
