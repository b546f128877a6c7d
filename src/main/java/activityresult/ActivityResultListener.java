package activityresult;

/**
 * A listener kept by a settings fragment in its list of activity result listeners; the fragment
 * walks the list in onActivityResult.
 */
public interface ActivityResultListener {
}
