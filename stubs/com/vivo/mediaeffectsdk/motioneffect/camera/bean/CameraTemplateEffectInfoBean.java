// Stands in for the media-effect SDK's template effect info bean (com.vivo.mediaeffectsdk, not in this tree and
// not served): one effect of a template: its folder and file name.
package com.vivo.mediaeffectsdk.motioneffect.camera.bean;

public class CameraTemplateEffectInfoBean {
    private String dir;
    private String fileName;

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }
}
