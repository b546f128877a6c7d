package flow;

/**
 * An event that the flow emitters pass on; the flow sinks are such events.
 */
public interface ControllerConstructListener {
}
