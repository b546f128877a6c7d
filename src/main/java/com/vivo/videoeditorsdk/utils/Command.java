package com.vivo.videoeditorsdk.utils;

/**
 * A state change that can be applied and then taken back.
 */
public interface Command {
    void execute();

    void undo();
}
