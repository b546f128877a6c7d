/*
 * Applies a queued list of render-state changes (colour effect, blend mode, stencil, colour mask,
 * texture animation) around the drawing of this decorator's children. Each public setter appends
 * one Command to mCommnadList, so the order of setter calls is the order of execution. On each
 * renderFrame the current LayerRender is first stored in mRenderInfo, which the colour, blend and
 * stencil commands read. All commands then execute, the children are drawn only if the resulting
 * alpha is above zero, and the commands are undone in reverse order. The reverse undo keeps paired
 * calls such as pushColorEffect/popColorEffect and blendStart/blendEnd properly nested.
 */
package com.vivo.videoeditorsdk.theme;

import android.opengl.GLES20;

import com.vivo.videoeditorsdk.render.BlendMode;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.utils.Command;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Vector;

public class FragmentStyle extends Decorator
{

    public static String TAG = "FragmentStyle";

    boolean bRenderChildren = false;
    /**
     * Nothing here removes entries, so each setter call adds a step that runs on every frame, and
     * calling the same setter twice runs both commands.
     */
    Vector<Command> mCommnadList = new Vector<Command>();

    /**
     * Holds the arguments of the current renderFrame call; the inner command classes read render
     * from it, so it only holds the right renderer while renderFrame is running.
     */
    public class RenderInfo
    {
        LayerRender render;
        int	ptsMs;
        int durationMs;
        public void set(LayerRender r, int ptsMs, int durationMs)
        {
        	this.render = r;
        	this.ptsMs = ptsMs;
        	this.durationMs = durationMs;
        }
    }

    /**
     * A single instance reused for every frame and overwritten at the start of each renderFrame.
     */
    RenderInfo mRenderInfo = new RenderInfo();

    /**
     * The float constructor wraps the value in a FixedVector4f; execute passes component 0 to the
     * colour effect and undo passes its negation, and a null Vector4f makes both do nothing.
     */
    public class SetBrightnessCommand implements Command
    {
        Vector4f mBrightness;
        public SetBrightnessCommand(float b)
        {
        	mBrightness = new FixedVector4f(b);
        }

        public SetBrightnessCommand(Vector4f b)
        {
        	mBrightness = b;
        }

        @Override
        public void execute()
        {
        	if(mBrightness != null)
        	{
                ((RenderInfo)mRenderInfo).render.getColorEffect().setBirghtness(mBrightness.getFloatValue(0));
        	}
        }

        @Override
        public void undo()
        {
        	if(mBrightness != null)
        	{
                ((RenderInfo)mRenderInfo).render.getColorEffect().setBirghtness(-mBrightness.getFloatValue(0));
            }
        }

    }

    /**
     * Same pattern as brightness: component 0 goes to setContrast on execute, its negation on
     * undo, and a null vector skips both.
     */
    public class SetContastCommand implements Command
    {
        Vector4f mContrast;
        public SetContastCommand(float c)
        {
        	mContrast = new FixedVector4f(c);
        }

        public SetContastCommand(Vector4f c)
        {
            mContrast = c;
        }

        @Override
        public void execute()
        {
        	if(mContrast != null)
        	{
                ((RenderInfo)mRenderInfo).render.getColorEffect().setContrast(mContrast.getFloatValue(0));
            }
        }

        @Override
        public void undo()
        {
        	if(mContrast != null)
        	{

                ((RenderInfo)mRenderInfo).render.getColorEffect().setContrast(-mContrast.getFloatValue(0));
            }
        }

    }

    /**
     * Same pattern for saturation: component 0 on execute, its negation on undo, nothing when the
     * vector is null.
     */
    public class SetSaturationCommand implements Command
    {
        Vector4f mSaturation;
        public SetSaturationCommand(float s)
        {
        	mSaturation = new FixedVector4f(s);
        }

        public SetSaturationCommand(Vector4f s)
        {
            mSaturation = s;
        }

        @Override
        public void execute()
        {
        	if(mSaturation != null)
        	{
                ((RenderInfo)mRenderInfo).render.getColorEffect().setSaturation(mSaturation.getFloatValue(0));
        	}
        }

