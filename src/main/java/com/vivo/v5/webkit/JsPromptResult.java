package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IJsPromptResult;
import com.vivo.v5.interfaces.IJsResult;

/**
 * The answer to a JavaScript prompt, with the text the user entered.
 */
public class JsPromptResult extends JsResult {
    private final IJsPromptResult mPromptResult;

    public JsPromptResult(IJsPromptResult result) {
        super(result instanceof IJsResult ? (IJsResult) result : null);
        mPromptResult = result;
    }

    public void confirm(String result) {
        if (mPromptResult != null) {
            mPromptResult.confirm(result);
        }
    }
}
