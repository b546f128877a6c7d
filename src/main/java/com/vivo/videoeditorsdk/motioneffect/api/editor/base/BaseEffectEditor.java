/*
 * Package-private abstract base declaring the updateEffectInfo, release and removeAll hooks that
 * subclasses must implement.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor.base;

import com.vivo.videoeditorsdk.motioneffect.api.entity.output.EffectInfo;

abstract class BaseEffectEditor {

    public BaseEffectEditor() {
    }

    public abstract void updateEffectInfo(EffectInfo effectInfo);

    public abstract void release();

    public abstract void removeAll();
}
