/*
 * Marker event with no fields; its type alone is the signal.
 */
package app.bluetooth.event;

import com.vivo.sdklib.eventbus.TagBase;

public final class ReadyEvent extends TagBase {
}
