package data.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.commonbase.bean.TwsConfig;

import java.util.List;

/**
 * Stores a config's RSSI list as one JSON text column and reads it back.
 */
public final class RssiDataConverter {

    public static final Gson GSON = new Gson();

    private RssiDataConverter() {
    }

    public static List<TwsConfig.TwsConfigBean.RssiDataBean> fromString(String json) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, new TypeToken<List<TwsConfig.TwsConfigBean.RssiDataBean>>() { }.getType());
    }
}
