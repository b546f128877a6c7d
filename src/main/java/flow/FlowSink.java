/*
 * Declares a marker interface in this package that widens the controller construct listener type.
 */
package flow;

/**
 * Adds no members, so any implementation only has to satisfy the parent listener interface.
 */
public interface FlowSink extends ControllerConstructListener {
}
