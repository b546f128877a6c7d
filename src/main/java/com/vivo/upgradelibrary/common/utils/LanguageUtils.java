/*
 * Picks a language code: a non-empty code from the bridge's ILanguageCode provider wins. Otherwise
 * the library's string resource is used, provided LanguageCodeHelper is bundled.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.interfaces.ILanguageCode;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;

import language.LanguageCodeHelper;

public abstract class LanguageUtils {
  public static String getLanguageCode() {
    BridgeConfig bridge = ModuleBridgeHolder.config;
    ILanguageCode languageCodeSupport = bridge.languageCode;
    // getLanguageCode is called twice, once to test and once to return, so the provider should
    // give the same value each time.
    if (languageCodeSupport != null && !TextUtils.isEmpty(languageCodeSupport.getLanguageCode())) {
      return languageCodeSupport.getLanguageCode();
    }
    Context context = bridge.getContext();
    boolean overseas = ExtendUtils.isOverseas;
    try {
      // only checks that the language code class is bundled
      if (!TextUtils.isEmpty(LanguageCodeHelper.class.getName())) {
        Logger2.debug("ExtendUtils", "LanguageCode class find");
      }
    } catch (Throwable e) {
      Logger2.error("ExtendUtils", "LanguageCode class not find");
      // An empty string is returned when LanguageCodeHelper is not bundled, before the resource is
      // read.
      return "";
    }
    // The code comes from the upgrade_language resource, resolved through the bridge context.
    return context.getString(R.string.upgrade_language);
  }
}
