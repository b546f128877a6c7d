/*
 * Captures the generic type ArrayList<Long> for Gson, which type erasure otherwise hides.
 */
package com.android.vivo.tws.caltavo.utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class LongListTypeToken extends TypeToken<ArrayList<Long>> {
    public LongListTypeToken() {
    }
}
