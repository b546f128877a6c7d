package app.liquid.base;

/**
 * A helper that a liquid layout attaches for one LiquidHelperParam and returns from attach.
 */
public interface LiquidHelperBase {
}
