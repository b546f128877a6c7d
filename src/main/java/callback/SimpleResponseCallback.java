package callback;

import androidx.preference.E_2;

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
                E_2.u("applyTone, result: ", response, "ThemeEarbudRepository");
                break;
            default:
                E_2.u("onResponse: ", response, "SimpleResponseCallback");
        }
    }
}