        @Override
        public void undo()
        {
        	if(mSaturation != null)
        	{
                ((RenderInfo)mRenderInfo).render.getColorEffect().setSaturation(-mSaturation.getFloatValue(0));
        	}
        }
    }

    public class SetCompmodeCommand implements Command
    {
        String mMode;
        int nBlendModID;

        public SetCompmodeCommand(String cmode)
        {
            mMode = cmode;
            nBlendModID = BlendMode.getBlendModeID(cmode);
            // An ID of 0 marks a name BlendMode does not map; it is logged once here, and execute
            // and undo then both skip, so blendStart and blendEnd are never issued unpaired.
            if( nBlendModID == 0)
            {
                Logger.e(TAG, "Unsupported compound mode " + cmode);
            }
        }

        @Override
        public void execute()
        {
            if(nBlendModID != 0)
            {
                ((RenderInfo)mRenderInfo).render.blendStart(nBlendModID);
            }

        }

        @Override
        public void undo()
        {
            if(nBlendModID != 0)
            {
                ((RenderInfo)mRenderInfo).render.blendEnd();
            }
        }

    }

    public class SetRenderDestCommand implements Command
    {
        String mRenderDest;
        public SetRenderDestCommand(String dest)
        {
            mRenderDest = dest;
        }

        @Override
        public void execute()
        {
            // Only "stencil" and "mask" open stencil drawing, and any other string does nothing;
            // dest must not be null because equals is called on it here and in undo.
            if(mRenderDest.equals("stencil") || mRenderDest.equals("mask"))
            {
                ((RenderInfo)mRenderInfo).render.drawStencilStart();
            }
        }

        @Override
        public void undo()
        {
            if(mRenderDest.equals("stencil") || mRenderDest.equals("mask"))
            {
                ((RenderInfo)mRenderInfo).render.drawStencilEnd();
            }
        }

    }

    public class SetRenderTestCommand implements Command
    {
        String mRenderTest;
        public SetRenderTestCommand(String test)
        {
            mRenderTest = test;
        }

        @Override
        public void execute()
        {
            // "stencil" and "mask" enable the stencil test, "stencilinvert" enables it inverted,
            // and undo ends it with stencilEnd(false) for all three; other strings do nothing.
            if(mRenderTest.equals("stencil") || mRenderTest.equals("mask"))
            {
                ((RenderInfo)mRenderInfo).render.useStencil();
            }
            else if(mRenderTest.equals("stencilinvert"))
            {
                ((RenderInfo)mRenderInfo).render.useStencil(true);
            }
        }

        @Override
        public void undo()
        {
            if(mRenderTest.equals("stencil") || mRenderTest.equals("mask")
                    || mRenderTest.equals("stencilinvert"))
            {
                ((RenderInfo)mRenderInfo).render.stencilEnd(false);
            }
            
        }

    }

    public  class SetAlphaCommand implements Command
    {
        Vector4f mAlpha;
        public SetAlphaCommand(Vector4f alpha)
        {
            mAlpha = alpha;
            if(alpha == null)
            {
                Logger.e(TAG, "SetAlphaCommand null alpha value!");
            }
        }

        @Override
        public void execute()
        {
            ((RenderInfo)mRenderInfo).render.pushColorEffect();

            // The push above happens before this null check so that undo's unconditional
            // popColorEffect always has a matching push, even when no alpha was given.
            if(mAlpha == null)
            {
                return;
            }
            // The alpha set here is what renderFrame tests after all commands have run, to decide
            // whether children are drawn.
            float a = mAlpha.getFloatValue(0);
            ((RenderInfo)mRenderInfo).render.getColorEffect().setAlpha(a);
        }

        @Override
        public void undo()
        {
            ((RenderInfo)mRenderInfo).render.popColorEffect();
        }
    }

