package app.events;

/**
 * A command a subscriber listens for; the setting categories are the commands.
 */
public interface SettingsCommand {
}
