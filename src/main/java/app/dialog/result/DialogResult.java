package app.dialog.result;

/**
 * Base of the results a sticker dialog or panel hands back to its screen.
 */
public abstract class DialogResult {
}
