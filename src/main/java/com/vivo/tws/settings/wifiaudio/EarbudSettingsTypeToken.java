/*
 * Gson type token that captures EarbudSettings as the target type when deserializing.
 */
package com.vivo.tws.settings.wifiaudio;

import com.google.gson.reflect.TypeToken;
import com.vivo.tws.bean.EarbudSettings;

public final class EarbudSettingsTypeToken extends TypeToken<EarbudSettings> {
}
