/*
 * Carries an on/off switch choice as an immutable boolean plus an optional mutable integer, and
 * always passes validation.
 */
package com.vivo.ai.gptlinksdk.atom.entity;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public final class SwitchOperationEntity extends Entity {
    private final boolean operationBool;
    /**
     * Stays null until setOperationInt is called, since the constructor never sets it, so callers
     * must check for null before unboxing.
     */
    private Integer operationInt;

    public SwitchOperationEntity(boolean operationBool) {
        this.operationBool = operationBool;
    }

    public final boolean getOperationBool() {
        return operationBool;
    }

    public final Integer getOperationInt() {
        return operationInt;
    }
    
    public final void setOperationInt(Integer operationInt) {
        this.operationInt = operationInt;
    }
    

    @Override
    public boolean validate() {
        return true;
    }
}
