/*
 * Reads platform system properties through reflection, resolving the hidden SystemProperties class
 * once at class load.
 */
package com.vivo.upgradelibrary.common.utils;

public abstract class SystemPropertyReader {
  public static final Class systemPropertiesClass;

  static {
    Class spClass = null;
    try {
      spClass = Class.forName("android.os.SystemProperties");
    } catch (ClassNotFoundException ignored) {
    }
    systemPropertiesClass = spClass;
  }

  /**
   * Returns "" for an unset key or on any failure. If the class wasn't found, the field is null
   * and the resulting exception is caught the same way.
   */
  public static String get(String key) {
    try {
      return (String) systemPropertiesClass.getMethod("get", String.class, String.class).invoke(null, key, "");
    } catch (Exception e) {
      return "";
    }
  }
}
