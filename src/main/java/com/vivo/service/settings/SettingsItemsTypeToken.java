package com.vivo.service.settings;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 类型适配
 */
public final class SettingsItemsTypeToken extends TypeToken<List<? extends GameInfo>> {
}
