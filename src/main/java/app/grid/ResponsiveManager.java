/*
 * Keeps the current ResponsiveState for one subject and tells that subject when the state is set
 * up or may have changed. attachSubject stores the subject and builds the state from its activity,
 * or from its context when there is no activity. It then records window and device in lastState
 * and calls onBindResponsive. handleConfigurationChange saves the old window and device, rebuilds
 * the state the same way, and calls onResponsiveLayout with a flag saying whether both stayed
 * equal; without an attached subject it has nothing to call.
 */
package app.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.media.DeviceScreenShortcuts;

public final class ResponsiveManager {
    /**
     * Only window and device are copied into lastState; its other fields stay at their defaults.
     */
    public final ResponsiveState lastState = new ResponsiveState();
    public ResponsiveState responsiveState;
    public ResponsiveCallback subject;

    public final void handleConfigurationChange(Configuration configuration) {
        // The snapshot must be taken before the rebuild below, or the comparison would see the new
        // values on both sides.
        ResponsiveState responsiveState = this.responsiveState;
        Activity activity = null;
        if (responsiveState != null) {
            this.lastState.window = responsiveState.window;
            this.lastState.device = this.responsiveState.device;
        }
        ResponsiveCallback responsiveCallback = this.subject;
        Activity activity2 = responsiveCallback == null ? null : responsiveCallback.getResponsiveSubject();
        if (activity2 != null) {
            ResponsiveCallback responsiveCallback2 = this.subject;
            if (responsiveCallback2 != null) {
                activity = responsiveCallback2.getResponsiveSubject();
            }
            this.responsiveState = DeviceScreenShortcuts.w(activity);
        } else {
            ResponsiveCallback responsiveCallback3 = this.subject;
            Context responsiveContext = responsiveCallback3 == null ? null : responsiveCallback3.getResponsiveContext();
            if (responsiveContext != null) {
                this.responsiveState = DeviceScreenShortcuts.e(responsiveContext);
            }
        }
        ResponsiveState responsiveState2 = this.responsiveState;
        ResponsiveCallback responsiveCallback4 = this.subject;
        if (responsiveCallback4 != null) {
            // For example, an old window 2 and device 1 with a new window 2 and device 1 gives
            // true; a null state always gives false.
            responsiveCallback4.onResponsiveLayout(configuration, responsiveState2, responsiveState2 != null && responsiveState2.window == this.lastState.window && responsiveState2.device == this.lastState.device);
        }
    }

    public final void attachSubject(ResponsiveCallback responsiveCallback) {
        this.subject = responsiveCallback;
        Activity activity = responsiveCallback == null ? null : responsiveCallback.getResponsiveSubject();
        if (activity != null) {
            this.responsiveState = DeviceScreenShortcuts.w(activity);
        } else {
            ResponsiveCallback responsiveCallback2 = this.subject;
            Context responsiveContext = responsiveCallback2 == null ? null : responsiveCallback2.getResponsiveContext();
            if (responsiveContext != null) {
                this.responsiveState = DeviceScreenShortcuts.e(responsiveContext);
            }
        }
        ResponsiveState responsiveState = this.responsiveState;
        if (responsiveState != null) {
            this.lastState.window = responsiveState.window;
            this.lastState.device = this.responsiveState.device;
        }
        ResponsiveCallback responsiveCallback3 = this.subject;
        if (responsiveCallback3 != null) {
            responsiveCallback3.onBindResponsive(responsiveState);
        }
    }
}
