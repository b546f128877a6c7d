/*
 * Provides the second sink that accepts app handlers and keeps nothing from them.
 */
package flow;

import handlers.AppHandlers;

public final class FlowStateTwo implements FlowSink {
    /**
     * Discards the handlers argument, leaving the instance stateless.
     */
    public FlowStateTwo(AppHandlers handlers) {}
}
