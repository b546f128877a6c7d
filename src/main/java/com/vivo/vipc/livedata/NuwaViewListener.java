package com.vivo.vipc.livedata;

/**
 * Told the clicks on, and exposure of, a producer's nuwa card shown by a consumer.
 */
public interface NuwaViewListener {

    void onClick(String schema, int cmd, String viewId, String fromPkgName, String nuwaJsonContent);

    void onExposure(String schema, int cmd, boolean exposure, String fromPkgName, String nuwaJsonContent);
}
