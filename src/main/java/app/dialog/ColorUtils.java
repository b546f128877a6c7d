package app.dialog;

import android.graphics.Color;

/**
 * A set of color-related utility methods, building upon those available in {@code Color}.
 */
public abstract class ColorUtils {

	public static final ThreadLocal threadLocalBuffer = new ThreadLocal<>();

	/**
	 * Returns the color with its alpha multiplied by {@code srcAlpha}.
	 *
	 * @param color
	 *            the base color
	 * @param srcAlpha
	 *            the factor applied to the alpha value.
	 * @return the color with new alpha value.
	 */
	public static int withAlpha(int color, float srcAlpha) {
		// srcAlpha is meant to be in 0..1, and the result is truncated. For example, alpha 255 ×
		// 0.5 gives 127.
		return Color.argb(
				(int) (Color.alpha(color) * srcAlpha),
				Color.red(color),
				Color.green(color),
				Color.blue(color));
	}

	/**
	 * The result ranges from 1 to 21. For example, black on white gives (1.0 + 0.05) / (0.0 +
	 * 0.05) = 21.
	 */
	public static double contrastRatio(int foregroundColor, int backgroundColor) {
		// First we need to check that the backgroundColor is fully opaque
		if (Color.alpha(backgroundColor) != 255) {
			throw new IllegalArgumentException("background can not be translucent: #"
					+ Integer.toHexString(backgroundColor));
		}
		if (Color.alpha(foregroundColor) < 255) {
			// If the foreground is translucent, composite the foreground over the background
			foregroundColor = compositeColors(foregroundColor, backgroundColor);
		}

		final double luminance1 = relativeLuminance(foregroundColor) + 0.05;
		final double luminance2 = relativeLuminance(backgroundColor) + 0.05;

		// Now return the lighter luminance divided by the darker luminance
		return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
	}

	/**
	 * Returns the relative luminance of a color.
	 *
	 * @param color the color
	 * @return the relative luminance of the color
	 */
	public static double relativeLuminance(int color) {
		// One array per thread is reused, so repeated calls do not allocate.
		double[] result = (double[]) threadLocalBuffer.get();
		if (result == null) {
			result = new double[3];
			threadLocalBuffer.set(result);
		}
		final int r1 = Color.red(color);
		final int g1 = Color.green(color);
		final int b1 = Color.blue(color);

		if (result.length != 3) {
			throw new IllegalArgumentException("outXyz must have a length of 3.");
		}

		double r = r1 / 255.0;
		// This is the sRGB linearization, with 0.04045 as the threshold between the linear and
		// power segments.
		r = r < 0.04045 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
		double g = g1 / 255.0;
		g = g < 0.04045 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
		double b = b1 / 255.0;
		b = b < 0.04045 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);

		result[0] = (r * 0.4124 + g * 0.3576 + b * 0.1805) * 100;
		result[1] = (r * 0.2126 + g * 0.7152 + b * 0.0722) * 100;
		result[2] = (r * 0.0193 + g * 0.1192 + b * 0.9505) * 100;

		// Only Y is returned, scaled to 0..1. White gives 100 / 100 = 1.0.
		return result[1] / 100.0;
	}

	/**
	 * Composite two potentially translucent colors over each other and returns the result.
	 */
	static int compositeColors(int foreground, int background) {
		final int bgAlpha = Color.alpha(background);
		final int fgAlpha = Color.alpha(foreground);
		final int a = compositeAlpha(fgAlpha, bgAlpha);

		final int r = compositeComponent(Color.red(foreground), fgAlpha,
				Color.red(background), bgAlpha, a);
		final int g = compositeComponent(Color.green(foreground), fgAlpha,
				Color.green(background), bgAlpha, a);
		final int b = compositeComponent(Color.blue(foreground), fgAlpha,
				Color.blue(background), bgAlpha, a);

		return Color.argb(a, r, g, b);
	}

	private static int compositeAlpha(int foregroundAlpha, int backgroundAlpha) {
		// For example, foreground 128 over background 255 gives 255, because an opaque background
		// stays opaque.
		return 0xFF - (((0xFF - backgroundAlpha) * (0xFF - foregroundAlpha)) / 0xFF);
	}

	public static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
		// Two fully transparent colors give a = 0, which would otherwise divide by zero. For
		// example, fgC 255 at fgA 128 over bgC 0 at bgA 255 gives 255·255·128 / (255·255) = 128.
		if (a == 0) return 0;
		return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
	}
}
