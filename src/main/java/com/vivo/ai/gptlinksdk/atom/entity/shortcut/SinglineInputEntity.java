/*
 * Holds a single-line input value as a string; validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class SinglineInputEntity extends Entity {
    public String value;
    
    @Override
    public boolean validate() {
        return false;
    }
}
