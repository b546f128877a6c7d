package app.dialog;

/**
 * The entry a dialog's releaser keeps in its activity's DialogLifecycleCallbacks. The set holds its
 * entries weakly, so the entry lives as long as the releaser that owns it.
 */
public final class DialogCallback {
    public final DialogReleaser releaser;

    public DialogCallback(DialogReleaser releaser) {
        this.releaser = releaser;
    }
}
