package app.liquid.base;

/**
 * The settings a liquid layout is attached with; the layout picks its helper by the kind of
 * settings (AttributesConfig or PopupConfig).
 */
public interface LiquidHelperParam {
}
