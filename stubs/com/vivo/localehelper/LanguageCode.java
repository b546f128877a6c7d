// Stand-in for the vendor locale helper library, which is not on the class path. It names the
// current locale the way localized asset folders are named: language_COUNTRY, such as en_US.
package com.vivo.localehelper;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageCode {

    /**
     * The folder name for the context's first locale. Chinese is told apart by script as well as
     * by country: traditional script without a country maps to zh_TW, and without either to
     * zh_CN. Other languages without a country give the language alone.
     */
    public static String matchLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(language) && TextUtils.isEmpty(country)) {
            country = "Hant".equals(locale.getScript()) ? "TW" : "CN";
        }
        if (TextUtils.isEmpty(country)) {
            return language;
        }
        return language + "_" + country;
    }
}
