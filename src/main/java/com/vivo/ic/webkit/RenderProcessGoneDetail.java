package com.vivo.ic.webkit;

/**
 * Why a page's render process ended, on either web core.
 */
public interface RenderProcessGoneDetail {

    boolean didCrash();

    int rendererPriorityAtExit();
}
