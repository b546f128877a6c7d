package font;

/** Told the result of a font request once it ends; reason is the failure code of the request. */
public interface FontCallback {
    void onResult(int reason);
}
