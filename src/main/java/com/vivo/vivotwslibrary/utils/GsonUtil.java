/*
 * Wraps one shared Gson instance. parseJson returns null for null JSON or on any parse or type
 * error, leaving only a printed stack trace.
 */
package com.vivo.vivotwslibrary.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static Gson gson = new Gson();

    public  static <T> T parseJson(String json,Class<T> t){
        try {
            return gson.fromJson(json, t);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String gsonToString(Object object){
        if(gson!=null){
            return gson.toJson(object);
        }
        return null;
    }
}
