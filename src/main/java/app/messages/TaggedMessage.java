package app.messages;

/**
 * A message for dispatched listeners: kind tells which callback receives payload.
 */
public final class TaggedMessage {
    public final int kind;
    public final Object payload;

    public TaggedMessage(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
