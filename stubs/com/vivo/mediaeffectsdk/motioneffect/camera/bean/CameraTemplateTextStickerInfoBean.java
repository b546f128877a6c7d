// Stands in for the media-effect SDK's template text sticker info bean (com.vivo.mediaeffectsdk, not in this tree and
// not served): one text sticker of a template: its folder and file
// name.
package com.vivo.mediaeffectsdk.motioneffect.camera.bean;

public class CameraTemplateTextStickerInfoBean {
    private String dir;
    private String fileName;

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }
}
