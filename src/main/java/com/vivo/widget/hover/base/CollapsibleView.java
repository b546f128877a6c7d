package com.vivo.widget.hover.base;

/**
 * Listener that a HoverShadowView holds for its enter and exit animations; the helper that owns
 * the shadow passes itself in wrapped, and the shadow only stores it.
 */
public interface CollapsibleView {
}
