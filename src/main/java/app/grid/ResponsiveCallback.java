/*
 * The subject watched by ResponsiveManager. It supplies an activity, or a context as fallback, and
 * its bind and layout hooks do nothing by default.
 */
package app.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface ResponsiveCallback {
    default void onBindResponsive(ResponsiveState responsiveState) {
    }

    default void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean unchanged) {
    }

    Activity getResponsiveSubject();

    default Context getResponsiveContext() {
        return null;
    }
}
