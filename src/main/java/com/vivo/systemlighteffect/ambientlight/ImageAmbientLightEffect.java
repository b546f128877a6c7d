/*
 * Builds a fixed drawing graph in its constructor: two ShadowNodes, each with its own paint but
 * the same colour filter, are children of one BlurNode(4.0f, 80, false). That blur node is added
 * to this effect and kept as the delegate of effectGraph. setSize then forwards every size change
 * to the blur node.
 */
package com.vivo.systemlighteffect.ambientlight;

import editlayout.MultiDelegate;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.HashMap;

import app.registry.BaseCanvasEffect;

import app.blur.BlurNode;
import app.draw.ShadowNode;

public class ImageAmbientLightEffect extends BaseCanvasEffect {
    public final MultiDelegate effectGraph;

    public ImageAmbientLightEffect(Context context) {
        super(context);
        new Path();
        MultiDelegate multiDelegate = new MultiDelegate(28, false);
        new HashMap();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation is cut to 0.4 first. postConcat then applies the scale after it, multiplying
        // red, green and blue by 1.5 while leaving alpha unchanged.
        colorMatrix.setSaturation(0.4f);
        ColorMatrix scaleMatrix = new ColorMatrix();
        scaleMatrix.setScale(1.5f, 1.5f, 1.5f, 1.0f);
        colorMatrix.postConcat(scaleMatrix);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        Paint paint2 = new Paint();
        paint.setColorFilter(colorMatrixColorFilter);
        paint2.setColorFilter(colorMatrixColorFilter);
        ShadowNode shadowNode = new ShadowNode(paint);
        ShadowNode shadowNode2 = new ShadowNode(paint2);
        BlurNode blurNode = new BlurNode(4.0f, 80, false);
        // The blur node is kept as the delegate so that setSize can reach it later through a cast.
        multiDelegate.delegate = blurNode;
        blurNode.addChild(shadowNode2);
        blurNode.addChild(shadowNode);
        addChild(blurNode);
        this.effectGraph = multiDelegate;
    }

    @Override
    public final void setSize(int width, int height, int oldWidth, int oldHeight) {
        super.setSize(width, height, oldWidth, oldHeight);
        ((BlurNode) this.effectGraph.delegate).setSize(width, height);
    }
}
