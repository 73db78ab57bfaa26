/*
 * Supplies DeviceIdUseCase instances to the Dagger graph by delegating to
 * GlobalModule.provideDeviceIdUseCase. get pulls an App and Prefs from their providers on each
 * call and passes them, with the module, to the static provide method, which can also be called
 * directly without a factory. Nothing is cached here, so any scoping comes from whatever wraps
 * this factory.
 */
package com.jalvolio.cwf.di;

import com.jalvolio.cwf.content.impl.local.DeviceIdUseCase;
import com.jalvolio.cwf.storage.Prefs;
import com.jalvolio.cwf.util.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlobalModule_ProvideDeviceIdUseCaseFactory implements Factory<DeviceIdUseCase> {
  private final GlobalModule module;

  private final Provider<App> mAppProvider;

  private final Provider<Prefs> mPrefsProvider;

  public GlobalModule_ProvideDeviceIdUseCaseFactory(GlobalModule module,
      Provider<App> mAppProvider, Provider<Prefs> mPrefsProvider) {
    this.module = module;
    this.mAppProvider = mAppProvider;
    this.mPrefsProvider = mPrefsProvider;
  }

  @Override
  public DeviceIdUseCase get() {
    // The providers are resolved at call time, not at construction, so each get asks them afresh.
    return provideDeviceIdUseCase(module, mAppProvider.get(), mPrefsProvider.get());
  }

  public static GlobalModule_ProvideDeviceIdUseCaseFactory create(GlobalModule module,
      Provider<App> mAppProvider, Provider<Prefs> mPrefsProvider) {
    return new GlobalModule_ProvideDeviceIdUseCaseFactory(module, mAppProvider, mPrefsProvider);
  }

  public static DeviceIdUseCase provideDeviceIdUseCase(GlobalModule instance, App mApp, Prefs mPrefs) {
    // checkNotNullFromProvides throws if the module method returns null, so this factory never
    // hands out null.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceIdUseCase(mApp, mPrefs));
  }
}
