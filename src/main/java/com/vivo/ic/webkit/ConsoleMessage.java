/*
 * Holds one console message as four values, each fixed by the constructor and handed back
 * unchanged by its getter. Nothing is checked, so a null message, null source id or null level is
 * returned as null.
 */
package com.vivo.ic.webkit;

/**
 * A message a page wrote to its JavaScript console, on either web core.
 */
public class ConsoleMessage {

    public enum MessageLevel {
        TIP,
        LOG,
        WARNING,
        ERROR,
        DEBUG
    }

    private final String mMessage;
    private final String mSourceId;
    private final int mLineNumber;
    private final MessageLevel mMessageLevel;

    public ConsoleMessage(String message, String sourceId, int lineNumber, MessageLevel messageLevel) {
        mMessage = message;
        mSourceId = sourceId;
        mLineNumber = lineNumber;
        mMessageLevel = messageLevel;
    }

    public String message() {
        return mMessage;
    }

    public String sourceId() {
        return mSourceId;
    }

    /**
     * Returned exactly as the core passed it; nothing here checks that it is positive.
     */
    public int lineNumber() {
        return mLineNumber;
    }

    public MessageLevel messageLevel() {
        return mMessageLevel;
    }
}
