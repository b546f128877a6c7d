/*
 * Turns the attributes of a style tag into setter calls on one FragmentStyle and collects the
 * Renderable results of child builders as its children. On finish it hands itself, not the style,
 * to the parent builder, which fetches mFragmentStyle through getResult. Numeric attributes go
 * through getValueByString, while "animframe" looks up an animated value on the host effect and
 * marks it for texture use. Attribute names not listed are ignored.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.AnimatedValue;
import com.vivo.videoeditorsdk.theme.FragmentStyle;
import com.vivo.videoeditorsdk.theme.Renderable;

/**
 * Builds a FragmentStyle from a "style" tag. Each attribute queues one style command, in
 * attribute order, around the tag's children.
 */
public class FragmentStyleBuilder extends EffectItemBuilder {
    FragmentStyle mFragmentStyle = new FragmentStyle();

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case "brightness":
                mFragmentStyle.setBrightNess(getValueByString(value));
                break;
            case "contrast":
                mFragmentStyle.setContrast(getValueByString(value));
                break;
            case "saturation":
                mFragmentStyle.setSaturation(getValueByString(value));
                break;
            case "alpha":
                mFragmentStyle.setAlpha(getValueByString(value));
                break;
            case "compmode":
                mFragmentStyle.setCompmode(value);
                break;
            case "dest":
                mFragmentStyle.setDest(value);
                break;
            case "rendertest":
                mFragmentStyle.setRendertest(value);
                break;
            case "colormask":
                // Four 0/1 flags for red, green, blue and alpha, e.g. "1 1 1 0".
                String[] flags = value.split(" ");
                // Any other count leaves the mask untouched, and splitting on single spaces means
                // "1  1 1 0" gives five parts and is ignored. A flag is off only when it is
                // exactly "0", so "1 1 1 0" masks alpha while "1 1 1 x" keeps all four on.
                if (flags.length == 4) {
                    mFragmentStyle.setColorMask(!flags[0].equals("0"), !flags[1].equals("0"),
                            !flags[2].equals("0"), !flags[3].equals("0"));
                }
                break;
            case "animframe":
                // Only an "@id" reference to an animated value drives the texture frames.
                if (value.startsWith("@")) {
                    // When no animated value has this id, nothing is set and the value is not
                    // marked for texture use.
                    AnimatedValue animatedValue = getHostEffect().findAnimatedValueByID(value.substring(1));
                    if (animatedValue != null) {
                        animatedValue.setUseForTexture(true);
                        mFragmentStyle.setAnimframe(animatedValue);
                    }
                }
                break;
        }
    }

    @Override
    public void addChild(EffectItemBuilder child) {
        // Throws ClassCastException when a child builder's result is not a Renderable.
        mFragmentStyle.addChild((Renderable) (child.getResult()));
    }

    @Override
    public void buildFinish() {
        // The parent receives this builder and reads the style from it through getResult.
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mFragmentStyle;
    }
}
