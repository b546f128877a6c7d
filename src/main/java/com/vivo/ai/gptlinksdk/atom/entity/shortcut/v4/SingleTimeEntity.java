/*
 * Holds a single time as a string value; validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class SingleTimeEntity extends Entity {
    public String value;
    
    @Override
    public boolean validate() {
        return false;
    }
}
