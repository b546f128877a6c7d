/*
 * Binds light effects to a view holder's target, chosen by an action code. Action 0 decides
 * whether and which border highlight to add for an arriving view. It checks debug support and the
 * device's border-light version, may force version 2 down to 1, resolves the final version through
 * LightEffectSupport and hands a version-specific consumer to the holder. Actions 1 to 3 queue
 * simpler work on the holder's mesh gradient or view.
 */
package alert;

import android.content.Context;
import android.view.View;

import app.analytics.DeviceHelper;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;
import app.flags.DeviceUtils;
import support.LightEffectSupport;

import java.util.function.Consumer;

public final class ViewEffectBinder implements Consumer {
    public final int action;
    public final TaggedHolder holder;

    public ViewEffectBinder(TaggedHolder taggedHolder, int action) {
        this.action = action;
        this.holder = taggedHolder;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.action) {
            case 0:
                View view = (View) obj;
                TaggedHolder taggedHolder = this.holder;
                // This call's only effect is to throw NullPointerException for a null holder.
                taggedHolder.getClass();
                Context context = view.getContext();
                ViewEffectHolder viewEffectHolder = (ViewEffectHolder) taggedHolder.target;
                if (!LightEffectSupport.isDebugSupported()) {
                    DeviceHelper.logDebug("ViewEffect", "addBorderHL set debug not support so return !");
                    return;
                }
                int systemSpaceVersion = DeviceUtils.getInstance().spaceVersion;
                if (DeviceUtils.getInstance().borderLightVersion == 0) {
                    DeviceHelper.logInfo("ViewEffect", "addBorderHL not support");
                    return;
                }
                // Version 2 drops to 1 when the device reports border-light version 1 or the
                // system space version is below 3. For example, index 2 with space version 2
                // becomes 1. forced is then passed on to the version 1 consumer.
                boolean forced = taggedHolder.index == 2 && (DeviceUtils.getInstance().borderLightVersion == 1 || systemSpaceVersion < 3);
                if (forced) {
                    DeviceHelper.logInfo("ViewEffect", "force set border light version to 1 !");
                    // The holder's index is overwritten, so the downgrade stays for later reads of
                    // the same holder.
                    taggedHolder.index = 1;
                }
                taggedHolder.index = LightEffectSupport.resolveVersion(taggedHolder.index);
                DeviceHelper.logDebug("ViewEffect", "addBorderHL id:" + viewEffectHolder.tag + ", Version:" + taggedHolder.index + "; systemSpaceVersion = " + systemSpaceVersion);
                int version = taggedHolder.index;
                // A resolved version other than 1 or 2 adds nothing.
                if (1 == version) {
                    viewEffectHolder.withView(new BorderEffectConsumer(taggedHolder, context, forced));
                    return;
                } else {
                    if (2 == version) {
                        viewEffectHolder.withView(new EffectActionConsumer(taggedHolder, 1, context));
                        return;
                    }
                    return;
                }
            case 1:
                ((ViewEffectHolder) this.holder.target).withMeshGradient(new EffectActionConsumer2(6));
                return;
            case 2:
                ((ViewEffectHolder) this.holder.target).withView(new EffectTaskConsumer(1, (BorderHighLightEffect) obj));
                return;
            default:
                ((ViewEffectHolder) this.holder.target).withView(new EffectTaskConsumer(2, (MeshGradientEffect) obj));
                return;
        }
    }
}
