/*
 * Resolves a country code by trying system properties first, then the telephony network country
 * ISO, then the system locale, then the caller's default. It takes the first non-empty result and
 * uppercases it.
 */
package com.vivo.vivotwslibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.os.ConfigurationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.util.Locale;

public class CountryCodeUtil {
    private static final String TAG = "CountryCodeUtil";
    private static final String DEFALUT_COUNTRYCODE_NONE = "NONE";

    public static String getCountryCode(Context content, String defaultCode) {
        String code;

        code = getCountryCodeByProperties();
        if (TextUtils.isEmpty(code)) {
            code = getCountryCodeBySim(content);
        }
        if (TextUtils.isEmpty(code)) {
            code = getCountryCodeByLocaleConfig();
        }
        if (TextUtils.isEmpty(code)) {
            code = defaultCode;
        }
        // toUpperCase uses the default locale. "N" comes back only when every source is empty and
        // defaultCode is null; an empty defaultCode returns "".
        return code != null ? code.toUpperCase() : "N";
    }

    private static String getCountryCodeByProperties() {
        String code = VivoUtils.getProp("ro.product.country.region");
        if (TextUtils.isEmpty(code)) {
            code = VivoUtils.getProp("ro.product.customize.bbk");
        }
        VOSManager.i(TAG, "getCountryCodeByProperties: code = " + code);
        return code;
    }

    private static String getCountryCodeBySim(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the ISO code of the registered network, not of the SIM card. It can be empty,
        // for example with no service, which sends getCountryCode on to the locale step.
        String code = telephonyManager.getNetworkCountryIso();
        VOSManager.i(TAG, "getCountryCodeBySim: code = " + code);
        return code;
    }

    private static String getCountryCodeByLocaleConfig() {

        Locale l;
        String code;

        try {
            // Any failure reading the first locale of the system configuration falls back to the
            // JVM default locale.
            l =  ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        }catch (Exception e){
            l = Locale.getDefault();
        }

        code = l != null ? l.getCountry() : null;
        VOSManager.i(TAG, "getCountryCodeByLocaleConfig: code = " + code);
        return code;
    }

}
