package event;

/**
 * What was done to a theme; carried by {@link ThemeActionEvent}.
 */
public enum ThemeAction {
    DELETE
}
