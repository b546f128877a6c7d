/*
 * Holds picked pictures as a path string that starts empty, limited by maxCount (default 1) and a
 * MIME type filter (default all images); validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class SelectPicturesEntity extends Entity {
    public int maxCount = 1; // 最大数量
    public String picType = "image/*"; //image/*- 选择所有图片，image/jpeg - 只选择jpg格式的图片，image/png - 只选择png格式图片   image/gif - 只选择gif格式图片
    public String value;
    public String picPathJsonArray = "";
    
    @Override
    public boolean validate() {
        return false;
    }
}
