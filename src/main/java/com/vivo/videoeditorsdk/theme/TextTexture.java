/*
 * Holds the layout settings for a text texture and builds a UserTextInfo from them the first time
 * it is asked. The RenderData comes from outside through setRenderData and is returned unchanged.
 * setText tells a "%n" index apart from source text, and source text that begins with "@" is
 * looked up through the host effect.
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.themeloader.ExtensibleEffect;
import com.vivo.videoeditorsdk.utils.Logger;

public class TextTexture implements Texture
{
    private static final String TAG = "TextTexture";
    int nTextureId = 0;
    RenderData mRenderData;
    int nTextureWdith;
    int nTextureHeight;
    Vector4f mFillColor;
    Vector4f mStrokeColor;
    boolean bTextUpdated = false;
    int nTextIndex;
    String mSrcFiled;
    int nTextSize;
    String mTextHAlign;
    String mTextVAlign;
    ExtensibleEffect mExtensibleEffect;
    private UserTextInfo mUserTextInfo; /*文字信息*/

    public TextTexture()
    {
        Logger.v(TAG, "constructor");
    }

    @Override
    public RenderData getRenderData()
    {
        Logger.v(TAG, "getRenderData");
        return mRenderData;
    }

    public void setTextureWidth(int width)
    {
        nTextureWdith = width;
    }

    public void setTextureHeight(int height)
    {
        nTextureHeight = height;
    }

    public void setRenderData(RenderData data)
    {
        mRenderData = data;
    }

    /**
     * "%2" stores index 2, which getTextIndex turns into 1. A non-numeric suffix throws
     * NumberFormatException, and the text must not be null. Any other text becomes the source
     * field.
     */
    public void setText(String text)
    {
        if (text.startsWith("%"))
        {
			nTextIndex = Integer.parseInt(text.substring(1));
        }
		else
        {
			mSrcFiled = text;
        }
    }

    public UserTextInfo getUserTextInfo()
    {
        if (mUserTextInfo == null)
        {
            mUserTextInfo = new UserTextInfo(nTextureWdith, nTextureHeight, nTextSize, mTextHAlign, mTextVAlign);
            String text = null;
            if (mSrcFiled != null)
            {
                if (mSrcFiled.startsWith("@")) // mSrcField是一个动态取值
                {
                    text = mExtensibleEffect.getText(mSrcFiled.substring(1));
                }
                else
                {
                    text = mSrcFiled;
                }
            }
            mUserTextInfo.setUserText(text);
        }
        return mUserTextInfo;
    }

    public void setTextAlign(String align)
    {
        mTextHAlign = align;
    }

    public void setTextVAlign(String align)
    {
        mTextVAlign = align;
    }

    /**
     * Horizontal and vertical alignment share the same codes: 0 is center, 1 is left or top, and 2
     * is right or bottom.
     */
    public static final int Center = 0;
    public static final int Left = 1;
    public static final int Right = 2;
    public static final int Top = 1;
    public static final int Bottom = 2;

    public void setSrcfield(String src)
    {
        mSrcFiled = src;
    }

    public void setTextSize(int textSize)
    {
        nTextSize = textSize;
    }

    /**
     * Turns the 1-based "%n" index into a 0-based one, and returns -1 when no index was set.
     */
    public int getTextIndex()
    {
        return nTextIndex - 1;
    }

    public void setHostEffect(ExtensibleEffect extensibleEffect)
    {
        mExtensibleEffect = extensibleEffect;
    }

    @Override
    public String toString()
    {
        return "TextTexture{" +
                "nTextureWdith=" + nTextureWdith +
                ", nTextureHeight=" + nTextureHeight +
                ", mFillColor=" + mFillColor +
                ", mStrokeColor=" + mStrokeColor +
                ", nTextIndex=" + nTextIndex +
                ", mSrcFiled='" + mSrcFiled + '\'' +
                ", nTextSize=" + nTextSize +
                ", mTextHAlign='" + mTextHAlign + '\'' +
                ", mTextVAlign='" + mTextVAlign + '\'' +
                '}';
    }
}
