/*
 * Callback for two responses: noise control values with the changed mode, and a zendeDex value
 * with its scene.
 */
package com.vivo.service.settings;

/**
 * 设置回调
 */
public interface SettingsCallback {
    void onNoiseControlResponse(int noiseModeConfig, int reduceNoiseModelConfig, int transparentConfig, int changedMode);

    void onZendeDexResponse(int zendeDex, int scene);
}
