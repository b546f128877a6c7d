package app.theme.tws;

/**
 * The parts of the theme list page, one tab and page each: the themes from the server, always the
 * first, and the user's own custom themes.
 */
public enum PartCallback {
    Net,
    Custom
}
