package app.autocheck;

/**
 * An OTA manager that can run upgrades silently in the background.
 */
public interface SmartOtaManager {
    void setSilentInstall(boolean value);
}
