package com.jalvolio.cwf.ui.presenters;

import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.models.network_models.CreditCardInfo;
import com.jalvolio.cwf.storage.Prefs;
import com.jalvolio.cwf.util.CopyPasteListenerPaymentEdit;

import dagger.MembersInjector;

import javax.annotation.Generated;
import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * The component calls the static inject methods, which can reach the package-private fields.
 */
@Generated(
        value = "dagger.internal.codegen.ComponentProcessor",
        comments = "https://google.github.io/dagger"
)
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class PaymentInfoPresenter_MembersInjector implements MembersInjector<PaymentInfoPresenter> {
    private final Provider<DataRepository> mDataRepositoryProvider;

    private final Provider<EventBus> mEventBusProvider;

    private final Provider<CreditCardInfo> mCreditCardInfoProvider;

    private final Provider<Prefs> mPrefsProvider;

    private final Provider<CopyPasteListenerPaymentEdit> mEditDisablerProvider;

    public PaymentInfoPresenter_MembersInjector(
            Provider<DataRepository> mDataRepositoryProvider,
            Provider<EventBus> mEventBusProvider,
            Provider<CreditCardInfo> mCreditCardInfoProvider,
            Provider<Prefs> mPrefsProvider,
            Provider<CopyPasteListenerPaymentEdit> mEditDisablerProvider) {
        this.mDataRepositoryProvider = mDataRepositoryProvider;
        this.mEventBusProvider = mEventBusProvider;
        this.mCreditCardInfoProvider = mCreditCardInfoProvider;
        this.mPrefsProvider = mPrefsProvider;
        this.mEditDisablerProvider = mEditDisablerProvider;
    }

    public static MembersInjector<PaymentInfoPresenter> create(
            Provider<DataRepository> mDataRepositoryProvider,
            Provider<EventBus> mEventBusProvider,
            Provider<CreditCardInfo> mCreditCardInfoProvider,
            Provider<Prefs> mPrefsProvider,
            Provider<CopyPasteListenerPaymentEdit> mEditDisablerProvider) {
        return new PaymentInfoPresenter_MembersInjector(mDataRepositoryProvider, mEventBusProvider,
                mCreditCardInfoProvider, mPrefsProvider, mEditDisablerProvider);
    }

    @Override
    public void injectMembers(PaymentInfoPresenter instance) {
        injectMDataRepository(instance, mDataRepositoryProvider.get());
        injectMEventBus(instance, mEventBusProvider.get());
        injectMCreditCardInfo(instance, mCreditCardInfoProvider.get());
        injectMPrefs(instance, mPrefsProvider.get());
        injectMEditDisabler(instance, mEditDisablerProvider.get());
    }

    public static void injectMDataRepository(PaymentInfoPresenter instance,
            DataRepository mDataRepository) {
        instance.mDataRepository = mDataRepository;
    }

    public static void injectMEventBus(PaymentInfoPresenter instance, EventBus mEventBus) {
        instance.mEventBus = mEventBus;
    }

    public static void injectMCreditCardInfo(PaymentInfoPresenter instance,
            CreditCardInfo mCreditCardInfo) {
        instance.mCreditCardInfo = mCreditCardInfo;
    }

    public static void injectMPrefs(PaymentInfoPresenter instance, Prefs mPrefs) {
        instance.mPrefs = mPrefs;
    }

    public static void injectMEditDisabler(PaymentInfoPresenter instance,
            CopyPasteListenerPaymentEdit mEditDisabler) {
        instance.mEditDisabler = mEditDisabler;
    }
}
