package event;

/**
 * Base of the events posted when a theme changes.
 */
public class ThemeEventBase {
}
