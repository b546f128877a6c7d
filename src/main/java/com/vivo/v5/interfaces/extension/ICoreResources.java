/*
 * Declares lookups that fetch resources by their string name instead of a numeric id. Each lookup
 * returns an animation, text, a color, a drawable, a string array or a color state list, and
 * implementations decide how a name is resolved.
 */
package com.vivo.v5.interfaces.extension;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import annotation2.Keep;
import annotations.RandomConfig;

/**
 * description core资源扩展接口
 * <p>
 */
@Keep
public interface ICoreResources {
    @RandomConfig(level = 0)
    Animation getAnimationByName(String resourceName);

    @RandomConfig(level = 0)
    String getStringByName(String resourceName);

    @RandomConfig(level = 0)
    int getColorByName(String resourceName);

    @RandomConfig(level = 0)
    Drawable getDrawableByName(String resourceName);

    @RandomConfig(level = 0)
    String[] getStringArrayByName(String resourceName);

    @RandomConfig(level = 0)
    ColorStateList getColorStateListByName(String resourceName);
}
