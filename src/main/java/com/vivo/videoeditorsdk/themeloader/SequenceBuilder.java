/*
 * Configures a Sequence from its attributes and collects child Renderables. When the element ends,
 * it gives the Sequence the host effect, runs its calculation and adds it to the parent.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.theme.Renderable;
import com.vivo.videoeditorsdk.theme.Sequence;
import com.vivo.videoeditorsdk.theme.Vector4f;
import com.vivo.videoeditorsdk.utils.Logger;

public class SequenceBuilder extends EffectItemBuilder {

    String TAG = "SequenceBuilder";
    Sequence mSequence = new Sequence();

    @Override
    public void setAttribute(String name, String value) {
        switch (name) {
            case "type" :
                mSequence.setType(value);
                break;
            case "seed" :
                // Integer.parseInt throws NumberFormatException on non-integer text such as "1.5",
                // for both seed and count.
                int seed = Integer.parseInt(value);
                mSequence.setSeed(seed);
                break;
            case "count" :
                int count = Integer.parseInt(value);
                mSequence.setCount(count);
                break;
            case "start" :
                Vector4f vec = getVectorValue(value);
                mSequence.setStart(vec);
                break;
            case "end" :
                vec = getVectorValue(value);
                mSequence.setEnd(vec);
                break;
            case "id" :
                Logger.v(TAG, "setAttribute id " + value);
                mSequence.setID(value);
                break;
        }
    }

    @Override
    public void addChild(EffectItemBuilder child){
        mSequence.addChild((Renderable)(child.getResult()));
    }

    @Override
    public void buildFinish() {
        // All children have been added by now, because the content handler finishes each child
        // element before its parent. So calculate runs on the complete child list, with the host
        // effect set just above.
        mSequence.setHostEffect(getHostEffect());
        mSequence.calculate();
        getParent().addChild(this);
    }

    @Override
    public Object getResult() {
        return mSequence;
    }
}
