/*
 * A MeshNode whose paint draws with a ThemedShader. The constructor picks the shader resource id
 * and variant from arch and seeds color and alpha uniforms from colors, and applyData later
 * supplies the mesh geometry. Arch 1 uses one resource with variant 3; any other arch uses another
 * resource with variant 0 and also sets six fixed control-point uniforms.
 */
package shader.effect;

import android.content.Context;
import android.graphics.Paint;

import app.blur.MeshNode;
import app.lighteffect.render.AssetRuntimeShader;
import mesh.MeshData;

/** Mesh node painted with a runtime shader whose uniforms are set from the given colors. */
public class ShaderEffect extends MeshNode {

    /**
     * The same object is installed as the paint's shader, so uniforms set on it later affect how
     * this node is drawn.
     */
    public final AssetRuntimeShader shader;

    public MeshData params;

    public ShaderEffect(Context context, float[] colors, int arch) {
        super(new Paint());

        switch (arch) {
            case 1 -> {
                ThemedShader shader = new ThemedShader(context, 2131755175, 3);
                this.shader = shader;
                // colors needs at least four entries: index 3 is alpha and indices 0 to 2 are red,
                // green and blue; a shorter array leaves both uniforms unset.
                if (colors.length >= 4) {
                    ShaderUniforms.setAlphaPreset(shader, colors[3]);
                    if (colors.length >= 3) {
                        ShaderUniforms.setColorPreset(shader, colors[0], colors[1], colors[2]);
                    }
                }
                paint.setShader(shader);
            }
            default -> {
                ThemedShader shader = new ThemedShader(context, 2131755108, 0);
                this.shader = shader;
                if (colors.length >= 4) {
                    ShaderUniforms.setAlpha(shader, colors[3]);
                    if (colors.length >= 3) {
                        ShaderUniforms.setColor(shader, colors[0], colors[1], colors[2]);
                    }
                }
                // The two indent points get (1, 0.7) and the four other control points get (1, 1).
                ShaderUniforms.setVerIndentCP1(shader, 1F, 0.7F);
                ShaderUniforms.setVerIndentCP2(shader, 1F, 0.7F);
                ShaderUniforms.setVerCP1(shader, 1F, 1F);
                ShaderUniforms.setVerCP2(shader, 1F, 1F);
                ShaderUniforms.setHorCP1(shader, 1F, 1F);
                ShaderUniforms.setHorCP2(shader, 1F, 1F);
                paint.setShader(shader);
            }
        }
    }

    public final void applyData(MeshData params) {
        // A null MeshData, or one without vertices, is ignored and the previous geometry and
        // params are kept.
        if (params == null || params.vertices == null) {
            return;
        }
        this.params = params;
        // The arrays are shared with the MeshData rather than copied, so later changes to them
        // show up in this node; texCoords and indices are taken even when null.
        vertices = (float[]) params.vertices;
        textureCoords = (float[]) params.texCoords;
        indices = (short[]) params.indices;
    }
}
