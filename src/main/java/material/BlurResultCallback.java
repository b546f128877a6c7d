package material;

/**
 * Told whether a blurred background could be applied.
 */
public interface BlurResultCallback {
    void onBlurResult(boolean success);
}
