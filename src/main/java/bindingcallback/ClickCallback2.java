package bindingcallback;

import android.view.View;

/**
 * Click listener of one bound view: hands the click and its callback id to the binding.
 */
public final class ClickCallback2 implements View.OnClickListener {
    public final ClickCallback listener;
    public final int sourceId;

    public ClickCallback2(ClickCallback listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId, view);
    }
}
