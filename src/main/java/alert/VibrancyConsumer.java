/*
 * Turns vibrancy on or off for a view's effect, together with a content type. The constructor's
 * argument order picks the target type. With the view first, mode 1 treats the argument as a
 * border highlight effect; with the vibrant flag first, mode 0 treats it as a mesh gradient
 * effect. The mesh path stores the flags and refreshes its stroke paints, while the border path
 * sets or clears vibrancy on the view itself and forwards the flag to its paints.
 */
package alert;

import android.view.View;

import app.blur.DrawNode;
import app.json.CommonUtils;
import app.analytics.DeviceHelper;

import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.function.Consumer;

public final class VibrancyConsumer implements Consumer {
    public final int mode;
    public final View view;
    public final boolean vibrant;
    public final int contentType;

    public VibrancyConsumer(View view, boolean vibrant, int contentType) {
        this.mode = 1;
        this.view = view;
        this.vibrant = vibrant;
        this.contentType = contentType;
    }

    @Override
    public final void accept(Object o) {
        switch (this.mode) {
            case 0:
                MeshGradientEffect meshEffect = (MeshGradientEffect) o;
                View view = this.view;
                // getClass() here only makes a null effect throw.
                meshEffect.getClass();
                boolean t = this.vibrant;
                // The flag becomes 1 or 0 for the log line, and isOpen is that value compared back
                // to 1.
                int vibrantType = t ? 1 : 0;
                boolean isOpen = vibrantType == 1;
                StringBuilder stringBuilder = new StringBuilder();
                StringUtils2.appendFields(stringBuilder, meshEffect.name, " vibrancyType:", vibrantType, ", contentType:");
                int contentType = this.contentType;
                stringBuilder.append(contentType);
                stringBuilder.append("; isVibrancyOpen:");
                stringBuilder.append(isOpen);
                DeviceHelper.logDebug("TrailInnerStrokeEffect", stringBuilder.toString());
                meshEffect.vibrancyEnabled = isOpen;
                meshEffect.vibrancyContentType = contentType;
                // vibrancyState goes back to -1 on every call, whether vibrancy opens or closes.
                meshEffect.vibrancyState = -1;
                DrawNode drawNode = meshEffect.mInnerStroke;
                // Paints are refreshed only when opening; closing just stores the flags. The outer
                // stroke is also skipped when outerNodeDisabled is set.
                if (drawNode != null && isOpen) {
                    meshEffect.refreshVibrancy(view, drawNode.paint);
                }
                drawNode = meshEffect.mOuterStroke;
                if (drawNode != null && isOpen && !meshEffect.outerNodeDisabled) {
                    meshEffect.refreshVibrancy(view, drawNode.paint);
                }
                return;
            default:
                com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect effect =
                        (com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect) o;
                boolean v = this.vibrant;
                effect.vibrancyEnabled = v;
                int c = this.contentType;
                effect.vibrancyContentType = c;
                View bound = this.view;
                // The view-level effect is set with the content type or cleared. Then each paint
                // that exists gets setVibrancyEffect, looked up by name with one boolean
                // parameter, and a null paint is skipped.
                if (v) {
                    ClientUtils.setVibrancyEffect(bound, c, 1, 2, -1);
                } else {
                    ClientUtils.clearVibrancyEffect(bound, 1, 2);
                }
                if (effect.edgePaint != null) {
                    CommonUtils.invokeMethodSafely(
                            effect.edgePaint,
                            "setVibrancyEffect",
                            new Class[] {Boolean.TYPE},
                            new Object[] {v});
                }
                if (effect.innerPaint != null) {
                    CommonUtils.invokeMethodSafely(
                            effect.innerPaint,
                            "setVibrancyEffect",
                            new Class[] {Boolean.TYPE},
                            new Object[] {v});
                }
                return;
        }
    }

    public VibrancyConsumer(boolean vibrant, View view, int contentType) {
        this.mode = 0;
        this.vibrant = vibrant;
        this.view = view;
        this.contentType = contentType;
    }
}
