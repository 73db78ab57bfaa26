package com.jalvolio.cwf.util;

import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.storage.Prefs;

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
public final class UpdateSubscriptionsDeprecated_MembersInjector
        implements MembersInjector<UpdateSubscriptionsDeprecated> {
    private final Provider<DataRepository> mRepositoryProvider;

    private final Provider<Prefs> mPrefsProvider;

    private final Provider<SandBoxBus> mSandBoxBusProvider;

    public UpdateSubscriptionsDeprecated_MembersInjector(
            Provider<DataRepository> mRepositoryProvider,
            Provider<Prefs> mPrefsProvider,
            Provider<SandBoxBus> mSandBoxBusProvider) {

        this.mRepositoryProvider = mRepositoryProvider;
        this.mPrefsProvider = mPrefsProvider;
        this.mSandBoxBusProvider = mSandBoxBusProvider;
    }

    public static MembersInjector<UpdateSubscriptionsDeprecated> create(
            Provider<DataRepository> mRepositoryProvider,
            Provider<Prefs> mPrefsProvider,
            Provider<SandBoxBus> mSandBoxBusProvider) {

        return new UpdateSubscriptionsDeprecated_MembersInjector(
                mRepositoryProvider, mPrefsProvider, mSandBoxBusProvider);
    }

    @Override
    public void injectMembers(UpdateSubscriptionsDeprecated instance) {
        injectMRepository(instance, mRepositoryProvider.get());
        injectMPrefs(instance, mPrefsProvider.get());
        injectMSandBoxBus(instance, mSandBoxBusProvider.get());
    }

    public static void injectMRepository(
            UpdateSubscriptionsDeprecated instance, DataRepository mRepository) {
        instance.mRepository = mRepository;
    }

    public static void injectMPrefs(UpdateSubscriptionsDeprecated instance, Prefs mPrefs) {
        instance.mPrefs = mPrefs;
    }

    public static void injectMSandBoxBus(
            UpdateSubscriptionsDeprecated instance, SandBoxBus mSandBoxBus) {
        instance.mSandBoxBus = mSandBoxBus;
    }
}
