package com.vivo.videoeditorsdk.layer;

/**
 * Where an overlay item is drawn: its transform, with the size and position of the overlay in
 * normalized surface units (the full surface is 2 x 2, centered on 0, 0).
 */
public class OverlayParameters extends TransformParameters {

    public float getOverlayWidth() {
        return nWidth;
    }

    public float getOverlayHeight() {
        return nHeight;
    }

    public void setOverlaySize(float width, float height) {
        setSize(width, height);
    }

    public void setOverlayPosition(float x, float y) {
        setPosition(x, y);
    }

    @Override
    public OverlayParameters cloneItem() {
        OverlayParameters ret = new OverlayParameters();
        ret.centerX = centerX;
        ret.centerY = centerY;
        ret.centerZ = centerZ;
        ret.scaleX = scaleX;
        ret.scaleY = scaleY;
        ret.scaleZ = scaleZ;
        ret.rotationX = rotationX;
        ret.rotationY = rotationY;
        ret.rotationZ = rotationZ;
        ret.setSize(nWidth, nHeight);
        ret.isEnableTranslate = isEnableTranslate;
        ret.isEnableScale = isEnableScale;
        ret.isEnableRotation = isEnableRotation;
        return ret;
    }
}
