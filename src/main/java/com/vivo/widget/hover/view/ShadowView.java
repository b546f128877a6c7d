package com.vivo.widget.hover.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Shadow for a single hover region: the same drawing as MultiShadowView, shown in the overlay of
 * the given root view.
 */
public class ShadowView extends MultiShadowView {

    public ShadowView(Context context, ViewGroup rootView) {
        super(context);
        setDecor(rootView);
    }
}
