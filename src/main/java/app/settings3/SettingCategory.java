/*
 * Lists the settings categories as constants that also serve as settings commands.
 */
package app.settings3;

import app.events.SettingsCommand;

public enum SettingCategory implements SettingsCommand {
    CONNECTION,
    FEATURES,
    DEVICE_INFORMATION,
    UPGRADE,
    VOICE_UI,
    ANC,
    EARBUD,
    HANDOVER,
    TRANSPORT_INFORMATION,
    BLUETOOTH,
    DEBUG
}
