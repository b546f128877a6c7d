package app.binding2;

import androidx.fragment.app.G_2;

/**
 * Adds no members beyond what G_2 provides.
 */
public abstract class BaseFragment extends G_2 {
}
