// Stand-in for the ROM's android.media.AudioFeatures (audio features set and read as key=value
// parameter strings), which Robolectric's android-all lacks. It passes the strings to the
// AudioManager's parameters.
package android.media;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioFeatures {
    public static final String KEY_RETURN = "return";
    public static final String KEY_STATE = "state";
    public static final String VALUE_OK = "ok";

    private final AudioManager audioManager;

    public AudioFeatures(Context context, Object handler, Object listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Sets the features the string names; returns 0. */
    public int setAudioFeature(String keyValuePairs, Object extra) {
        audioManager.setParameters(keyValuePairs);
        return 0;
    }

    /** The feature values for the keys the string names, as a parameter string. */
    public String getAudioFeature(String keys, Object extra) {
        return audioManager.getParameters(keys);
    }

    /**
     * A tag and its parameters, written "tag;key=value;key=value". A string without "=" in its
     * first part is read as the tag.
     */
    public static class TagParameters {
        private String tag;
        private final Map<String, String> values = new LinkedHashMap<>();

        public TagParameters(String text) {
            if (text == null) {
                return;
            }
            for (String part : text.split(";")) {
                int index = part.indexOf('=');
                if (index < 0) {
                    if (tag == null && !part.isEmpty()) {
                        tag = part;
                    }
                } else {
                    values.put(part.substring(0, index), part.substring(index + 1));
                }
            }
        }

        public void put(String key, Object value) {
            values.put(key, String.valueOf(value));
        }

        public String get(String key) {
            return values.get(key);
        }

        public int getInt(String key, int defaultValue) {
            String value = values.get(key);
            try {
                return value == null ? defaultValue : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(tag == null ? "" : tag);
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return builder.toString();
        }
    }
}
