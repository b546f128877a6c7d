package com.vivo.tws.quabetra;

import com.google.gson.reflect.TypeToken;
import com.vivo.tws.bean.QuabeTraData;

/**
 * Captures the same QuabeTraData type as QuabeTraDataTypeToken, for Gson
 * deserialization.
 */
public final class QuabeTraDataTypeTokenAlt extends TypeToken<QuabeTraData> {
}
