/*
 * Runs follow-up work when an effect animation ends, with its two object fields read differently
 * for each kind. Kinds 0 and 1 send a view command through a drawable, and they do so only when
 * the effect supportsHardware. Any other kind logs the node id and HDR ratio, resets the paint's
 * HDR info when needed, and then notifies the owning AmbientLightEffect.
 */
package ambientlight.drawable;

import alert.EffectActionConsumer2;

import ambient.AmbientEffectNode;
import ambient.AnimationEndListener;

import com.vivo.ai.skillkit.client.LogHelper;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;


import app.database.AnimationHost;

import util.CommonUtils;

public final class AnimationEndRunnable implements AnimationEndListener {

        public final int kind;
        public final Object obj;
        public final Object obj2;
        /**
         * obj and obj2 hold no fixed types; each branch of onAnimationEnd casts them according to
         * kind, so the pair passed in must match the kind.
         */
        public AnimationEndRunnable(Object obj, int kind, Object obj2) {
            this.kind = kind;
            this.obj = obj;
            this.obj2 = obj2;
        }

        @Override
        public void onAnimationEnd() {
            switch (kind) {
                case 0:
                    AmbientLightEffect effect = (AmbientLightEffect) obj2;
                    if (effect.supportsHardware) {
                        ((AmbientLightDrawable) obj).runIfViewAlive(new EffectActionConsumer2(20));
                    }
                    break;
                case 1:
                    AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj2;
                    if (ambientLightEffect.supportsHardware) {
                        ((BaseEffectDrawable) obj).runIfViewAlive(new EffectActionConsumer2(27));
                    }
                    break;
                default:
                    AnimationHost animationHostImpl = (AnimationHost) obj;
                    StringBuilder sb = new StringBuilder("startAppearAnimation onAnimationEnd effectId:");
                    AmbientEffectNode ambientEffectNode = (AmbientEffectNode) obj2;
                    LogHelper.appendAndLog(sb.append(ambientEffectNode.id).append("; hdrRatio = "),
                            ambientEffectNode.hdrRadio, "AmbientLightEffectImpl");
                    // Only ratios above 1.0 are reset. For example, hdrRadio 2.0 sets the paint to
                    // 1.0, while 1.0 leaves it as it is. The owner is notified in either case.
                    if (ambientEffectNode.hdrRadio > 1.0f) {
                        CommonUtils.setPaintHdrInfo(ambientEffectNode.paint, false, 1.0f);
                    }
                    ((AmbientLightEffect) animationHostImpl.owner).onAppearAnimationEnd();
                    break;
            }
        }


}
