/*
 * Generic entity with a value and an optional display representation; validate always returns
 * false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import com.vivo.ai.gptlinksdk.atom.base.Entity;
import com.vivo.ai.gptlinksdk.atom.shortcut.DisplayRepresentation;

import annotation2.Keep;

@Keep
public class NormalEntity extends Entity {
    public String value;
    
    public NormalEntity() {}
    
    @Override
    public boolean validate() {
        return false;
    }
    
    public NormalEntity(String entityId, String player, String subtitle, String title) {
        this.entityId = entityId;
        // Title is passed before subtitle here, the reverse of this constructor's parameter order.
        this.displayRepresentation = new DisplayRepresentation(entityId, player, title, subtitle);
    }
    
    public NormalEntity(String entityId, String player, String subtitle, String title, String iconPath) {
        this.entityId = entityId;
        // Same as the constructor above, with the icon path passed as the last argument.
        this.displayRepresentation = new DisplayRepresentation(entityId, player, title, subtitle, iconPath);
    }
}
