package app.binding2;

import androidx.fragment.app.FragmentActivity;
/**
 * Adds no members beyond what FragmentActivity provides.
 */
public abstract class BaseFragment extends FragmentActivity {
}
