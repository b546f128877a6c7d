/*
 * Mutable transform of a layer: centre, scale and rotation on three axes, a width and height, and
 * three flags that switch translation, scale and rotation on or off. Static helpers derive a
 * default width and height from a source aspect ratio. cloneItem copies, and equals compares, the
 * eleven numeric fields only, so the flags are neither copied nor compared.
 */
package com.vivo.videoeditorsdk.layer;

public class TransformParameters {

    public float centerX;
    public float centerY;
    public float centerZ;
    public float scaleX;
    public float scaleY;
    public float scaleZ;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    /**
     * The default size of 2.0 matches the full value that calculateDefaultWidth and
     * calculateDefaultHeight return.
     */
    public float nWidth = 2.0f;
    public float nHeight = 2.0f;

    /**
     * All three flags start true and change only through the setters below. cloneItem leaves them
     * at their defaults.
     */
    boolean isEnableTranslate = true; //x,y
    boolean isEnableScale = true;
    boolean isEnableRotation = true;

    public float getPositionX() {
        return centerX;
    }

    public float getPositionY() {
        return centerY;
    }

    public float getWidth() {
        return nWidth;
    }

    /**
     * @param cx x轴方向位置
     * @param cy y轴方向位置
     * @param cz z轴方向位置
     */
    public TransformParameters(float cx, float cy, float cz,
                               float sx, float sy, float sz,
                               float rx, float ry, float rz) {
        centerX = cx;
        centerY = cy;
        centerZ = cz;
        scaleX = sx;
        scaleY = sy;
        scaleZ = sz;
        rotationX = rx;
        rotationY = ry;
        rotationZ = rz;
    }

    /**
     * @param cx x轴方向位置
     * @param cy y轴方向位置
     * @param cz z轴方向位置
     */
    public TransformParameters(float cx, float cy, float cz) {
        // Defaults to unit scale and no rotation.
        this(cx, cy, cz, 1, 1, 1, 0, 0, 0);
    }

    public TransformParameters() {
        this(0, 0, 0);
    }

    /**
     * A landscape source shrinks the width: 1920x1080 gives 1080/1920*2 = 1.125. A portrait or
     * square source keeps 2.0.
     */
    public static float calculateDefaultWidth(float width, float height) {
        float w = 2.0f;
        if (width > height) {
            w = (height / width) * 2.0f;
        }
        return w;
    }

    /**
     * A portrait source shrinks the height: 1080x1920 gives 1.125. A landscape source keeps 2.0,
     * and a square source gives 2.0.
     */
    public static float calculateDefaultHeight(float width, float height) {
        float h = 2.0f;
        if (width > height) {
            h = 2.0f;
        } else {
            h = (width / height) * 2.0f;
        }
        return h;
    }

    public TransformParameters cloneItem() {
        TransformParameters ret = new TransformParameters(centerX, centerY, centerZ,
                scaleX, scaleY, scaleZ,
                rotationX, rotationY, rotationZ);
        // Size is set separately because the constructor leaves it at 2.0.
        ret.setSize(nWidth, nHeight);
        return ret;
    }

    /**
     * This overloads rather than overrides equals(Object), so collections still compare by
     * identity. Floats are compared exactly, and a null argument throws NullPointerException.
     */
    public boolean equals(TransformParameters item) {
        if (item.centerX == centerX
                && item.centerY == centerY
                && item.centerZ == centerZ

                && item.scaleX == scaleX
                && item.scaleY == scaleY
                && item.scaleZ == scaleZ

                && item.rotationX == rotationX
                && item.rotationY == rotationY
                && item.rotationZ == rotationZ

                && item.nWidth == nWidth
                && item.nHeight == nHeight) {

            return true;
        }
        return false;
    }

    public void setPosition(float cx, float cy) {
        centerX = cx;
        centerY = cy;
    }

    public void setScale(float x, float y, float z) {
        scaleX = x;
        scaleY = y;
        scaleZ = z;
    }

    public void setRotation(float rx, float ry, float rz) {
        rotationX = rx;
        rotationY = ry;
        rotationZ = rz;
    }

    public void setEnableAll(boolean value) {
        isEnableRotation = value;
        isEnableScale = value;
        isEnableTranslate = value;
    }

    public void setEnableTranslate(boolean value) {
        isEnableTranslate = value;
    }

    public void setEnableScale(boolean value) {
        isEnableScale = value;
    }

    public void setEnableRotation(boolean value) {
        isEnableRotation = value;
    }

    public boolean isEnableTranslate() {
        return isEnableTranslate;
    }

    public boolean isEnableScale() {
        return isEnableScale;
    }

    public boolean isEnableRotation() {
        return isEnableRotation;
    }

    public float getHeight() {
        return nHeight;
    }

    public void setSize(float width, float height) {
        this.nWidth = width;
        this.nHeight = height;
    }

    @Override
    public String toString() {
        // The Object form, class name plus hash code, comes first and the field values are
        // appended to it.
        String ret = super.toString();

        StringBuilder item = new StringBuilder();
        item.append(" size: ").append(nWidth).append("x")
                .append(nHeight)
                .append(" position : ").append(centerX).append(", ")
                .append(centerY).append(", ").append(centerZ)
                .append(" scale : ").append(scaleX).append(", ")
                .append(scaleY).append(", ").append(scaleZ)
                .append(" rotation : ").append(rotationX).append(", ")
                .append(rotationY).append(", ").append(rotationZ);

        ret += item;
        return ret;
    }
}
