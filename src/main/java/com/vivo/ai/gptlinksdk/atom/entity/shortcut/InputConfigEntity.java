/*
 * Holds an input configuration as a Gson JsonObject that stays null until assigned; validate
 * always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import com.google.gson.JsonObject;
import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class InputConfigEntity extends Entity {
    public JsonObject jsonConfig = null;
    
    @Override
    public boolean validate() {
        return false;
    }
}
