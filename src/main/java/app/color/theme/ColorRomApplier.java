/*
 * Pushes system theme colors into one of two widgets chosen by kind. A list selector drawable gets
 * a press color and a translucent background value in its color field; a VTabSelector gets a
 * single color through VTabSelector.a. For kind 0, the ROM 14 day and night methods first run
 * setViewDefaultColor, which sets the press color and a default color, and then overwrite color
 * with the third meta color at reduced alpha.
 */
package app.color.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.timepicker.VTabSelector;

/**
 * Kind 0 casts the callback to VivoListViewSelectorDrawable and any other kind casts it to
 * VTabSelector. A callback of the other type throws ClassCastException.
 */
public final class ColorRomApplier implements VThemeIconUtils.ISystemColorRom14 {
	public final Drawable.Callback callback;
	public final int kind;
	/**
	 * Used for the GlobalThemeUtils.f checks and several resource lookups in setViewDefaultColor
	 * and setSystemColorRom13AndLess. The drawable branches of the other methods read the
	 * drawable's own context instead.
	 */
	public final Context context;
	public ColorRomApplier(Drawable.Callback callback, Context context, int kind) {
		this.kind = kind;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public final void setMyDynamicColor() {
		switch (kind) {
			case 0: {
				VivoListViewSelectorDrawable drawable = (VivoListViewSelectorDrawable)callback;
				if (VivoListViewSelectorDrawable.isVosDevice(drawable.context)) {
					// On VOS devices in ripple mode or corner mode 1, 2 or 3, the highlight color
					// is also cleared to transparent and stored in highlightColor before it is
					// applied.
					if (drawable.rippleMode || drawable.cornerMode == 1 || drawable.cornerMode == 2 || drawable.cornerMode == 3) {
						drawable.setHighlightColor(drawable.highlightColor = ColorStateList.valueOf(0));
					}
					drawable.setPressColor(ColorStateList.valueOf(0));
				} else {
					drawable.setPressColor(ColorStateList.valueOf(0));
				}

				// Color.alpha(0) is 0, so the alpha byte is 0 * 0.15 = 0 and the RGB part is 0,
				// which leaves color fully transparent.
				int pressAlpha = Color.alpha(0);
				drawable.color = ((int)(pressAlpha * 0.15f) << 24) | (0 & 0x00FFFFFF);
				break;
			}
			default:{
				VTabSelector vTabSelector = (VTabSelector)callback;
				Context curContext = vTabSelector.k;
				// The tab gets color 0 in both the day and the night dynamic-color paths.
				VTabSelector.a(vTabSelector, 0);
				break;
			}
		}
	}

	@Override
	public final void setMyDynamicColorNightMode() {
		switch (kind) {
			case 0: {
				VivoListViewSelectorDrawable drawable = (VivoListViewSelectorDrawable) callback;
				if (VivoListViewSelectorDrawable.isVosDevice(drawable.context)) {
					drawable.setPressColor(ColorStateList.valueOf(0));
				} else {
					// Outside VOS, the night press color falls back to normalColor instead of
					// transparent.
					drawable.setPressColor(drawable.normalColor);
				}
				Context curContext = drawable.context;
				int pressAlpha = Color.alpha(0);
				drawable.color = ((int) (pressAlpha * 0.2f) << 24) | (0 & 0x00FFFFFF);
				break;
			}
			default:{
				VTabSelector vTabSelector = (VTabSelector)callback;
				Context curContext = vTabSelector.k;
				VTabSelector.a(vTabSelector, 0);
				break;
			}
		}
	}

	@Override
	public final void setSystemColorByDayModeRom14(int[] metaColor) {
		switch (kind) {
			case 0: {
				// Sets the press color and a default color first; color is then overwritten below
				// from the meta colors.
				setViewDefaultColor();
				// metaColor must have at least three entries here, because a shorter or null array
				// throws.
				int pressColor = metaColor[2];
				// The alpha is scaled to 15% and recombined with the original RGB. For example,
				// with 0xFF3366CC, 255 * 0.15 = 38.25 truncates to 38 (0x26), giving 0x263366CC.
				int pressAlpha = Color.alpha(pressColor);
				((VivoListViewSelectorDrawable) callback).color = ((int) (pressAlpha * 0.15f) << 24) | (pressColor & 0x00FFFFFF);
				break;
			}
			default:
				VTabSelector.a((VTabSelector) callback, metaColor[2]);
				break;
		}
	}

	@Override
	public final void setSystemColorNightModeRom14(int[] metaColor) {
		switch (kind){
			case 0:{
				setViewDefaultColor();
				// The night color first passes through SystemStyleConfig.j, and then its alpha is
				// scaled to 20%: an alpha of 255 becomes 51 (0x33).
				int pressColor = SystemStyleConfig.j(metaColor[2]);
				int pressAlpha = Color.alpha(pressColor);
				((VivoListViewSelectorDrawable)callback).color = ((int)(pressAlpha * 0.2f) << 24) | (pressColor & 0x00FFFFFF);
				break;
			}
			default:{
				// -1 marks that no usable color was found. A meta color that really equals -1
				// (opaque white) is therefore treated as missing, and nothing is applied.
				int color = -1;
				VTabSelector vTabSelector = (VTabSelector)callback;
				Context curContext = vTabSelector.k;
				// Newer ROMs derive the color from the third meta color, others use the second one.
				if (!com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(curContext) > 14.0f) {
					int realTravelColorNight12 = -1;
					if (metaColor != null && metaColor.length > 2 ) {
						realTravelColorNight12 = metaColor[2];
					}
					if (realTravelColorNight12 != -1) {
						color = SystemStyleConfig.j(realTravelColorNight12);
					}
				} else {
					if (metaColor != null && metaColor.length > 1) {
						color = metaColor[1];
					}
				}
				if (color != -1){
					VTabSelector.a(vTabSelector, color);
				}
				break;
			}
		}
	}

	@Override
	public final void setSystemColorRom13AndLess(float currentVersion) {
		switch (kind){
			case 0:{
				VivoListViewSelectorDrawable drawable = (VivoListViewSelectorDrawable) callback;
				drawable.setPressColor(drawable.normalColor);
				// Unlike the ROM 14 paths, this background color comes from
				// resolveBackgroundColor, not from a meta color.
				drawable.color = VivoListViewSelectorDrawable.resolveBackgroundColor(drawable);
				break;
			}
			default:{
				VTabSelector vTabSelector = (VTabSelector)callback;
				Context curContext = context;
				// When GlobalThemeUtils.f is true, the selector's own context replaces the supplied one.
				if (GlobalThemeUtils.f(curContext)){
					curContext = vTabSelector.k;
					vTabSelector.m = WidgetUtils.F(curContext, GlobalThemeUtils.e(curContext,"title_btn_text_defualt_normal_light", "color", "vivo"));
				}else{
					vTabSelector.m = SystemStyleConfig.d(curContext);
				}

				VTabSelector.a(vTabSelector, vTabSelector.m);
				// From version 13, SystemStyleConfig.e() runs before SystemStyleConfig.d is read. That color
				// overrides the one applied above only if SystemStyleConfig.h() was true and the color is not
				// -1.
				if (currentVersion >= 13){
					boolean hasColorTap = SystemStyleConfig.h();
					SystemStyleConfig.e();
					int color = SystemStyleConfig.d;
					if (hasColorTap && color != -1) {
						VTabSelector.a(vTabSelector, color);
					}
				}
				break;
			}
		}
	}

	@Override
	public final void setViewDefaultColor() {
		switch (kind) {
			case 0: {
				VivoListViewSelectorDrawable drawable = (VivoListViewSelectorDrawable) callback;
				int colorRes = drawable.colorRes;
				if (GlobalThemeUtils.f(context)) {
					// bgId only feeds the fallback in the catch block; the bitmap lookup always
					// passes 2131100347, whatever legacyMode is.
					int bgId = drawable.legacyMode ? 2131100347 : 2131100348;
					try {
						// The decoded bitmap is cached on the drawable, so later calls skip the
						// decode and reuse it.
						if (drawable.bitmap == null) {
							int resId = GlobalThemeUtils.d(drawable.context, 2131100347,
									true, "minelin_preference_unround_bg_selected_light",
									"drawable", "vivo");
							drawable.bitmap = BitmapFactory.decodeResource(drawable.context.getResources(), resId);
						}
						int color = VivoListViewSelectorDrawable.getCentralPixelColor(drawable, drawable.bitmap);
						drawable.setPressColor(ColorStateList.valueOf(color));
					} catch (Exception e) {
						WidgetLogUtils.f("vclickdrawable_7.0.0.10", "minelin_preference_unround_light not found:", e);
						int bgId2 = GlobalThemeUtils.c(bgId, context, "minelin_color_list_selector_background", true);
						drawable.setPressColor(WidgetUtils.G(context, bgId2));
					}
				} else if (colorRes != 0) {
					int color = WidgetUtils.F(context, colorRes);
					// Fall back to the raw value when the resource resolves to 0.
					if (color == 0) {
						if (drawable.colorRes != 0) {
							color = colorRes;
						}
					}
					drawable.setPressColor(ColorStateList.valueOf(color));
				} else {
					// With no global theme and no colorRes, the press color falls back to
					// normalColor.
					drawable.setPressColor(drawable.normalColor);
				}
				drawable.color = VivoListViewSelectorDrawable.resolveBackgroundColor(drawable);
				break;
			}
			default:{
				VTabSelector vTabSelector = (VTabSelector)callback;
				Context curContext = context;
				// Makes the same tab color choice as setSystemColorRom13AndLess, but without the
				// override for version 13 and later.
				if (GlobalThemeUtils.f(curContext)){
					curContext = vTabSelector.k;
					vTabSelector.m = WidgetUtils.F(curContext, GlobalThemeUtils.e(curContext,"title_btn_text_defualt_normal_light", "color", "vivo"));
				}else{
					vTabSelector.m = SystemStyleConfig.d(curContext);
				}

				VTabSelector.a(vTabSelector, vTabSelector.m);
				break;
			}
		}
	}
}
