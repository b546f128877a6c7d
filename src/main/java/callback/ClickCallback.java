package callback;

import android.view.View;

/**
 * Click listener of one bound view: hands the click and its callback id to the binding.
 */
public final class ClickCallback implements View.OnClickListener {
    public final InterceptCallback listener;
    public final int sourceId;

    public ClickCallback(InterceptCallback listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId, view);
    }
}
