package app.download;

/**
 * A resource theme processor that a theme apply is run for; the apply use case hands its result
 * back to it when the apply completes.
 */
public interface ThemeProcessor {
}
