package listener;

/**
 * Registered for the whole process with ContextUtils.addConfigListener while the application
 * runs, and removed again when it terminates.
 */
public class ConfigListener {
}
