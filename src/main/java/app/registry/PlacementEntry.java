/*
 * Records one effect and the slot it was attached in, holding the effect weakly so it can be
 * collected.
 */
package app.registry;

import java.lang.ref.WeakReference;

public final class PlacementEntry {
    public final WeakReference effectRef;
    public final int placement;

    public PlacementEntry(BaseCanvasEffect baseCanvasEffect, int i) {
        this.effectRef = new WeakReference(baseCanvasEffect);
        this.placement = i;
    }
}
