package assistant;

/** Owner of a voice assistant session that an AssistantManager is built for. */
public interface AssistantListener {
}
