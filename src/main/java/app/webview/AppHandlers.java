package app.webview;

import android.webkit.JsPromptResult;

import com.vivo.v5.interfaces.IJsPromptResult;
import com.vivo.v5.interfaces.IJsResult;

/**
 * A platform JsPromptResult seen as IJsPromptResult (kind 1, the prompt of
 * WebChromeClientWrapper). What the client confirms or cancels is passed on to promptResult;
 * callback, when set, is told once the prompt is finished.
 */
public final class AppHandlers implements IJsPromptResult, IJsResult {
    public final int kind;
    public boolean result;
    public String stringResult;
    public IJsResult.ResultReceiver callback;
    public JsPromptResult promptResult;

    public AppHandlers(int kind, boolean result) {
        this.kind = kind;
        this.result = result;
    }

    private void finish() {
        if (this.callback != null) {
            this.callback.onJsResultComplete(this);
        }
    }

    @Override
    public final void confirm(String result) {
        this.stringResult = result;
        this.result = true;
        this.promptResult.confirm(result);
        finish();
    }

    @Override
    public final String getStringResult() {
        return this.stringResult;
    }

    @Override
    public final void confirm() {
        this.result = true;
        this.promptResult.confirm();
        finish();
    }

    @Override
    public final void cancel() {
        this.result = false;
        this.promptResult.cancel();
        finish();
    }

    @Override
    public final boolean getResult() {
        return this.result;
    }
}
