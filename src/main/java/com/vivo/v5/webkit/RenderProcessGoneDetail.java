package com.vivo.v5.webkit;

/**
 * Why a page's render process ended: whether it crashed, and the priority it had then.
 */
public interface RenderProcessGoneDetail {

    boolean didCrash();

    int rendererPriorityAtExit();
}