    /**
     * Static because it only calls GLES20 and needs no render info; undo re-enables all four
     * channels rather than restoring whatever mask was active before.
     */
    public static class SetColorMaskCommand implements Command
    {
        boolean bRed;
        boolean bGreen;
        boolean bBlue;
        boolean bAlpha;
        public SetColorMaskCommand(boolean r, boolean g, boolean b, boolean a)
        {
            bRed = r;
            bGreen = g;
            bBlue = b;
            bAlpha = a;
        }

        @Override
        public void execute()
        {
            GLES20.glColorMask(bRed, bGreen, bBlue, bAlpha);
        }

        @Override
        public void undo()
        {
            GLES20.glColorMask(true, true, true, true);    
        }
    }
    
    public  class SetAnimFrameCommand implements Command
    {
        AnimatedValue mAnimatedValue;

        public SetAnimFrameCommand(AnimatedValue av)
        {
            mAnimatedValue = av;
        }

        @Override
        public void execute()
        {
            // Only direct children that are Renderable.Leaf receive the animation; other kinds are
            // skipped, not descended into.
            for (Renderable child : RenderAbleList)
            {
                if (child instanceof Renderable.Leaf)
                {
                    ((Renderable.Leaf)child).setTextureAnimation(mAnimatedValue);
                }
            }
        }

        @Override
        public void undo()
        {

            // Clears the animation on the same leaf children with null once the frame is drawn.
            for (Renderable child : RenderAbleList)
            {
                if (child instanceof Renderable.Leaf)
                {
                    ((Renderable.Leaf)child).setTextureAnimation(null);
                }
            }
        }
    }

    /**
     * Like every setter here, this only appends a command; it takes effect from the next
     * renderFrame and runs in call order relative to the others.
     */
    public void setBrightNess(Vector4f b)
    {
        mCommnadList.add(new SetBrightnessCommand(b));
    }

    public void setAnimframe(AnimatedValue animatedValue)
    {
        mCommnadList.add(new SetAnimFrameCommand(animatedValue));
    }

    public void setBrightNess(float b)
    {
        mCommnadList.add(new SetBrightnessCommand(b));
    }

    public void setSaturation(Vector4f s)
    {

        mCommnadList.add(new SetSaturationCommand(s));
    }

    public void setSaturation(float s)
    {

        mCommnadList.add(new SetSaturationCommand(s));
    }
    
    public void setDest(String dest)
    {

        mCommnadList.add(new SetRenderDestCommand(dest));
    }

    public void setRendertest(String test)
    {

        mCommnadList.add(new SetRenderTestCommand(test));
    }

    public void setContrast(Vector4f c)
    {

        mCommnadList.add(new SetContastCommand(c));
    }

    public void setContrast(float c)
    {

        mCommnadList.add(new SetContastCommand(c));
    }

    public void setCompmode(String cmode)
    {
        mCommnadList.add(new SetCompmodeCommand(cmode));
    }

    public void setAlpha(Vector4f alpha)
    {
        mCommnadList.add(new SetAlphaCommand(alpha));
    }

    public void setColorMask(boolean r, boolean g, boolean b, boolean a)
    {
        mCommnadList.add(new SetColorMaskCommand(r, g, b, a));
    }

    @Override
    public void renderFrame(LayerRender childRender, int ptsMs, int durationMs)
    {
    	// Must come first, because commands read mRenderInfo.render during both execute and undo.
    	mRenderInfo.set(childRender, ptsMs, durationMs);
    	for(Command cmd : mCommnadList)
    	{
    		cmd.execute();
    	}
    	
    	// If the executed commands leave alpha at 0 or below, the children are skipped, but the
    	// undo loop below still runs, so any pushed colour effect or started blend is still ended.
    	if(childRender.getColorEffect().getAlpha() > 0.0f)
    	{
    		renderChildren(childRender, ptsMs, durationMs);
    	}
    	
    	// Reverse order nests the pairs: with setAlpha then setCompmode, execute does push then
    	// blendStart, and undo does blendEnd then pop.
    	for(int i = mCommnadList.size()-1; i >= 0 ; i--)
    	{
    		mCommnadList.get(i).undo();
    	}
    }

}
