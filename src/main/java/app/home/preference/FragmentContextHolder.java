package app.home.preference;

import android.content.Context;

import androidx.fragment.app.G_2;

public final class FragmentContextHolder {
    public final Context context;

    /**
     * Stores the given fragment itself as the context, fixed after construction.
     */
    public FragmentContextHolder(G_2 fragment) {
        super();

        this.context = fragment;
    }

}
