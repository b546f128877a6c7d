/*
 * Holds a gear or percentage value as a string, tagged with dataType "String"; validate always
 * returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class GearPercentageEntity extends Entity {
    public String dataType = "String";
    public String value;
    
    @Override
    public boolean validate() {
        return false;
    }
}
