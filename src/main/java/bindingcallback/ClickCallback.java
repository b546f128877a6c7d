package bindingcallback;

import android.view.View;

/**
 * Receives the clicks of a screen binding's views, told apart by the callback id.
 */
public interface ClickCallback {

    void _internalCallbackOnClick(int sourceId, View view);
}
