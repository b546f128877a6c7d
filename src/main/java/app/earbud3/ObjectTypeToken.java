package app.earbud3;

import com.google.gson.reflect.TypeToken;

/**
 * Type token for {@link Object}.
 */
public final class ObjectTypeToken extends TypeToken<Object> {

}
