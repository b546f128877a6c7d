package com.vivo.tws.quabetra;

import com.google.gson.reflect.TypeToken;
import com.vivo.tws.bean.QuabeTraData;

/**
 * Subclassing TypeToken captures QuabeTraData as a full type for Gson deserialization.
 */
public final class QuabeTraDataTypeToken extends TypeToken<QuabeTraData> {
}
