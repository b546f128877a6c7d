/*
 * Wraps the Bundle that carries a check's code, tag and response.
 */
package app.tws;

import android.os.Bundle;

public final class ResultHolder {
    public final Bundle bundle = new Bundle();
}
