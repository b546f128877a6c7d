/*
 * Holds a city as an id and a position name; validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class CityEntity extends Entity {
    public String cityId;
    public String positionName;
    
    @Override
    public boolean validate() {
        return false;
    }
}
