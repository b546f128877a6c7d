package event;

/**
 * Posted when an action is done to the theme with the given id.
 */
public class ThemeActionEvent extends ThemeEventBase {
    public final int themeId;
    public final ThemeAction action;

    public ThemeActionEvent(int themeId, ThemeAction action) {
        this.themeId = themeId;
        this.action = action;
    }
}
