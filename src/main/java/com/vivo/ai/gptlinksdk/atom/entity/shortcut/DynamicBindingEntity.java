/*
 * Binds a device to an entity by its category, id and name; validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class DynamicBindingEntity extends Entity {
    public String category;
    public String deviceId;
    public String deviceName;
    
    public DynamicBindingEntity(String category, String deviceId, String deviceName) {
        this.category = category;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        // The device id doubles as the entity id, so two bindings of the same device share one id.
        this.entityId = deviceId;
    }
    
    @Override
    public boolean validate() {
        return false;
    }
}
