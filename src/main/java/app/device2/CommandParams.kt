/*
 * Holds a command and its parameter string, passing 16 to BaseEvent.
 */
package app.device2

import event.BaseEvent

public class CommandParams(
    @JvmField val command: String,
    @JvmField val param: String
) : BaseEvent(16)
