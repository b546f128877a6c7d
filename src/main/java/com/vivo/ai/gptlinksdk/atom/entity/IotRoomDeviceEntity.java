/*
 * Holds a device picked within a room, with a fixed id "1", a fixed label, and a display
 * representation built from the room and device name.
 */
package com.vivo.ai.gptlinksdk.atom.entity;

import com.vivo.ai.gptlinksdk.atom.base.Entity;
import com.vivo.ai.gptlinksdk.atom.shortcut.DisplayRepresentation;

import annotation2.Keep;

@Keep
public class IotRoomDeviceEntity extends Entity{
    public String deviceRoom;
    public String roomDeviceName;
    
    public IotRoomDeviceEntity(String deviceRoom, String roomDeviceName) {
        entityName = "选择设备";
        entityId = "1";
        this.deviceRoom = deviceRoom;
        this.roomDeviceName = roomDeviceName;
        // Placed last so that the id and label passed in are the fixed values set above.
        displayRepresentation = new DisplayRepresentation(entityId, entityName, deviceRoom, roomDeviceName);
    }
    
    @Override
    public boolean validate() {
        return false;
    }
}
