/*
 * Holds a log tag equal to this class's fully qualified name, plus one shared raw list.
 */
package com.vivo.service.settings;

import java.util.ArrayList;

public abstract class SettingsConstants {
    public static final String TAG = SettingsConstants.class.getName();
    public static final ArrayList entries = new ArrayList();
}
