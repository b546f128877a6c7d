package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;

import java.util.Vector;

/**
 * A node that holds child nodes and draws them in the order they were added; subclasses change
 * the state around them.
 */
public class Decorator extends Renderable
{
    protected Vector<Renderable> RenderAbleList = new Vector<Renderable>();

    public void addChild(Renderable child)
    {
        RenderAbleList.add(child);
    }

    public void renderChildren(LayerRender layerRender, int time, int duration)
    {
        for (Renderable child : RenderAbleList)
        {
            child.renderFrame(layerRender, time, duration);
        }
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        renderChildren(layerRender, time, duration);
    }
}
