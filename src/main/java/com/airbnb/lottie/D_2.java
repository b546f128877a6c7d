package com.airbnb.lottie;

/** A colour filter that paints the given colour over each layer, keeping the layer's alpha. */
public class D_2 extends SimpleColorFilter {

    public D_2(int color) {
        super(color);
    }
}
