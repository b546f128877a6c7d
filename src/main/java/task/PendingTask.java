package task;

/**
 * A send that GaiaPlugin queues instead of sending at once, while the plugin is on hold or still
 * has earlier sends waiting.
 */
public final class PendingTask {
}
