package startup;

/** Told once whether the initialisation it waits for succeeded. */
public interface InitCallback {
    void onInitialized();

    void onInitFailed();
}
