/*
 * Holds a device function picked for a query, with a fixed id "0", a fixed label, and a display
 * representation built from them.
 */
package com.vivo.ai.gptlinksdk.atom.entity;

import com.vivo.ai.gptlinksdk.atom.base.Entity;
import com.vivo.ai.gptlinksdk.atom.shortcut.DisplayRepresentation;

import annotation2.Keep;

@Keep
public class IotDeviceFunctionEntity extends Entity {
    public String roomDeviceId;
    public String deviceFunctionName;
    
    public IotDeviceFunctionEntity(String roomDeviceId, String deviceFunctionName) {
        entityId = "0";
        entityName = "选择查询的功能";
        this.roomDeviceId = roomDeviceId;
        this.deviceFunctionName = deviceFunctionName;
        // Runs after entityId and entityName are assigned, so it receives the fixed values set
        // just above.
        displayRepresentation = new DisplayRepresentation(entityId, entityName, deviceFunctionName, "");
    }
    
    @Override
    public boolean validate() {
        return false;
    }
}
