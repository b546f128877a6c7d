package thirdapp;

/** Told once when a theme resource apply finishes, with whether it succeeded. */
public interface ApplyResultCallback {
    void onResult(boolean success);
}
