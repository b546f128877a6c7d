/*
 * On each size change, stretches the effect's edge node over the whole view from the origin. It
 * also moves the shader's center and radius so that a ring of lineWidth fits inside the shorter
 * side.
 */
package app.calvatra;

import alpha.LightAlphaUtils;
import app.blur.DrawNode;
import app.blur.SizeListener;
import com.vivo.fastrenderengine.spinner.ShaderJalneTorEffect;
import shader.effect.ThemedShader;
import app.dalmevik.ShaderUtils;

public final class ViewSizeListener implements SizeListener {

    public final ShaderJalneTorEffect view;
    public final float lineWidth;

    public ViewSizeListener(ShaderJalneTorEffect shaderJalneTorEffect, float lineWidth) {
        view = shaderJalneTorEffect;
        this.lineWidth = lineWidth;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        ShaderJalneTorEffect shaderJalneTorEffect = view;
        DrawNode mDrawNodeList = shaderJalneTorEffect.edgeNode;
        mDrawNodeList.posX = 0.0f;
        mDrawNodeList.posY = 0.0f;
        mDrawNodeList.width = width;
        mDrawNodeList.height = height;
        ThemedShader themedShader = shaderJalneTorEffect.shaderBitmap;
        themedShader.getClass();
        ShaderUtils.setCenter(themedShader, width / 2.0f, height / 2.0f);
        // For 200x100 with lineWidth 10, the center is (100, 50) and the radius is 45, which
        // leaves half the line width inside the bounds.
        LightAlphaUtils.setRadius(themedShader, (Math.min(width, height) - lineWidth) / 2.0f);
    }
}
