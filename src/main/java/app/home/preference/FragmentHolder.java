/*
 * Mutable holder whose public Context field stays null until assigned.
 */
package app.home.preference;

import android.content.Context;

public final class FragmentHolder {
    public Context fragment;
}
