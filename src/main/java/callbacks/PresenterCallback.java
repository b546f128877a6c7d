package callbacks;

import thirdapp.ThirdAppMainPresenter;

/**
 * Told when a load for the presenter has finished; the presenter then redraws its page.
 */
public final class PresenterCallback implements Runnable {
    public final int kind;
    public final Object owner;

    public PresenterCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        ((ThirdAppMainPresenter) owner).postUiUpdate();
    }
}
