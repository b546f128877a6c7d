/*
 * Subclassing TypeToken keeps the full generic type List<BoundDeviceInfo>, so Gson can parse JSON
 * into that list type.
 */
package com.vivo.connbase.connectcenter;

import com.google.gson.reflect.TypeToken;
import com.vivo.connbase.connectcenter.bean.BoundDeviceInfo;

import java.util.List;

class BoundDeviceInfoListToken extends TypeToken<List<BoundDeviceInfo>> {
    public BoundDeviceInfoListToken() {
    }
}
