/*
 * Registers a new user through the repository and reports the outcome to the view, showing loading
 * while the request runs and hiding it on success or failure. The request runs on the io
 * scheduler, where the response also passes through NetworkModelConverter.checkAutorizationInfo.
 * If that check throws, the chain takes the error path and the view's failed method receives the
 * throwable. Results reach the view on the main thread.
 */
package com.jalvolio.cwf.ui.presenters;

import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.converters.NetworkModelConverter;
import com.jalvolio.cwf.models.network_models.SignOnRequestBody;
import com.jalvolio.cwf.mvp.MvpBasePresenter;
import com.jalvolio.cwf.ui.presenters.views.SignUpThankYouScreenView;
import com.jalvolio.cwf.util.App;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class SignUpThankYouScreenPresenter extends MvpBasePresenter<SignUpThankYouScreenView> {

    @Inject
    DataRepository mRepository;

    public SignUpThankYouScreenPresenter() {
        App.getApp().getApplicationComponent().inject(this);
    }

    public void signUp(SignOnRequestBody requestBody) {
        mRepository.registerUser(requestBody)
                .compose(bindUntilDestroy())
                .subscribeOn(Schedulers.io())
                .map(authorizationInfo -> {
                    // Runs on the io thread before observeOn. Returning the same object means this
                    // map only validates and never changes the value.
                    NetworkModelConverter.checkAutorizationInfo(authorizationInfo);
                    return authorizationInfo;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> sendActionToView(SignUpThankYouScreenView::showLoading))
                .doOnSuccess(authorizationInfo -> sendActionToView(SignUpThankYouScreenView::hideLoading))
                .doOnError(throwable -> sendActionToView(SignUpThankYouScreenView::hideLoading))
                .subscribe(authorizationInfo -> sendActionToView(view -> view.onSuccess(authorizationInfo)),
                        throwable -> sendActionToView(view -> view.failed(throwable)));
    }
}
