package com.jalvolio.cwf.ui.presenters;

import com.jalvolio.cwf.content.impl.local.DataRepository;

import dagger.MembersInjector;

import javax.annotation.Generated;
import javax.inject.Provider;

@Generated(
        value = "dagger.internal.codegen.ComponentProcessor",
        comments = "https://google.github.io/dagger"
)
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SignUpThankYouScreenPresenter_MembersInjector
        implements MembersInjector<SignUpThankYouScreenPresenter> {
    private final Provider<DataRepository> mRepositoryProvider;

    public SignUpThankYouScreenPresenter_MembersInjector(Provider<DataRepository> mRepositoryProvider) {
        this.mRepositoryProvider = mRepositoryProvider;
    }

    public static MembersInjector<SignUpThankYouScreenPresenter> create(
            Provider<DataRepository> mRepositoryProvider) {
        return new SignUpThankYouScreenPresenter_MembersInjector(mRepositoryProvider);
    }

    @Override
    public void injectMembers(SignUpThankYouScreenPresenter instance) {
        injectMRepository(instance, mRepositoryProvider.get());
    }

    public static void injectMRepository(SignUpThankYouScreenPresenter instance,
            DataRepository mRepository) {
        instance.mRepository = mRepository;
    }
}
