/*
 * Receives a SettingsBitmapBean when it is first loaded and again when it changes.
 */
package app.melrilia;

public interface BitmapBeanListener {
    void onBitmapBeanLoaded(SettingsBitmapBean settingsBitmapBean);

    void onBitmapBeanUpdated(SettingsBitmapBean settingsBitmapBean);
}
