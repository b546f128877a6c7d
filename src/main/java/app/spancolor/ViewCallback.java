/*
 * Declares three callback hooks whose defaults do nothing, so implementers override only what they
 * need.
 */
package app.spancolor;

import android.view.View;

public interface ViewCallback {
    default void onViewEvent(int event, View view) {
    }

    default void onIdle() {
    }

    default void onReset() {
    }
}
