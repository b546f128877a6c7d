/*
 * Represents one web console message behind a single IConsoleMessage delegate chosen at
 * construction. When V5Loader.useV5() is true, the delegate is a reflectively created
 * ConsoleMessageAdapter instance wrapped in a proxy. Otherwise it is a ConsoleMessageWrapper
 * around the platform android.webkit.ConsoleMessage. Both paths translate the public MessageLevel
 * into the target's level, and every accessor falls back to a default when the delegate is null.
 */
package com.vivo.v5.webkit;

import annotation2.Keep;
import annotations.ProxyFactory;
import app.webview.ConsoleMessageWrapper;
import com.vivo.v5.interfaces.IConsoleMessage;
import reflect.Reflector2;
import reflect.ReflectException;

@Keep
public class ConsoleMessage {

    /**
     * Every accessor reads through this delegate and checks it for null first.
     */
    private IConsoleMessage mVivoConsoleMessage = null;

    public ConsoleMessage(String message, String sourceId, int lineNumber, MessageLevel msgLevel) {
        IConsoleMessage.MessageLevel vMessageLevel = null;

        // Maps the public level to the engine level one to one, e.g. WARNING to
        // IConsoleMessage.MessageLevel.WARNING; a null msgLevel throws NullPointerException at
        // this switch.
        switch (msgLevel) {
            case TIP:
                vMessageLevel = IConsoleMessage.MessageLevel.TIP;
                break;
            case LOG:
                vMessageLevel = IConsoleMessage.MessageLevel.LOG;
                break;
            case WARNING:
                vMessageLevel = IConsoleMessage.MessageLevel.WARNING;
                break;
            case ERROR:
                vMessageLevel = IConsoleMessage.MessageLevel.ERROR;
                break;
            case DEBUG:
                vMessageLevel = IConsoleMessage.MessageLevel.DEBUG;
                break;
            default:
                vMessageLevel = IConsoleMessage.MessageLevel.TIP;
                break;
        }

        // The path is decided per message by V5Loader.useV5(), so the delegate type depends on
        // that flag at construction time.
        if (V5Loader.useV5()) {
            IConsoleMessage consoleMessage = null;
            // The loaded adapter is cached in the shared
            // WebViewAdapters.webResourceResponseAdapter field, so later messages skip
            // loadAdapter.
            if (WebViewAdapters.webResourceResponseAdapter == null) {
                WebViewAdapters.webResourceResponseAdapter = WebViewAdapters.loadAdapter("ConsoleMessageAdapter");
            }

            Reflector2 adapter = WebViewAdapters.webResourceResponseAdapter;
            Class<?>[] parameterTypes = {String.class, String.class, int.class, IConsoleMessage.MessageLevel.class};
            // Look up the adapter's constructor, keeping a failure instead of throwing it
            adapter.exception = null;
            if (!adapter.isUnusable()) {
                try {
                    adapter.lookupConstructor(parameterTypes);
                } catch (ReflectException e) {
                    adapter.exception = e;
                    if (DebugFlags.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            // The argument order matches parameterTypes: message, source id, line number, then
            // engine level. The new instance is then wrapped in an IConsoleMessage proxy.
            Object[] arguments = {message, sourceId, lineNumber, vMessageLevel};
            consoleMessage = (IConsoleMessage) ProxyFactory.createProxy(IConsoleMessage.class, adapter.newInstance(arguments));
            mVivoConsoleMessage = consoleMessage;
        } else {
            ConsoleMessageWrapper wrapper = new ConsoleMessageWrapper();
            android.webkit.ConsoleMessage.MessageLevel level = android.webkit.ConsoleMessage.MessageLevel.TIP;

            // A second mapping, from the engine level to the platform level, gives the platform
            // message the same level; TIP is the fallback.
            switch (vMessageLevel) {
                case TIP:
                    level = android.webkit.ConsoleMessage.MessageLevel.TIP;
                    break;
                case LOG:
                    level = android.webkit.ConsoleMessage.MessageLevel.LOG;
                    break;
                case WARNING:
                    level = android.webkit.ConsoleMessage.MessageLevel.WARNING;
                    break;
                case ERROR:
                    level = android.webkit.ConsoleMessage.MessageLevel.ERROR;
                    break;
                case DEBUG:
                    level = android.webkit.ConsoleMessage.MessageLevel.DEBUG;
                    break;
                default:
                    level = android.webkit.ConsoleMessage.MessageLevel.TIP;
                    break;
            }
            wrapper.consoleMessage = new android.webkit.ConsoleMessage(message, sourceId, lineNumber, level);
            // The wrapper itself serves as the IConsoleMessage delegate and holds the platform
            // message in its consoleMessage field.
            mVivoConsoleMessage = wrapper;
        }
    }

    /**
     * Wraps an existing IConsoleMessage directly, with no level mapping or engine check; a null
     * argument makes every accessor return its default.
     */
    public ConsoleMessage(IConsoleMessage vivoConsoleMessage) {
        mVivoConsoleMessage = vivoConsoleMessage;
    }

    public int lineNumber() {
        return mVivoConsoleMessage != null ? mVivoConsoleMessage.lineNumber() : 0;
    }

    public String message() {
        return mVivoConsoleMessage != null ? mVivoConsoleMessage.message() : "";
    }

    @Keep
    public enum MessageLevel {
        TIP,
        LOG,
        WARNING,
        ERROR,
        DEBUG
    }

    /**
     * Converts the engine level back to the public enum; an unmatched value leaves TIP in place.
     */
    public MessageLevel messageLevel() {
        MessageLevel messageLevel = MessageLevel.TIP;

        if (mVivoConsoleMessage != null) {
            switch (mVivoConsoleMessage.messageLevel()) {
                case TIP:
                    messageLevel = MessageLevel.TIP;
                    break;
                case LOG:
                    messageLevel = MessageLevel.LOG;
                    break;
                case WARNING:
                    messageLevel = MessageLevel.WARNING;
                    break;
                case ERROR:
                    messageLevel = MessageLevel.ERROR;
                    break;
                case DEBUG:
                    messageLevel = MessageLevel.DEBUG;
                    break;
                default:
                    break;
            }
        }
        return messageLevel;
    }

    public String sourceId() {
        return mVivoConsoleMessage != null ? mVivoConsoleMessage.sourceId() : "";
    }
}
