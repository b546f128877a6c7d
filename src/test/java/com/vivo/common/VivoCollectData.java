package com.vivo.common;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the phone's collect-data service, which the security key manager falls back to
 * when the framework's event transfer is missing: collection is on, and each write is kept as
 * "module event params".
 */
public final class VivoCollectData {
    public static final List<String> written = new CopyOnWriteArrayList<>();

    public static VivoCollectData getInstance(Context context) {
        return new VivoCollectData();
    }

    public boolean getControlInfo(String module) {
        return true;
    }

    public void writeData(String module, String eventId, long startTime, long endTime, long duration, int count,
                          HashMap<String, Object> params) {
        written.add(module + " " + eventId + " " + params);
    }
}
