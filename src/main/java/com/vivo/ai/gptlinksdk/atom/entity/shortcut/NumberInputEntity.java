/*
 * Holds a numeric input as an untyped value, with dataType defaulting to "double"; validate always
 * returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class NumberInputEntity extends Entity {
    public String dataType = "double";
    public Object value;
    
    @Override
    public boolean validate() {
        return false;
    }
}
