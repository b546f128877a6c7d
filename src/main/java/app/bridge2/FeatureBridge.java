/*
 * Marker interface that extends bridge.BaseBridge and adds no members of its own.
 */
package app.bridge2;

public interface FeatureBridge extends bridge.BaseBridge {
}
