/*
 * Builds a Point from one element's attributes. location and color go through the inherited string
 * parsers, and texcoord is either an '@' id reference or a literal float list. The point takes no
 * children, and on buildFinish it hands itself to its parent builder, which reads the Point
 * through getResult.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.FixedVector4f;
import com.vivo.videoeditorsdk.theme.Point;
import com.vivo.videoeditorsdk.theme.Vector4f;

public class PointBuilder extends EffectItemBuilder{

    Point mPoint = new Point();

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case "location" :
                setLocation(value);
                break;
            case "color" :
                setColor(value);
                break;
            case "texcoord" :
                setTextureCoordinate(value);
                break;
        }
    }

    @Override
    public void addChild(EffectItemBuilder child) {

    }

    @Override
    public void buildFinish(){
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mPoint;
    }

    public void setLocation(String value) {
        Vector4f vect4f = getLocationByString(value);
        mPoint.setLocation(vect4f);
    }


    public void setColor(String value) {
        Vector4f vect4f = getVectorColorByString(value);
        mPoint.setColor(vect4f);
    }

    /**
     * A leading '@' means the rest of the string is an id looked up as an animated value on the
     * host effect. Otherwise each space-separated token fills the next index, so "0.5 1" sets
     * index 0 to 0.5 and index 1 to 1. An empty value throws from charAt.
     */
    public void setTextureCoordinate(String value) {
        Vector4f vec = null;
        if (value.charAt(0) == '@') {
            vec = getHostEffect().findAnimatedValueByID(value.substring(1));
        } else {
            FixedVector4f vect4f = new FixedVector4f();
            String[] temp = value.split(" ");
            for (int i = 0; i < temp.length; i++) {
                vect4f.setValue(i, Float.parseFloat(temp[i]));
            }
            vec = vect4f;
        }

        mPoint.setTexcoordinate(vec);
    }
}
