package com.vivo.ai.gptlinksdk.atom.base;

import com.vivo.ai.gptlinksdk.atom.shortcut.DisplayRepresentation;

import annotation2.Keep;

/**
 * Base of every entity a skill answers with. Subclasses say whether their values are usable.
 */
@Keep
public abstract class Entity {
    public String entityId;
    public String entityName;
    public DisplayRepresentation displayRepresentation;

    public String getEntityId() {
        return entityId;
    }

    public DisplayRepresentation getDisplayRepresentation() {
        return displayRepresentation;
    }

    public abstract boolean validate();
}
