/*
 * Holds chosen apps as name and package strings, both starting empty, with multi-select off by
 * default; validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class SelectApplicationEntity extends Entity {
    public boolean isMultiSelectMode = false;                 // 多选模式
    public String appNameJsonArray = "";
    public String appPkgJsonArray = "";
    public String value;
    
    @Override
    public boolean validate() {
        return false;
    }
}
