package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.TextureType;

/**
 * color clip.<br/>
 * You can set default play time of color clip through the method {@link #setDuration(int)}.
 */
public class ColorClip extends Clip {
	int nRGBColor;
	RenderData nRenderData;
	@SuppressWarnings("unused")
    String TAG = "ColorClip";

	/**
	 * constructor,you should set color value. typical value like,0xffff0000
	 * @param rgbColor rgb color value
	 */
	public ColorClip(int rgbColor) {
		// Default play time is 3000 ms until setDuration changes it.
		nDurationMs = 3000;
		nRGBColor = rgbColor;
	}

	@Override
	public Clip cloneClip() {
		// The clone keeps color and duration but none of the cached render data.
		Clip clip = new ColorClip(nRGBColor);
		clip.setDuration(getDuration());
		return clip;
	}

	/**
	 * <p><strong>Caution: do not call</strong></p>
	 */
	@Override
	public RenderData onGetRenderData(LayerRender render,
			int width, int height, boolean hasTransformMatrix) {
		// A new RenderData is built on each call, so a setColor shows up on the next frame.
		nRenderData = new RenderData();
		nRenderData.eTextureType = TextureType.Color;
		nRenderData.setColor(nRGBColor);
		return nRenderData;
	}

	/**
	 * <p><strong>Caution: do not call</strong></p>
	 */
	@Override
	public void onStopAudio() {

	}

	/**
	 * <p><strong>Caution: do not call</strong></p>
	 */
	@Override
	public void onStopVideo() {
		// Only the cached render data is dropped. The color is kept for the next render.
		nRenderData = null;
	}

	/**
	 * set rgb color value
	 * @param RGBColor rgb color value
	 */
	public void setColor(int RGBColor) {
		nRGBColor = RGBColor;
	}

	@Override
	public String toString() {
		String str = "ColorClip " + super.toString() + "\n";
		str += " color: " + Integer.toHexString(nRGBColor);

		return str;
	}
}
