/*
 * Maps hover positions onto scenes by keeping, for each scene, the hot spot rects of its targets
 * and one bounding rect that covers them all. onMapChanged rebuilds both maps from the incoming
 * target map. The lookups, findSceneAt for a point and getNextScene for a target's hot spot, only
 * read sceneBounds, so they find nothing until a map change has been delivered. Lookups walk a
 * HashMap, so where bounds overlap, the scene that wins depends on iteration order.
 */
package app.hover;

import android.graphics.Rect;

import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.base.HoverShadowView;
import com.vivo.widget.hover.view.TargetView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HoverSceneManager extends Scene {
    /**
     * Scene to the hot spot rects of its targets, refilled on every non-null map change.
     */
    public final HashMap<Scene, List<Rect>> sceneTargets = new HashMap<>();
    /**
     * Scene to the union of its target rects; only scenes with at least one rect get an entry.
     */
    public final HashMap<Scene, Rect> sceneBounds = new HashMap<>();

    @Override 
    public final void bindShadow(int i, int i2, int i3, int i4, HoverShadowView hoverShadow) {
        // The lookup result is discarded; the shadow moves by a tenth of the first two arguments
        // on top of its current translation, so i=30, i2=-20 gives +3 px in x and -2 px in y.
        findSceneAt(i3, i4);
        hoverShadow.setTranslationX(hoverShadow.getTranslationX() + (i * 0.1f));
        hoverShadow.setTranslationY(hoverShadow.getTranslationY() + (i2 * 0.1f));
    }

    @Override 
    public final boolean canTransitionTo(int i, int i2, Scene scPointer2) {
        // An explicitly given scene takes priority; otherwise the scene whose bounds contain the
        // point decides, and a point outside every bound yields false.
        if (scPointer2 != null) {
            return scPointer2.canTransitionTo(i, i2, scPointer2);
        }
        Scene scPointer = findSceneAt(i, i2);
        if (scPointer != null) {
            return scPointer.canTransitionTo(i, i2, scPointer);
        }
        return false;
    }

    @Override 
    public final long getDuration(TargetView view) {
        // Every target gets 150 ms; the scene lookup has no effect on the result.
        getNextScene(view);
        return 150L;
    }

    @Override 
    public final Scene getNextScene(TargetView targetView) {
        Rect hotSpot = targetView.getHotSpot();
        Scene scene = null;
        Iterator<Map.Entry<Scene, Rect>> it = sceneBounds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Scene, Rect> next = it.next();
            scene = next.getKey();
            // Rect.contains(Rect) needs the hot spot to lie wholly inside the bounds, so a partial
            // overlap does not match.
            if (next.getValue().contains(hotSpot)) {
                return scene;
            }
        }
        // When no bounds contain the hot spot, the last entry visited is returned; null comes back
        // only when sceneBounds is empty.
        return scene;
    }

    @Override 
    public final float[] getScaleFactors(TargetView targetView) {
        // Both branches give 0.05 on each axis, so the factor does not depend on the scene found.
        return getNextScene(targetView) != null ? new float[]{0.05f, 0.05f} : new float[]{0.05f, 0.05f};
    }

    @Override 
    public final List<TargetView> getTargets() {
        return null;
    }

    @Override 
    public final void onMapChanged(ConcurrentHashMap<Object, List<TargetView>> concurrentHashMap) {
        // A null map leaves both maps as they were.
        if (concurrentHashMap == null) {
            return;
        }
        this.sceneTargets.clear();
        for (Map.Entry<Object, List<TargetView>> entry : concurrentHashMap.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                // The scene comes from the first target of each list; if two entries resolve to
                // the same scene, the one visited later replaces the earlier rects.
                Scene scene = entry.getValue().get(0).getScene();
                List<TargetView> value = entry.getValue();
                if (scene != null && value != null) {
                    // The list is pushed into the scene before getTargets is read, so the rects
                    // reflect what the scene holds after the update.
                    scene.updateTargets(value);
                    // each target is kept as its hot spot rect
                    List<Rect> rects = new java.util.ArrayList<>();
                    for (TargetView target : scene.getTargets()) {
                        rects.add(target.getHotSpot());
                    }
                    this.sceneTargets.put(scene, rects);
                }
            }
        }
        // Bounds are rebuilt only after every target rect is collected, so scenes absent from the
        // new map drop out of both maps.
        this.sceneBounds.clear();
        // merge each scene's target rects into one bounding rect
        for (Map.Entry<Scene, List<Rect>> entry2 : this.sceneTargets.entrySet()) {
            Scene key = entry2.getKey();
            List<Rect> value2 = entry2.getValue();
            if (value2 != null && !value2.isEmpty()) {
                Rect rect2 = value2.get(0);
                int i = rect2.left;
                int i2 = rect2.top;
                int i3 = rect2.right;
                int i4 = rect2.bottom;
                Iterator<Rect> it = value2.iterator();
                while (it.hasNext()) {
                    Rect next = it.next();
                    // Example: (0,0,10,10) and (5,-2,20,8) merge to (0,-2,20,10).
                    i = Math.min(i, next.left);
                    i2 = Math.min(i2, next.top);
                    i3 = Math.max(i3, next.right);
                    i4 = Math.max(i4, next.bottom);
                }
                this.sceneBounds.put(key, new Rect(i, i2, i3, i4));
            }
        }
    }

    @Override 
    public final void updateTargets(List<TargetView> list) {
    }

    public final Scene findSceneAt(int i, int i2) {
        for (Map.Entry<Scene, Rect> entry : this.sceneBounds.entrySet()) {
            // Rect.contains(x, y) includes the left and top edges but not the right and bottom, so
            // bounds (0,0,10,10) miss the point (10,5).
            if (entry.getValue().contains(i, i2)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
