/*
 * Extends the reply-text result with a name, image and icon paths, an update time and a numeric
 * status with its text.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import annotation2.Keep;

@Keep
public class ImgTextResultEntity extends BaseResultEntity {
    public String name;
    public String imgPath;
    public Long updateTime;
    public String iconPath;
    public int status;
    public String statusText;
    
    public ImgTextResultEntity(String player, String name, String imgPath,
                               Long updateTime, String iconPath, int status, String statusText) {
        // The player argument becomes the inherited replyText.
        super(player);
        this.name = name;
        this.imgPath = imgPath;
        this.updateTime = updateTime;
        this.iconPath = iconPath;
        this.status = status;
        this.statusText = statusText;
    }
}
