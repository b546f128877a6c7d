/*
 * Turns attribute strings into Rectangle settings: color, four bounds values, '@'-referenced
 * texture and mask textures, and a render item name. It accepts no children and passes itself to
 * its parent when finished.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Rectangle;
import com.vivo.videoeditorsdk.theme.Texture;
import com.vivo.videoeditorsdk.theme.Vector4f;

public class RectangleBuilder extends EffectItemBuilder {

    Rectangle mRectangle = new Rectangle();

    /**
     * These must be compile-time constants to serve as switch labels.
     */
    static final String colorTAG = "color";
    static final String boundsTAG = "bounds";
    static final String textureTAG = "texture";

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case colorTAG:
                Vector4f vec = getVectorColorByString(value);
                mRectangle.setColor(vec);
                break;
            case boundsTAG:
                String[] temp = value.split(" ");
                // Any count other than four, such as "0 0 1", leaves bounds unchanged; the values
                // are passed in token order.
                if (temp.length != 4) {
                    return;
                }

                mRectangle.setBounds(Float.parseFloat(temp[0]), Float.parseFloat(temp[1]),
                        Float.parseFloat(temp[2]), Float.parseFloat(temp[3]));
                break;
            case textureTAG:
                // Only '@id' references are resolved, against textures already registered on the
                // host effect; other values are ignored.
                if (value.charAt(0) == '@') {
                    Texture texture = getHostEffect().findTextureByID(value.substring(1));
                    mRectangle.setTexture(texture);
                }
                break;
            case "mask":
                setMask(value);
                break;
            case "renderitem":
                if (value.charAt(0) == '@') {
                    mRectangle.setRenderItemName(value.substring(1));
                }
                break;
        }
    }

    public void setMask(String value) {
        // Unlike texture, the first character is dropped without checking for '@'.
        Texture texture = getHostEffect().findTextureByID(value.substring(1));
        mRectangle.setMaskTexture(texture);
    }


    @Override
    public void addChild(EffectItemBuilder child) {
    }

    @Override
    public void buildFinish() {
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mRectangle;
    }
}
