/*
 * Runnable that applies a spatial audio scene through ZendeDexUtil.setSpatialScenes when it runs;
 * openSpatial posts it, delayed, on the main-thread handler.
 */
package app.compat;

public final class SpatialScenesTask implements Runnable {

    /**
     * 所有 kind 都执行 setSpatialScenes
     */
    public final int kind;
    public final int scene;

    public SpatialScenesTask(int scene, int kind) {
        this.kind = kind;
        this.scene = scene;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                ZendeDexUtil.setSpatialScenes(scene);
                break;
        }
    }
}
