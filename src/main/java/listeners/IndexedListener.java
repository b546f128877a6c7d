package listeners;

import app.callback.TransferCallback;
import app.database.EarphoneRepository;

/**
 * A listener slot tagged with the index of the role it serves and the object that owns it. Index 6
 * is the theme tone apply helper's transfer listener: a transfer that can't start fails the apply.
 */
public final class IndexedListener implements TransferCallback {
    public final int index;
    public final Object owner;

    public IndexedListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onStartFailed() {
        EarphoneRepository helper = (EarphoneRepository) owner;
        helper.notifyApplyFailed("Start transfer failed");
        helper.reset();
    }
}
