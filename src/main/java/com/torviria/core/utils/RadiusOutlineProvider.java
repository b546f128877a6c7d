package com.torviria.core.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** A rounded outline of the view's size; the first radius rounds every corner. */
public class RadiusOutlineProvider extends ViewOutlineProvider {

    private final float[] radii;

    public RadiusOutlineProvider(float[] radii) {
        this.radii = radii;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = radii == null || radii.length == 0 ? 0f : Math.max(0f, radii[0]);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
