package androidx.core.view;

/** One set of window insets as the listeners see it; a reads its kinds. */
public final class WindowInsetsWrapper {
    /** Insets that are used up, so children get none. */
    public static final WindowInsetsWrapper b = new WindowInsetsWrapper(WindowInsetsCompat.CONSUMED);

    public final InsetsTypeReader a;
    public final WindowInsetsCompat insets;

    public WindowInsetsWrapper(WindowInsetsCompat insets) {
        this.insets = insets;
        this.a = new InsetsTypeReader(insets);
    }

    /** The top system window inset, the status bar height. */
    public int d() {
        return insets.getSystemWindowInsetTop();
    }

    /** These insets with the system window insets used up. */
    public WindowInsetsWrapper e() {
        return new WindowInsetsWrapper(insets.consumeSystemWindowInsets());
    }
}
