package flow;

/**
 * Something that emits events into a flow.
 */
public interface Emitter {
}
