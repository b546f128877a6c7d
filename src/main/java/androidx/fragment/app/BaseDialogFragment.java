package androidx.fragment.app;

/**
 * Base of the app's fragments that show themselves as a dialog, such as the bottom sheets; the
 * subclasses build the dialog in onCreateDialog.
 */
public class BaseDialogFragment extends DialogFragment {
}
