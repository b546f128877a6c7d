/*
 * Base for effects that act both as a single-clip Effect and as a two-clip Transition. It holds
 * the id, time range, filter type and aspect mode that subclasses hand to the shared renderer, and
 * it leaves the single-frame renderFrame to them.
 */
package app.effect;

import com.vivo.videoeditorsdk.layer.Effect;
import com.vivo.videoeditorsdk.layer.Transition;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

public abstract class AbstractEffect implements Effect, Transition {
    //特效的ID
    public String effectId = null;

    public int startTime = 0;
    public int endTime = 0;
    /**
     * Default filter type, which the subclass constructors may replace.
     */
    public int filterType = 0x108101;
    public int aspectMode = 0;

    /**
     * @brief AbstractEffect
     */
    public AbstractEffect(String effectId){
        this.effectId = effectId;
    }

    public String getEffectId() {
        return effectId;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }
    @Override
    public void release(){

    }

    @Override
    public abstract int renderFrame(LayerRender base, RenderData from, int width2, int height);

}
