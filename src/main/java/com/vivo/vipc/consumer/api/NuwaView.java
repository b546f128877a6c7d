package com.vivo.vipc.consumer.api;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of a producer's nuwa card, bound to its content by the nuwa engine.
 */
public class NuwaView extends FrameLayout {

    public NuwaView(Context context) {
        super(context);
    }
}
