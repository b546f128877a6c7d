package app.webview;

import android.webkit.ConsoleMessage;

import com.vivo.v5.interfaces.IConsoleMessage;

/**
 * A platform console message seen as IConsoleMessage. The level is mapped by name, so each
 * platform level turns into the IConsoleMessage level of the same name.
 */
public final class ConsoleMessageWrapper implements IConsoleMessage {
    public ConsoleMessage consoleMessage;

    @Override
    public final String message() {
        return this.consoleMessage.message();
    }

    @Override
    public final int lineNumber() {
        return this.consoleMessage.lineNumber();
    }

    @Override
    public final String sourceId() {
        return this.consoleMessage.sourceId();
    }

    @Override
    public final MessageLevel messageLevel() {
        return MessageLevel.valueOf(this.consoleMessage.messageLevel().name());
    }
}
