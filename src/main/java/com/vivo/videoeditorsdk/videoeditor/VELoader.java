/*
 * Static helpers that build an Element from a domain number and create or release an EGLHolder
 * with an off-screen pbuffer surface.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.opengl.EGLContext;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.element.MediaConverter;
import com.vivo.videoeditorsdk.element.VEMonitor;
import com.vivo.videoeditorsdk.render.EGLHolder;
import com.vivo.videoeditorsdk.utils.Logger;

public final class VELoader
{
    private static final String mName = "VELoader";

    /**
     * VEMonitor.start runs on every call; domain 25 gives MediaCapture, 24 gives MediaConverter,
     * and any other returns null without logging.
     */
    public static Element loadElement(int domain, int elementId)
    {
        Element element = null;

        VEMonitor.start();
        switch(domain)
        {
            case 25:
            {
                element = new MediaCapture(elementId);
                break;
            }
            case 24:
            {
                element = new MediaConverter(elementId);
                break;
            }
        }
        if (null == element)
        {
            return element;
        }
        Logger.i(mName, "Load element"+element.name());
        return element;
    }

    /**
     * Only logs, and element must not be null since name() is called on it.
     */
    public static void releaseElement(Element element)
    {
        Logger.i(mName, "Release element"+element.name());

    }

    public static void setEGLHolderContext(EGLContext context)
    {
        EGLHolder.setEGLContext(context);
    }

    /**
     * Null-tolerant: nothing happens for a null holder.
     */
    public static void releaseEGLHolder(EGLHolder glHolder)
    {
        if (null != glHolder)
        {
            glHolder.release();
            Logger.i(mName, "Release holder" + glHolder);
        }
    }

    /**
     * The pbuffer surface is made current on the calling thread. On any exception the partly built
     * holder is released and null is returned, so callers must check for null.
     */
    public static EGLHolder loadEGLHolder(int width, int height)
    {
        EGLHolder eglHolder = null;
        try
        {
            eglHolder = EGLHolder.createEGLHolder();
            eglHolder.createPBufferSurface(width, height);
            eglHolder.makeCurrent(eglHolder.getPBufferSurface());
        }
        catch (Exception e)
        {
            LogJoiner.k("EGL context create failed ", mName, e);
            releaseEGLHolder(eglHolder);
            eglHolder = null;
            return eglHolder;
        }

        Logger.i(mName, "Load holder" + eglHolder);
        return eglHolder;
    }
}
