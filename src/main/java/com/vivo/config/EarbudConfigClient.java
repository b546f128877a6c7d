/*
 * Indexes EarbudConfig entries both by integer model ID and by device name, in separate
 * collections that are filled and queried independently. A missing key returns null.
 */
package com.vivo.config;

import android.util.SparseArray;

import com.vivo.config.data.EarbudConfig;

import annotation.Keep;

import config.subscribe.EmptyCheck;

import java.util.HashMap;

@Keep
public class EarbudConfigClient implements EmptyCheck {
    private SparseArray<EarbudConfig> mConfigSparseArray = new SparseArray<>();
    private HashMap<String, EarbudConfig> mConfigHashMap = new HashMap<>();

    public void addConfigByModelId(int modelId, EarbudConfig config) {
        mConfigSparseArray.put(modelId, config);
    }

    public void addConfigByName(String deviceName, EarbudConfig config) {
        // Adding a config under an existing name replaces the earlier one. Because HashMap accepts
        // a null key, a null name is also stored.
        mConfigHashMap.put(deviceName, config);
    }

    @Override
    public boolean checkIsEmpty() {
        // Both indexes must hold at least one entry for the client to count as non-empty.
        return mConfigHashMap.isEmpty() || mConfigSparseArray.size() == 0;
    }

    public void clear() {
        mConfigSparseArray.clear();
        mConfigHashMap.clear();
    }

    public EarbudConfig getConfigByDeviceName(String name) {
        return mConfigHashMap.get(name);
    }

    public EarbudConfig getConfigByModelId(int type) {
        // The SparseArray returns null when no entry exists for the given ID.
        return mConfigSparseArray.get(type);
    }
}
