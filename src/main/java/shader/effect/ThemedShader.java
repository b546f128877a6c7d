/*
 * An AssetRuntimeShader that keeps a variant number. One constructor takes an explicit resource
 * id; the other picks the id from the variant. applyColor unpacks an ARGB int into four floats in
 * the range 0 to 1 and sends them through EdgeUniforms for variant 15 and through
 * graphics.ShaderUniforms for every other variant.
 */
package shader.effect;

import android.content.Context;
import android.graphics.Color;

import app.lighteffect.render.AssetRuntimeShader;
import graphics.EdgeUniforms;

public final class ThemedShader extends AssetRuntimeShader {

    public final int variant;

    public ThemedShader(Context context, int resId, int variant) {
        super(context, resId);
        this.variant = variant;
    }

    // Picks the shader resource via inline switch on variant.
    public ThemedShader(Context context, int variant) {
        // Variants 4, 10 and 17 each map to their own resource id; every other value, 15 included,
        // gets the default id.
        super(context, switch (variant) {
            case 4  -> 2131755032;
            case 10 -> 2131755180;
            case 17 -> 2131755109;
            default -> 2131755168;
        });
        this.variant = variant;
    }

    // Splits a packed ARGB color into r/g/b/a components and applies them per variant.
    public void applyColor(int color) {
        switch (variant) {
            case 15 -> EdgeUniforms.setColorRgba(this,
                    Color.red(color) / 255F,
                    Color.green(color) / 255F,
                    Color.blue(color) / 255F,
                    Color.alpha(color) / 255F);
            // Example: 0x80FF4000 gives red 1.0, green 64/255 ≈ 0.251, blue 0 and alpha 128/255 ≈
            // 0.502; the shift and mask yield the same bytes as Color.red, green, blue and alpha,
            // and the 0xFF mask drops the sign bits that >> copies in for alpha.
            default -> graphics.ShaderUniforms.setColorValues(this,
                    (color >> 16 & 0xFF) / 255F,
                    (color >> 8 & 0xFF) / 255F,
                    (color & 0xFF) / 255F,
                    (color >> 24 & 0xFF) / 255F);
        };
    }

    public void applyColors(float[] src) {
        // Fewer than three entries leaves uColor unchanged, and entries past index 2 are ignored.
        if (src.length < 3) {
            return;
        }
        ShaderUniforms.setColorRgb(this, src[0], src[1], src[2]);
    }
}
