package com.jalvolio.cwf.di;

import android.location.Location;

import com.google.gson.Gson;
import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.content.impl.local.LogoutUseCase;
import com.jalvolio.cwf.models.network_models.CreditCardInfo;
import com.jalvolio.cwf.models.network_models.UserPurchasePackage;
import com.jalvolio.cwf.storage.Prefs;
import com.jalvolio.cwf.ui.activities.PaymentInfoActivity;
import com.jalvolio.cwf.ui.activities.WashDetailActivity;
import com.jalvolio.cwf.ui.presenters.PaymentInfoPresenter;
import com.jalvolio.cwf.ui.presenters.PaymentInfoPresenter_MembersInjector;
import com.jalvolio.cwf.ui.presenters.SignUpThankYouScreenPresenter;
import com.jalvolio.cwf.ui.presenters.SignUpThankYouScreenPresenter_MembersInjector;
import com.jalvolio.cwf.content.impl.local.NearestWashInteractor;
import com.jalvolio.cwf.content.impl.local.PurchasedPackagesInteractor;
import com.jalvolio.cwf.mappers.CodeResponseToUserCodesMapper;
import com.jalvolio.cwf.ui.presenters.wash_detail_presenter.WashDetailPresenter;
import com.jalvolio.cwf.ui.fragments.SubscribedPlansFragment;
import com.jalvolio.cwf.ui.fragments.SyncFragment;
import com.jalvolio.cwf.ui.fragments.SyncFragment_MembersInjector;
import com.jalvolio.cwf.ui.presenters.SubscribedPlansPresenter;
import com.jalvolio.cwf.util.App;
import com.jalvolio.cwf.util.Base64Builder;
import com.jalvolio.cwf.util.CopyPasteListenerPaymentEdit;
import com.jalvolio.cwf.util.Logger;
import com.jalvolio.cwf.util.SandBoxBus;
import com.jalvolio.cwf.util.UpdateSubscriptions;
import com.jalvolio.cwf.util.UpdateSubscriptionsDeprecated;
import com.jalvolio.cwf.util.UpdateSubscriptionsDeprecated_MembersInjector;
import com.jalvolio.cwf.util.api_interfaces.Api;
import com.jalvolio.cwf.util.api_interfaces.Weather;
import com.jalvolio.cwf.util.events.GetNearestWash;
import com.jalvolio.cwf.util.trackers.LocationTracker;

import javax.annotation.Generated;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

