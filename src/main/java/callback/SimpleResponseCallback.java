package callback;

import androidx.preference.LogJoiner;

/**
 * Answer of a request whose result is only logged; kind names the request.
 */
public final class SimpleResponseCallback implements ResponseCallback {
    public final int kind;

    public SimpleResponseCallback(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 8 is the theme tone set by ThemeDataUtils.applyTheme.
     */
    @Override
    public void onResponse(String response) {
        switch (kind) {
            case 8:
                LogJoiner.u("applyTone, result: ", response, "ThemeEarbudRepository");
                break;
            default:
                LogJoiner.u("onResponse: ", response, "SimpleResponseCallback");
        }
    }
}
