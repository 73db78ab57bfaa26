/*
 * Sends the card details held in the injected CreditCardInfo to the repository on submit, and
 * switches the view's button between progress, finish and button states. If the stored user
 * already has a card id, the new card is added first. When the server then reports more than one
 * saved card, the old card is deleted and the delete response is the one handled. A successful
 * response updates the card mask in Prefs and the local user row and shows a success message.
 * After 1300 ms, the presenter takes a follow-up step chosen by the status set through
 * setCardStatus. Failures become a pop-up or the view's generic error.
 */
package com.jalvolio.cwf.ui.presenters;

import com.jalvolio.cwf.content.data.UsersData;
import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.models.internal_models.ButtonStateEnum;
import com.jalvolio.cwf.models.network_models.CreditCardInfo;
import com.jalvolio.cwf.models.network_models.CreditCardModel;
import com.jalvolio.cwf.models.network_models.DeleteCreditCardModel;
import com.jalvolio.cwf.models.network_models.NWUserResponse;
import com.jalvolio.cwf.mvp.MvpBasePresenter;
import com.jalvolio.cwf.storage.Prefs;
import com.jalvolio.cwf.ui.presenters.views.PaymentInfoView;
import com.jalvolio.cwf.util.App;
import com.jalvolio.cwf.util.CopyPasteListenerPaymentEdit;
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException;
import com.jalvolio.cwf.util.events.CardWasUpdated;
import com.jalvolio.cwf.util.events.PurchaseSubscription;
import com.jalvolio.cwf.util.events.RequestPurchasePackage;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class PaymentInfoPresenter extends MvpBasePresenter<PaymentInfoView> {

    /**
     * Read only in isUpdated to pick the step after a saved card. Its default of 0 matches no
     * case, so then only the success message is shown.
     */
    private int mCardStatus;

    @Inject
    DataRepository mDataRepository;
    @Inject
    EventBus mEventBus;
    @Inject
    CreditCardInfo mCreditCardInfo;
    @Inject
    Prefs mPrefs;
    @Inject
    CopyPasteListenerPaymentEdit mEditDisabler;

    public PaymentInfoPresenter() {
        App.getApp().getApplicationComponent().inject(this);
    }

    public void onSubmitClick() {

        // Takes the first row returned for the current user id, so at least one row must exist. It
        // is read before any request so the old card id is still known for the later delete.
        UsersData usersData = mDataRepository.getUser(mPrefs.getUserId()).get(0);


        if (!usersData.getCardId().isEmpty()) {
            // a card is already stored: add the new one, then delete the old one if both are saved
            addCardSingle()
                    .flatMap(nwUserResponse -> {
                        // For example, 2 saved cards after the add delete the old id from
                        // usersData, and the delete response flows on. With 1 card, the add
                        // response passes through unchanged.
                        if (nwUserResponse.getData().getData().getCcInfo().getSavedCards().size() > 1) {
                            return deleteCardSingle(usersData);
                        } else return Single.just(nwUserResponse);
                    })
                    .compose(bindUntilDestroy())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> getView().setButtonState(ButtonStateEnum.STATE_PROGRESS))
                    .doOnSuccess(nwUserResponse -> getView().setButtonState(ButtonStateEnum.STATE_FINISH))
                    .doOnError(throwable -> sendActionToView(view -> view.setButtonState(ButtonStateEnum.STATE_BUTTON)))
                    .subscribe(this::isUpdated, this::isError);

        } else {

            // No card id is stored, so only the add request runs, with the same view-state
            // handling as the branch above.
            addCardSingle()
                    .compose(bindUntilDestroy())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> getView().setButtonState(ButtonStateEnum.STATE_PROGRESS))
                    .doOnSuccess(nwUserResponse -> getView().setButtonState(ButtonStateEnum.STATE_FINISH))
                    .doOnError(throwable -> sendActionToView(view -> view.setButtonState(ButtonStateEnum.STATE_BUTTON)))
                    .subscribe(this::isUpdated, this::isError);
        }
    }

    /**
     * Handles the final response of either chain. A response with data counts as success. Without
     * data, the first error is shown as a pop-up, and an empty error list leads to nothing.
     */
    private void isUpdated(NWUserResponse nwUserResponse) {

        if (nwUserResponse.getData() != null) {
            mPrefs.setCardMask(nwUserResponse.getData().getData().getCcInfo().getDefaultCard().trim());

            final String userId = nwUserResponse.getData().getUserId();
            // Takes whichever key the cards map's iterator yields first, so the chosen card
            // depends on the map's iteration order.
            final String cardId = nwUserResponse.getData().getData().getCcInfo().getCards().keySet().iterator().next();
            final String maskNumber = nwUserResponse.getData().getData().getCcInfo().getCards().get(cardId).getMaskNumber();
            // Stores the returned user id plus the chosen card's id and mask under row id 0. A
            // later submit therefore sees a non-empty card id and takes the add-then-delete path.
            mDataRepository.insertOrUpdateUser(new UsersData(0, userId, cardId, maskNumber));
            getView().showSuccessCardUpdateMessage();
            // Every branch waits 1300 ms on the main thread after the success message before
            // acting. Any status outside 1000 to 1005 does nothing more.
            switch (mCardStatus) {
                case 1001:
                    // Posts a purchase-package request and then opens the wash screen. 1003 does
                    // the same with a subscription event, and 1004 opens the screen with no event.
                    Single.timer(1300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(bindUntilDestroy())
                            .subscribe(aLong -> {
                                mEventBus.post(new RequestPurchasePackage());
                                getView().openWashActivity();
                            });
                    break;
                case 1002: {
                    // The event is built now but gets maskNumber only when the timer fires. 1005
                    // below behaves identically.
                    final CardWasUpdated cardWasUpdated = new CardWasUpdated();
                    Single.timer(1300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(bindUntilDestroy())
                            .subscribe(aLong -> {
                                cardWasUpdated.setCardNumber(maskNumber);
                                mEventBus.post(cardWasUpdated);
                                getView().updateCardInfo(maskNumber);
                            });
                }
                break;
                case 1003:
                    Single.timer(1300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(bindUntilDestroy())
                            .subscribe(aLong -> {
                                mEventBus.post(new PurchaseSubscription());
                                getView().openWashActivity();
                            });
                    break;
                case 1004:
                    Single.timer(1300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(bindUntilDestroy())
                            .subscribe(aLong -> {
                                getView().openWashActivity();
                            });

                    break;
                case 1005: {
                    final CardWasUpdated cardWasUpdated = new CardWasUpdated();
                    Single.timer(1300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(bindUntilDestroy())
                            .subscribe(aLong -> {
                                cardWasUpdated.setCardNumber(maskNumber);
                                mEventBus.post(cardWasUpdated);
                                getView().updateCardInfo(maskNumber);
                            });
                }
                break;
                // 1000 opens the tutorial screen after the delay.
                case 1000: {
                    Single.timer(1300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(bindUntilDestroy()).subscribe(aLong -> {
                        getView().openTutorialActivity();
                    });
                }
                break;
            }
        } else if (!nwUserResponse.getErrors().isEmpty()) {
            getView().showPopUp(nwUserResponse.getErrors().get(0).toString(), true);
        }
    }

    /**
     * An RXNetworkException carries a server message that is shown as a pop-up. Any other failure
     * shows the view's generic error.
     */
    private void isError(final Throwable throwable) {
        if (throwable instanceof RXNetworkException) {
            final RXNetworkException error = (RXNetworkException) throwable;
            sendActionToView(view -> view.showPopUp(error.getErrorMessage(), true));
        } else {
            sendActionToView(PaymentInfoView::showError);
        }
    }

    private Single<NWUserResponse> deleteCardSingle(UsersData usersData) {
        // Deletes the card id read from the local row before the add, meaning the previously
        // stored card.
        return mDataRepository.deleteCreditCard(new DeleteCreditCardModel("YOUR_CLIENT_ID", usersData.getCardId()));
    }

    /**
     * Builds a new request on each call around the injected CreditCardInfo, so the data sent is
     * whatever that object holds at submit time.
     */
    private Single<NWUserResponse> addCardSingle() {
        final CreditCardModel creditCardModel = new CreditCardModel();
        creditCardModel.setClientId("YOUR_CLIENT_ID");
        creditCardModel.setCcInfo(mCreditCardInfo);
        return mDataRepository.addCreditCard(creditCardModel);
    }

    /**
     * Must be called before onSubmitClick for any follow-up step after a saved card to run.
     */
    public void setCardStatus(int mCardStatus) {
        this.mCardStatus = mCardStatus;
    }
}
