// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path. One manager per process; its controllers keep the data in
// memory for as long as the process lives.
package com.vivo.healthservice.kit;

import android.content.Context;

public class HealthKitManager {
    private static HealthKitManager sInstance;

    private final PermissionController permissionController = new PermissionController();
    private final RecordController recordController = new RecordController(permissionController);

    private HealthKitManager() {
    }

    public static synchronized HealthKitManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HealthKitManager();
        }
        return sInstance;
    }

    public PermissionController getPermissionController() {
        return permissionController;
    }

    public RecordController getRecordController() {
        return recordController;
    }
}
