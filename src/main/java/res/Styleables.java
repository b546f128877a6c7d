/*
 * Attribute id arrays for custom views; Context.obtainStyledAttributes takes one of them and
 * returns a TypedArray whose index i holds the value of the attribute at position i.
 */
package res;

import com.vivo.weldezo.R;

/**
 * Order is the contract: in COMMON_PROGRESS_BUTTON cpb_progress sits at index 13, and in
 * shadowLayout 27 slots come before shadow_cornerRadius, placing it at 27, so inserting an entry
 * shifts every later index.
 */
public abstract class Styleables {
    /**
     * Attributes of CommonProgressButton, read by index (colours, corner radius, texts, palette
     * indices, progress, state, stroke).
     */
    public static final int[] COMMON_PROGRESS_BUTTON = {
            R.attr.cpb_bgNormalColor, R.attr.cpb_bgProgressColor, R.attr.cpb_primaryColor,
            R.attr.cpb_cornerRadius, R.attr.cpb_descText, R.attr.cpb_descTextSize,
            R.attr.cpb_disabledAlpha, R.attr.cpb_sizeMode, R.attr.cpb_fontWeight,
            R.attr.cpb_natureLightIndex, R.attr.cpb_natureNightIndex, R.attr.cpb_lightIndex,
            R.attr.cpb_nightIndex, R.attr.cpb_progress, R.attr.cpb_slot14, R.attr.cpb_slot15,
            R.attr.cpb_slot16, R.attr.cpb_state, R.attr.cpb_strokeEnabled, R.attr.cpb_strokeWidth,
            R.attr.cpb_text, R.attr.cpb_textColor, R.attr.cpb_progressTextColor, R.attr.cpb_textSize,
            R.attr.cpb_descSpacing
    };
    /**
     * Attributes of ShadowLayout: 27 corner radius, 28 dx, 29 dy, 30 hide shadow, 31 colour, 32 radius.
     */
    public static final int[] shadowLayout = {
            R.attr.shadow_slot0, R.attr.shadow_slot1, R.attr.shadow_slot2, R.attr.shadow_slot3,
            R.attr.shadow_slot4, R.attr.shadow_slot5, R.attr.shadow_slot6, R.attr.shadow_slot7,
            R.attr.shadow_slot8, R.attr.shadow_slot9, R.attr.shadow_slot10, R.attr.shadow_slot11,
            R.attr.shadow_slot12, R.attr.shadow_slot13, R.attr.shadow_slot14, R.attr.shadow_slot15,
            R.attr.shadow_slot16, R.attr.shadow_slot17, R.attr.shadow_slot18, R.attr.shadow_slot19,
            R.attr.shadow_slot20, R.attr.shadow_slot21, R.attr.shadow_slot22, R.attr.shadow_slot23,
            R.attr.shadow_slot24, R.attr.shadow_slot25, R.attr.shadow_slot26,
            R.attr.shadow_cornerRadius, R.attr.shadow_dx, R.attr.shadow_dy, R.attr.shadow_hideShadow,
            R.attr.shadow_color, R.attr.shadow_radius
    };
}
