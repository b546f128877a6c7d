/*
 * Wraps a single MiroZoEffect reference in a final field so it can be passed around as one object.
 */
package app.dalmevik;

import com.vivo.fastrenderengine.mirozo.MiroZoEffect;

public final class EngineHolder
{
    public final MiroZoEffect engine;
    
    public EngineHolder(final MiroZoEffect engine) {
        this.engine = engine;
    }
}
