/*
 * Carries a reply text and serves as the base for result entities such as the image-text result;
 * validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class BaseResultEntity extends Entity {
    public String replyText;
    
    public BaseResultEntity(String replyText) {
        this.replyText = replyText;
    }
    
    @Override
    public boolean validate() {
        return false;
    }
}
