package com.vivo.vipc.databus.storage;

import android.os.Bundle;

/**
 * Where request and response data wait between client and server, keyed by authority, schema and
 * keyword. call() serves the same operations for another process through the provider.
 */
public interface Storage {

    Bundle call(String method, Bundle extras);

    boolean put(String authority, String schema, String keyWord, byte[] data);

    boolean putComplex(String authority, String schema, String keyWord, Bundle complexData);

    byte[] take(String authority, String schema, String keyWord);

    Bundle takeComplex(String authority, String schema, String keyWord);
}
