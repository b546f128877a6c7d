/*
 * Holds one snapshot of a spring-driven transform. createFull fills every field and marks isFull,
 * while createPartial sets only translation, pivot and Y scale.
 */
package app.animation5;

public final class SpringState {
    public float translationX;
    public float translationY;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    public float rotation;
    public float scaleX;

    /**
     * Tells a full snapshot from a partial one. In a partial state, scaleX and rotation keep the
     * float default 0 rather than 1, so check this before using them.
     */
    public boolean isFull = false;

    public SpringState() {
    }

    public static SpringState createFull(float translationX, float translationY, float pivotX, float pivotY, float rotation, float scaleX, float scaleY) {
        SpringState state = new SpringState();
        state.translationX = translationX;
        state.translationY = translationY;
        state.pivotX = pivotX;
        state.pivotY = pivotY;
        state.rotation = rotation;
        state.scaleX = scaleX;
        state.scaleY = scaleY;
        state.isFull = true;
        return state;
    }

    public static SpringState createPartial(float translationX, float translationY, float pivotX, float pivotY, float scaleY) {
        SpringState state = new SpringState();
        state.translationX = translationX;
        state.translationY = translationY;
        state.pivotX = pivotX;
        state.pivotY = pivotY;
        state.scaleY = scaleY;
        state.isFull = false;
        return state;
    }
}
