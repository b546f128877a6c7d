/*
 * Holds a map position as a value, latitude, longitude, city, poiName and an integer range;
 * validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class MapPositionEntity extends Entity {
    public String value;
    public double latitude;
    public double longitude;
    public String city;
    public String poiName;
    public int range;
    
    @Override
    public boolean validate() {
        return false;
    }
}
