package androidx.core.view;

/** One set of window insets as the listeners see it; a reads its kinds. */
public final class f0_2 {
    /** Insets that are used up, so children get none. */
    public static final f0_2 b = new f0_2(WindowInsetsCompat.CONSUMED);

    public final d0_2 a;
    public final WindowInsetsCompat insets;

    public f0_2(WindowInsetsCompat insets) {
        this.insets = insets;
        this.a = new d0_2(insets);
    }

    /** The top system window inset, the status bar height. */
    public int d() {
        return insets.getSystemWindowInsetTop();
    }

    /** These insets with the system window insets used up. */
    public f0_2 e() {
        return new f0_2(insets.consumeSystemWindowInsets());
    }
}
