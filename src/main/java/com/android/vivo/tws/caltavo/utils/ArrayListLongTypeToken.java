/*
 * Gson type token that captures ArrayList<Long>, so a JSON array can be read back as a typed list
 * of longs.
 */
package com.android.vivo.tws.caltavo.utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ArrayListLongTypeToken extends TypeToken<ArrayList<Long>> {
    public ArrayListLongTypeToken() {
    }
}
