/*
 * Base for presenters. It holds the view reference and a CompositeDisposable for RxJava
 * subscriptions. destroy disposes all added subscriptions and drops the view, so subclasses must
 * check the view for null before using it.
 */
package com.vivo.weldezo.presenter;

import com.vivo.vivotws.contract.IView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * <p>Title:BasePresenter.java</p>
 * <p>Description: 基Presenter</p>
 */
public class BasePresenter<T extends IView> {
    /**
     * clear() in destroy disposes every added Disposable, and the container stays usable for later
     * adds.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    protected T view;

    /**
     * Package-private, so only presenters in this package can extend this class.
     */
    BasePresenter(T view) {
        this.view = view;
    }

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void destroy() {
        disposables.clear();
        view = null;
    }
}
