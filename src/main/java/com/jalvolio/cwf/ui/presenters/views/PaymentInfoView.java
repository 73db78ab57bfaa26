package com.jalvolio.cwf.ui.presenters.views;

import com.jalvolio.cwf.models.internal_models.ButtonStateEnum;

public interface PaymentInfoView {

    void setButtonState(ButtonStateEnum state);

    void showSuccessCardUpdateMessage();

    void openWashActivity();

    /**
     * The card with this mask was stored; the screen hands it back to its caller.
     */
    void updateCardInfo(String maskNumber);

    void openTutorialActivity();

    void showPopUp(String message, boolean flag);

    void showError();
}
