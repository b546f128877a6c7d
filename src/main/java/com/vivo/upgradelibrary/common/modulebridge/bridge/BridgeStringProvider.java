package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Bridge for string
 *
 */
public interface BridgeStringProvider {
    /**
     * Get the default string
     * @return String
     */
    String getDefaultString();

    /**
     * @param resName String, the string name
     * @return String, the string value
     */
    String getString(String resName);

    /**
     * @param resNames String, the string names
     * @return String, the string value
     */
    String getStrings(String... resNames);
}
