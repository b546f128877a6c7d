/*
 * Lifecycle hooks with the signatures of an Android Service's create, start, bind and unbind
 * calls, plus a notice of a named activity's state change as an int.
 */
package com.vivo.v5.interfaces;

import android.content.Intent;
import android.os.IBinder;

import annotation2.Keep;

import annotations.RandomConfig;

@Keep
public interface IWebVideoService {

    @RandomConfig(value = 0)
    void onCreate();

    @RandomConfig(value = 0)
    void onStart(Intent intent, int startId);

    @RandomConfig(value = 0)
    boolean onUnbind(Intent intent);

    @RandomConfig(value = 0)
    IBinder onBind(Intent intent);

    @RandomConfig(value = 0)
    void onActivityStateChange(String name, int state);
}