/**
 * Scoped bindings are DoubleCheck'ed SwitchingProviders, unscoped ones are created at each use.
 */
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://google.github.io/dagger"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private GlobalModule globalModule;

    private Builder() {
    }

    public Builder globalModule(GlobalModule globalModule) {
      this.globalModule = Preconditions.checkNotNull(globalModule);
      return this;
    }

    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(globalModule, GlobalModule.class);
      return new ApplicationComponentImpl(globalModule);
    }
  }

  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final GlobalModule globalModule;

    private final ApplicationComponentImpl applicationComponentImpl = this;

    private Provider<App> provideAppProvider;

    private Provider<Prefs> providePrefsProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<Api> provideApiProvider;

    private Provider<Weather> provideWeatherProvider;

    private Provider<DataRepository> provideDataRepositoryProvider;

    private Provider<SandBoxBus> sandBoxBusProvider;

    private Provider<EventBus> provideEventBusProvider;

    private Provider<CreditCardInfo> creditCardInfoProvider;

    private Provider<Location> provideUserLocationProvider;

    private Provider<LocationTracker> provideLocationTrackerProvider;

    private Provider<GetNearestWash> getNearestWashProvider;

    private Provider<Logger> loggerProvider;

    private Provider<UserPurchasePackage> userPurchasePackageProvider;

    private ApplicationComponentImpl(GlobalModule globalModuleParam) {
      this.globalModule = globalModuleParam;
      initialize(globalModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final GlobalModule globalModuleParam) {
      this.provideAppProvider = DoubleCheck.provider(new SwitchingProvider<App>(applicationComponentImpl, 0));
      this.providePrefsProvider = DoubleCheck.provider(new SwitchingProvider<Prefs>(applicationComponentImpl, 1));
      this.provideGsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(applicationComponentImpl, 2));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(applicationComponentImpl, 3));
      this.provideApiProvider = DoubleCheck.provider(new SwitchingProvider<Api>(applicationComponentImpl, 4));
      this.provideWeatherProvider = DoubleCheck.provider(new SwitchingProvider<Weather>(applicationComponentImpl, 5));
      this.provideDataRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DataRepository>(applicationComponentImpl, 6));
      this.sandBoxBusProvider = DoubleCheck.provider(new SwitchingProvider<SandBoxBus>(applicationComponentImpl, 7));
      this.provideEventBusProvider = DoubleCheck.provider(new SwitchingProvider<EventBus>(applicationComponentImpl, 8));
      this.creditCardInfoProvider = DoubleCheck.provider(new SwitchingProvider<CreditCardInfo>(applicationComponentImpl, 9));
      this.provideUserLocationProvider = DoubleCheck.provider(new SwitchingProvider<Location>(applicationComponentImpl, 10));
      this.provideLocationTrackerProvider = DoubleCheck.provider(new SwitchingProvider<LocationTracker>(applicationComponentImpl, 11));
      this.getNearestWashProvider = DoubleCheck.provider(new SwitchingProvider<GetNearestWash>(applicationComponentImpl, 12));
      this.loggerProvider = DoubleCheck.provider(new SwitchingProvider<Logger>(applicationComponentImpl, 13));
      this.userPurchasePackageProvider = DoubleCheck.provider(new SwitchingProvider<UserPurchasePackage>(applicationComponentImpl, 14));
    }

    @Override
    public void inject(DataRepository dataRepository) {
      injectDataRepository(dataRepository);
    }

    @Override
    public void inject(LogoutUseCase logoutUseCase) {
      injectLogoutUseCase(logoutUseCase);
    }

    @Override
    public void inject(UpdateSubscriptions updateSubscriptions) {
      injectUpdateSubscriptions(updateSubscriptions);
    }

    @Override
    public void inject(UpdateSubscriptionsDeprecated updateSubscriptionsDeprecated) {
      injectUpdateSubscriptionsDeprecated(updateSubscriptionsDeprecated);
    }

    @Override
    public void inject(Base64Builder base64Builder) {
      injectBase64Builder(base64Builder);
    }

    @Override
    public void inject(PaymentInfoPresenter paymentInfoPresenter) {
      injectPaymentInfoPresenter(paymentInfoPresenter);
    }

    @Override
    public void inject(SignUpThankYouScreenPresenter signUpThankYouScreenPresenter) {
      injectSignUpThankYouScreenPresenter(signUpThankYouScreenPresenter);
    }

    @Override
    public void inject(PaymentInfoActivity paymentInfoActivity) {
      injectPaymentInfoActivity(paymentInfoActivity);
    }

    @Override
    public void inject(WashDetailPresenter washDetailPresenter) {
      injectWashDetailPresenter(washDetailPresenter);
    }

    @Override
    public void inject(WashDetailActivity washDetailActivity) {
      injectWashDetailActivity(washDetailActivity);
    }

    private Base64Builder base64Builder() {
      return Preconditions.checkNotNullFromProvides(globalModule.provideBase64Builder());
    }

    private String namedString() {
      return Preconditions.checkNotNullFromProvides(globalModule.provideUserAgent());
    }

    private NearestWashInteractor nearestWashInteractor() {
      return new NearestWashInteractor(provideLocationTrackerProvider.get(), provideDataRepositoryProvider.get(), getNearestWashProvider.get());
    }

    private PurchasedPackagesInteractor purchasedPackagesInteractor() {
      return new PurchasedPackagesInteractor(provideLocationTrackerProvider.get(), provideUserLocationProvider.get(), getNearestWashProvider.get(), provideDataRepositoryProvider.get(), providePrefsProvider.get(), sandBoxBusProvider.get(), nearestWashInteractor(), getNearestWashProvider.get(), new CodeResponseToUserCodesMapper());
    }

    private DataRepository injectDataRepository(DataRepository instance) {
      instance.mApi = provideApiProvider.get();
      instance.mWeatherAPI = provideWeatherProvider.get();
      instance.headerBuilder = base64Builder();
      instance.deviceIdUseCase = GlobalModule_ProvideDeviceIdUseCaseFactory.provideDeviceIdUseCase(globalModule, provideAppProvider.get(), providePrefsProvider.get());
      return instance;
    }

    private LogoutUseCase injectLogoutUseCase(LogoutUseCase instance) {
      instance.mRepository = provideDataRepositoryProvider.get();
      instance.mPrefs = providePrefsProvider.get();
      return instance;
    }

    private UpdateSubscriptions injectUpdateSubscriptions(UpdateSubscriptions instance) {
      instance.mRepository = provideDataRepositoryProvider.get();
      instance.mPrefs = providePrefsProvider.get();
      instance.mSandBoxBus = sandBoxBusProvider.get();
      return instance;
    }

    private UpdateSubscriptionsDeprecated injectUpdateSubscriptionsDeprecated(
        UpdateSubscriptionsDeprecated instance) {
      UpdateSubscriptionsDeprecated_MembersInjector.injectMRepository(instance, provideDataRepositoryProvider.get());
      UpdateSubscriptionsDeprecated_MembersInjector.injectMPrefs(instance, providePrefsProvider.get());
      UpdateSubscriptionsDeprecated_MembersInjector.injectMSandBoxBus(instance, sandBoxBusProvider.get());
      return instance;
    }

    private Base64Builder injectBase64Builder(Base64Builder instance) {
      instance.gson = provideGsonProvider.get();
      instance.mPrefs = providePrefsProvider.get();
      instance.userAgent = namedString();
      return instance;
    }

    private PaymentInfoPresenter injectPaymentInfoPresenter(PaymentInfoPresenter instance) {
      PaymentInfoPresenter_MembersInjector.injectMDataRepository(instance, provideDataRepositoryProvider.get());
      PaymentInfoPresenter_MembersInjector.injectMEventBus(instance, provideEventBusProvider.get());
      PaymentInfoPresenter_MembersInjector.injectMCreditCardInfo(instance, creditCardInfoProvider.get());
      PaymentInfoPresenter_MembersInjector.injectMPrefs(instance, providePrefsProvider.get());
      PaymentInfoPresenter_MembersInjector.injectMEditDisabler(instance, new CopyPasteListenerPaymentEdit());
      return instance;
    }

    private SignUpThankYouScreenPresenter injectSignUpThankYouScreenPresenter(
        SignUpThankYouScreenPresenter instance) {
      SignUpThankYouScreenPresenter_MembersInjector.injectMRepository(instance, provideDataRepositoryProvider.get());
      return instance;
    }

    private PaymentInfoActivity injectPaymentInfoActivity(PaymentInfoActivity instance) {
      instance.mCreditCardInfo = creditCardInfoProvider.get();
      instance.mEditDisabler = new CopyPasteListenerPaymentEdit();
      return instance;
    }

    private WashDetailPresenter injectWashDetailPresenter(WashDetailPresenter instance) {
      instance.mRepository = provideDataRepositoryProvider.get();
      instance.mPrefs = providePrefsProvider.get();
      instance.mApi = provideApiProvider.get();
      instance.mUserLocation = provideUserLocationProvider.get();
      instance.mLocationTracker = provideLocationTrackerProvider.get();
      instance.mSandBoxBus = sandBoxBusProvider.get();
      instance.mPurchasedPackagesInteractor = purchasedPackagesInteractor();
      instance.mNearestWashInteractor = nearestWashInteractor();
      return instance;
    }

    private WashDetailActivity injectWashDetailActivity(WashDetailActivity instance) {
      instance.mApi = provideApiProvider.get();
      instance.mPref = providePrefsProvider.get();
      instance.mLogger = loggerProvider.get();
      instance.mEventBus = provideEventBusProvider.get();
      instance.mUserLocation = provideUserLocationProvider.get();
      instance.mLocationTracker = provideLocationTrackerProvider.get();
      instance.mUserPurchasePackage = userPurchasePackageProvider.get();
      instance.mDataRepository = provideDataRepositoryProvider.get();
      instance.mRepository = provideDataRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(SubscribedPlansFragment subscribedPlansFragment) {
      injectSubscribedPlansFragment(subscribedPlansFragment);
    }

    @Override
    public void inject(SyncFragment syncFragment) {
      injectSyncFragment(syncFragment);
    }

    private SubscribedPlansPresenter subscribedPlansPresenter() {
      return new SubscribedPlansPresenter(provideDataRepositoryProvider.get(), providePrefsProvider.get(), provideEventBusProvider.get());
    }

    private SubscribedPlansFragment injectSubscribedPlansFragment(
        SubscribedPlansFragment instance) {
      instance.mPrefs = providePrefsProvider.get();
      instance.mPresenter = subscribedPlansPresenter();
      instance.mEventBus = provideEventBusProvider.get();
      return instance;
    }

    private SyncFragment injectSyncFragment(SyncFragment instance) {
      SyncFragment_MembersInjector.injectMPrefs(instance, providePrefsProvider.get());
      SyncFragment_MembersInjector.injectLocationTracker(instance, provideLocationTrackerProvider.get());
      return instance;
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final ApplicationComponentImpl applicationComponentImpl;

      private final int id;

      SwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int id) {
        this.applicationComponentImpl = applicationComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        GlobalModule module = applicationComponentImpl.globalModule;
        switch (id) {
          case 0: // com.jalvolio.cwf.util.App
          return (T) Preconditions.checkNotNullFromProvides(module.provideApp());

          case 1: // com.jalvolio.cwf.storage.Prefs
          return (T) Preconditions.checkNotNullFromProvides(module.providePrefs(applicationComponentImpl.provideAppProvider.get()));

          case 2: // com.google.gson.Gson
          return (T) Preconditions.checkNotNullFromProvides(module.provideGson());

          case 3: // retrofit2.Retrofit
          return (T) Preconditions.checkNotNullFromProvides(module.provideRetrofit(applicationComponentImpl.providePrefsProvider.get(), applicationComponentImpl.provideGsonProvider.get()));

          case 4: // com.jalvolio.cwf.util.api_interfaces.Api
          return (T) Preconditions.checkNotNullFromProvides(module.provideApi(applicationComponentImpl.provideRetrofitProvider.get()));

          case 5: // com.jalvolio.cwf.util.api_interfaces.Weather
          return (T) Preconditions.checkNotNullFromProvides(module.provideWeather(applicationComponentImpl.provideRetrofitProvider.get()));

          case 6: // com.jalvolio.cwf.content.impl.local.DataRepository
          return (T) Preconditions.checkNotNullFromProvides(module.provideDataRepository(applicationComponentImpl.provideAppProvider.get(), applicationComponentImpl.providePrefsProvider.get()));

          case 7: // com.jalvolio.cwf.util.SandBoxBus
          return (T) new SandBoxBus();

          case 8: // org.greenrobot.eventbus.EventBus
          return (T) Preconditions.checkNotNullFromProvides(module.provideEventBus());

          case 9: // com.jalvolio.cwf.models.network_models.CreditCardInfo
          return (T) new CreditCardInfo();

          case 10: // android.location.Location
          return (T) Preconditions.checkNotNullFromProvides(module.provideUserLocation());

          case 11: // com.jalvolio.cwf.util.trackers.LocationTracker
          return (T) Preconditions.checkNotNullFromProvides(module.provideLocationTracker(applicationComponentImpl.provideAppProvider.get(), applicationComponentImpl.provideUserLocationProvider.get()));

          case 12: // com.jalvolio.cwf.util.events.GetNearestWash
          return (T) new GetNearestWash();

          case 13: // com.jalvolio.cwf.util.Logger
          return (T) new Logger();

          case 14: // com.jalvolio.cwf.models.network_models.UserPurchasePackage
          return (T) new UserPurchasePackage();

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
