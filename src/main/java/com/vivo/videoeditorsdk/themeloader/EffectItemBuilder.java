/*
 * Base class of the theme element builders. createItemByType picks a builder by tag name,
 * setParent links it to the enclosing builder, and setAttributes feeds it attribute pairs. Results
 * move upward through addChild, and buildFinish closes each element. Shared helpers turn attribute
 * text into Vector4f values. They handle plain numbers, space-separated lists, "#" hex colors, "@"
 * references resolved on the host effect, and three-argument function calls.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.FixedVector4f;
import com.vivo.videoeditorsdk.theme.Vector4f;
import com.vivo.videoeditorsdk.utils.Logger;

public abstract class EffectItemBuilder {
    /**
     * Enclosing builder. getHostEffect walks up through it until an EffectBuilder is reached, and
     * non-root builders need it set before buildFinish hands them to it.
     */
    protected EffectItemBuilder mParent;
    static final String effectTag = "effect";
    static final String textureTag = "texture";
    static final String animatedvalueTag = "animatedvalue";
    static final String keyframeTag = "keyframe";
    static final String rectTag = "rect";
    static final String projectionTag = "projection";
    static final String translateTag = "translate";
    static final String scaleTag = "scale";
    static final String styleTag = "style";
    static final String circleTag = "circle";
    static String TAG = "EffectItemBuilder";
    public static EffectItemBuilder createItemByType(String type) {
        switch (type) {
            case effectTag:
                return new EffectBuilder();
            case animatedvalueTag:
                return new AnimatedValueBuilder();
            case keyframeTag:
                return new KeyframeBuilder();
            case rectTag:
                return new RectangleBuilder();
            case projectionTag:
                return new ProjectionBuilder();
            case textureTag:
                return new TextureBuilder();
            case translateTag:
                return new TranslateBuilder();
            case scaleTag:
                return new ScaleBuilder();
            case styleTag:
                return new FragmentStyleBuilder();
            case circleTag:
                return new CircleBuilder();
            case "part":
                return new AnimatedPartBuilder();
            case "rotate":
                return new RotateBuilder();
            case "sequence":
                return new SequenceBuilder();
            case "userfield":
                return new UserfieldBuilder();
            case "point":
                return new PointBuilder();
            case "trianglestrip":
                return new TriangleStripBuilder();
            case "clear":
                return new ClearBuilder();
            case "cull":
                return new CullBuilder();
            case "fieldlabel":
                return new FieldLabelBuilder();
            case "visibility":
                return new VisibilityBuilder();
            // Unknown tags are logged and get a DummyItemBuilder rather than null.
            default:
                Logger.e(TAG, "Unsupported tag " + type);
                return new DummyItemBuilder();
        }
    }

    public ExtensibleEffect getHostEffect() {
        // The check compares exact classes, so a subclass of EffectBuilder would keep walking up
        // the parents.
        if (this.getClass().equals(EffectBuilder.class)) {
            return (ExtensibleEffect)this.getResult();
        } else {
            return mParent.getHostEffect();
        }
    }

    public Vector4f getLocationByString(String valueString) {
        // An "@id" string is resolved only as an animated value, with none of the
        // DynamicVectorValue fallback that getValueByString uses.
        if(valueString.charAt(0) == '@') {
            return getHostEffect().findAnimatedValueByID(valueString.substring(1));
        }
        int i;
        String[] data = valueString.split(" ");
        if (data.length > 0) {
            // Parts that are not given default to 0, except the fourth, which is 1. For example,
            // "0.2 0.4" gives (0.2, 0.4, 0, 1).
            FixedVector4f colorVector = new FixedVector4f(0.0f, 0.0f, 0.0f, 1.0f);
            for (i = 0; i < data.length; ++i) {
                float value = parseFloatString(data[i]);
                colorVector.setValue(i, value);
            }
            return colorVector;
        }
        return null;
    }

    public EffectItemBuilder getParent() {
        return mParent;
    }

    public Vector4f getValueByString(String valueString) {
        if(valueString.charAt(0) == '@') {
            // The lookup uses all the text after '@', so "@pos.y * 2" searches for the id "pos.y *
            // 2". When that id is not found, the whole string goes to DynamicVectorValue and is
            // resolved on each read.
            Vector4f vector = getHostEffect().findAnimatedValueByID(valueString.substring(1));
            if (null == vector) {
                //仅动画函数引用需要动画变量是个特例
                vector = new DynamicVectorValue(getHostEffect(), valueString);
            }
            return vector;
        }
        // Anything else must be one plain number; text that is not a number becomes 0 through
        // parseFloatString.
        return new FixedVector4f(parseFloatString(valueString));
    }

    public Vector4f getVectorColorByString(String colorString) {
        if(colorString.charAt(0) == '#') {
            int colorValue = parseIntegerString(colorString.substring(1));
            Logger.v(TAG, "getVectorColorByString colorString " + colorString + " value " + Integer.toHexString(colorValue));
            // Hex bytes map from the lowest byte up to the first, second and third components. For
            // example, "#0000FF" gives (1, 0, 0), and bits above the 24th are ignored.
            return new FixedVector4f(((colorValue & 0x000000FF) / 255.0f), ((colorValue >> 8 & 0x000000FF) / 255.0f), ((colorValue >> 16 & 0x000000FF) / 255.0f));
        } else if(colorString.charAt(0) == '@') {
            return getHostEffect().findAnimatedValueByID(colorString.substring(1));
        }
        int i;
        String[] data = colorString.split(" ");
        if (data.length > 0) {
            FixedVector4f colorVector = new FixedVector4f(0.0f, 0.0f, 0.0f, 1.0f);
            for (i = 0; i < data.length; ++i) {
                float value = parseFloatString(data[i]);
                colorVector.setValue(i, value);
            }
            return colorVector;
        }
        return null;
    }

    public Vector4f getVectorValue(String valueString) {
        int nvalidIndex = valueString.length() - 1;
        // Only strings ending in ')' are tested against the function pattern. A match, such as
        // "@mix(@a 1 2)", is looked up whole on the host effect.
        if (valueString.charAt(nvalidIndex) == ')'
            && isFunction(valueString)) {
            return getHostEffect().findFunction(valueString);
        } else {
            String[] data = valueString.split(" ");
            // At most four parts are used, each parsed on its own. SeparatedVectorValue reads
            // component 0 of each part, so in "1 @pos 3" the second component is pos's first
            // value.
            if (data.length > 1) {
                //复合量，类似于"1.2 2.0 3.4 @randomValue"
                int i;
                SeparatedVectorValue vector3Value = new SeparatedVectorValue();
                for (i = 0; i < 4 && i < data.length; ++ i) {
                    Vector4f valueFunc = getValueByString(data[i]);
                    vector3Value.setValue(i, valueFunc);
                }
                return vector3Value;
            }
            return getValueByString(valueString);
        }
    }


    public boolean isFunction(String valueString) {
        // Requires "@name(", then exactly three arguments, each an "@" reference or a plain number
        // with optional whitespace between them, then ")".
        if(valueString.matches("@\\p{Alpha}\\w*\\(((@(\\p{Alpha}\\w*(\\.[xyz])?))|(\\-?(([1-9]\\d*|0)(\\.\\d+)?)))\\s*((@(\\p{Alpha}\\w*(\\.[xyz])?))|(\\-?(([1-9]\\d*|0)(\\.\\d+)?)))\\s*((@(\\p{Alpha}\\w*(\\.[xyz])?))|(\\-?(([1-9]\\d*|0)(\\.\\d+)?)))\\)")) {
            return true;
        }
        return false;
    }

    public float parseFloatString(String floatString) {
        // Only plain decimals pass. Strings such as "1e3", "+1", ".5" and "01" are logged and
        // become 0.
        if(floatString.matches("(\\-?(([1-9]\\d*|0)(\\.\\d+)?))")) {
            try {
                return Float.parseFloat(floatString);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "parseFloatString exception " + e);
            }
        } else {
            Logger.e(TAG, "parseFloatString invalid string " + floatString);
        }
        return 0.0F;
    }

    public int parseIntegerString(String integerString) {
        try {
            // The text is parsed as base 16. Values above 7FFFFFFF, such as "FF000000", make
            // parseInt throw, are logged, and give 0.
            return Integer.parseInt(integerString, 16);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "parseIntegerString exception " + e);
        }
        return 0;
    }

    public abstract void addChild(EffectItemBuilder childItemBuilder);
    public abstract void buildFinish();
    public abstract Object getResult();
    public abstract void setAttribute(String nameString, String valueString);
    public void setAttributes(String[] attributesArray, String[] valuesArray) {
        // The two arrays are paired by index, so valuesArray must be at least as long as
        // attributesArray.
        for (int i = 0; i < attributesArray.length; ++i) {
            setAttribute(attributesArray[i], valuesArray[i]);
        }
    }
    public void setParent(EffectItemBuilder parentBuilder) {
        mParent = parentBuilder;
    }

    public class SeparatedVectorValue implements Vector4f {
        /**
         * One source per component; a slot left unset reads as 0.
         */
        Vector4f[] mValues = new Vector4f[4];

        @Override
        public float getFloatValue(int index) {
            if (mValues[index] == null) {
                return 0.0f;
            }
            // Each slot gives only its component 0, so a reference with several components is cut
            // down to its first value.
            return mValues[index].getFloatValue(0);
        }

        public void setValue(int i, Vector4f value) {
            mValues[i] = value;
        }
    }
}
