/*
 * Stores one Context, passed in as the fragment argument, in a final field.
 */
package app.home.preference;

import android.content.Context;


public final class FragmentContextHolder {
    public final Context context;

    public FragmentContextHolder(Context fragment) {
        super();

        this.context = fragment;
    }

}
