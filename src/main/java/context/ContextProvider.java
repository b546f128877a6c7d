/*
 * A CollapsibleView that also supplies the Android Context it runs in.
 */
package context;

import android.content.Context;

import ui.CollapsibleView;

public interface ContextProvider extends CollapsibleView {

    Context getContext();
}
