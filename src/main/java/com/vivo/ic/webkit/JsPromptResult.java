package com.vivo.ic.webkit;

/**
 * The answer to a JavaScript prompt, with the text the user entered.
 */
public interface JsPromptResult extends JsResult {

    void confirm(String result);
}
