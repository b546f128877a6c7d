package app.home.preference;

import androidx.fragment.app.G_2;

/**
 * Mutable holder; the fragment field may be reassigned and is null until set.
 */
public final class FragmentHolder {
    public G_2 fragment;
}
