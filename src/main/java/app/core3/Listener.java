package app.core3;

import base.Handler;

/**
 * Declares no members of its own; everything it offers comes from Handler.
 */
public interface Listener extends Handler {
}
