/*
 * Provides one of two sinks that take app handlers but ignore them.
 */
package flow;

import handlers.AppHandlers;

public final class FlowStateOne implements FlowSink {
    /**
     * Does not store the handlers argument, so instances hold no state.
     */
    public FlowStateOne(AppHandlers handlers) {}
}
