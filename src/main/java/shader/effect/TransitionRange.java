/*
 * A plain holder for the start and end values of four corners, with a toString that lists all
 * eight.
 */
package shader.effect;

import toolbar.MessageBuilder;

/** Transition ranges per corner: tl, tr, bl, br. */
public final class TransitionRange {
    public float tlStart, tlEnd; // top-left
    public float trStart, trEnd; // top-right
    public float blStart, blEnd; // bottom-left
    public float brStart, brEnd; // bottom-right

    @Override
    public final String toString() {
        // Fields are printed in the order tr, br, bl, tl, not in declaration order; the last
        // value, tlEnd, and the closing brace are handed to appendAndClose.
        return MessageBuilder.appendAndClose(new StringBuilder("TransitionRange{trStart=").append(trStart)
                .append(", trEnd=").append(trEnd)
                .append(", brStart=").append(brStart)
                .append(", brEnd=").append(brEnd)
                .append(", blStart=").append(blStart)
                .append(", blEnd=").append(blEnd)
                .append(", tlStart=").append(tlStart)
                .append(", tlEnd="), tlEnd, '}');
    }
}
