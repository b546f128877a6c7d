package com.airbnb.lottie;

/** A colour filter that paints the given colour over each layer, keeping the layer's alpha. */
public class TintColorFilter extends SimpleColorFilter {

    public TintColorFilter(int color) {
        super(color);
    }
}
