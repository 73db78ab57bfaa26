package com.jalvolio.cwf.mvp;

import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Plain MVP base: holds the bound view and cuts the presenter's Rx chains when it is destroyed.
 * All methods are meant to be called on the main thread.
 */
public abstract class MvpBasePresenter<V> {

    public interface ViewAction<V> {
        void run(V view);
    }

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private V mView;

    public void bindView(V view) {
        mView = view;
    }

    public void unbindView() {
        mView = null;
    }

    /**
     * Null while no view is bound.
     */
    protected V getView() {
        return mView;
    }

    /**
     * Runs the action on the bound view; without one the action is dropped.
     */
    protected void sendActionToView(ViewAction<V> action) {
        if (mView != null) {
            action.run(mView);
        }
    }

    /**
     * Ties a chain to the presenter's life: onDestroy disposes it, so a pending result or timer
     * never arrives. A chain subscribed after onDestroy is disposed at once.
     */
    protected <T> SingleTransformer<T, T> bindUntilDestroy() {
        return upstream -> upstream.doOnSubscribe(mDisposables::add);
    }

    public void onDestroy() {
        mDisposables.dispose();
    }
}
