package holder;

import app.download.ThemeProcessor;

/**
 * The resource theme processor: keeps the apply state of the theme being applied, the path of its
 * resource file and the callback that gets the apply result.
 */
public final class ContentHolder implements ThemeProcessor {
    /** The ProcessResult of the current apply. */
    public Object state;
    /** Path of the theme resource file. */
    public Object path;
    /** The ApplyResultCallback told when the apply finishes. */
    public Object callback;
}
