/*
 * Keeps CaltaVoConfig entries in two independent indexes, one by integer model ID in a SparseArray
 * and one by device name in a HashMap. Each add method fills only its own index, and each lookup
 * returns null on a miss.
 */
package com.vivo.config;

import caltavo.config.CaltaVoConfig;

import android.util.SparseArray;

import annotation.Keep;

import config.subscribe.EmptyCheck;

import java.util.HashMap;

@Keep
public class CaltaVoConfigClient implements EmptyCheck {
    private SparseArray<CaltaVoConfig> mConfigSparseArray = new SparseArray<>();
    private HashMap<String, CaltaVoConfig> mConfigHashMap = new HashMap<>();

    public void addConfigByModelId(int modelId, CaltaVoConfig config) {
        // Adding a second config under the same model ID replaces the first.
        mConfigSparseArray.put(modelId, config);
    }

    public void addConfigByName(String deviceName, CaltaVoConfig config) {
        mConfigHashMap.put(deviceName, config);
    }

    @Override
    public boolean checkIsEmpty() {
        // True if either index is empty. For example, one name entry with no model-ID entries
        // still counts as empty.
        return (mConfigHashMap.isEmpty() || mConfigSparseArray.size() == 0) ? true : false;
    }

    /**
     * Empties both indexes, so checkIsEmpty returns true afterward.
     */
    public void clear() {
        mConfigSparseArray.clear();
        mConfigHashMap.clear();
    }

    public CaltaVoConfig getConfigByDeviceName(String name) {
        return mConfigHashMap.get(name);
    }

    public CaltaVoConfig getConfigByModelId(int type) {
        return mConfigSparseArray.get(type);
    }
}
