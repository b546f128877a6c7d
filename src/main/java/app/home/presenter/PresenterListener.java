/*
 * Holds the owning HomePresenter for use as an IntResultListener and declares nothing beyond that
 * field.
 */
package app.home.presenter;

import app.home.preference.IntResultListener;

public final class PresenterListener implements IntResultListener {
    public final HomePresenter presenter;

    public PresenterListener(HomePresenter owner) {
        this.presenter = owner;
    }
}
