/*
 * Holds a flag computed once at class load, true only for Amazon devices with model AFTM or AFTB.
 */
package drm.session;

import audio.AudioComponent;

import timing.HandlerUtil;

public abstract class AmazonDeviceCheck implements AudioComponent {

	public static final boolean isAmazonFireTv = "Amazon".equals(HandlerUtil.MANUFACTURER) &&
			("AFTM".equals(HandlerUtil.MODEL) || "AFTB".equals(HandlerUtil.MODEL));

}
