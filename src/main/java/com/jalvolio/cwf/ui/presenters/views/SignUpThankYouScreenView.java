/*
 * Sign-up thank-you screen callbacks: loading toggles, plus the authorization result or its
 * failure.
 */
package com.jalvolio.cwf.ui.presenters.views;

import com.jalvolio.cwf.models.network_models.AuthorizationInfo;

public interface SignUpThankYouScreenView {

    void showLoading();

    void hideLoading();

    void onSuccess(AuthorizationInfo authorizationInfo);

    void failed(Throwable throwable);
}
