/*
 * Shares one default-configured Gson instance through a static field.
 */
package app.json2;

import com.google.gson.Gson;

public abstract class GsonHolder {
    public static final Gson gson = new Gson();
}
