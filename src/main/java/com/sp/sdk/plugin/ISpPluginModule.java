package com.sp.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

/**
 * A module that the service host loads as a plugin: created with the plugin's and the host's
 * contexts, then asked to run with a bundle of arguments.
 */
public interface ISpPluginModule {

    void onCreate(Context pluginContext, Context context);

    void execute(Bundle bundle);

    void onDestroy();
}
