/*
 * Declares the members-injection entry points of the app-wide Dagger graph built from
 * GlobalModule. Each inject call fills the given object's injectable fields in place and returns
 * nothing, so callers create the object themselves and must call inject before using those fields.
 * Because the component is @Singleton, bindings marked @Singleton in GlobalModule yield one shared
 * instance per component, while unscoped ones are created anew for each injection.
 */
package com.jalvolio.cwf.di;

import com.jalvolio.cwf.content.impl.local.DataRepository;
import com.jalvolio.cwf.content.impl.local.LogoutUseCase;
import com.jalvolio.cwf.ui.activities.PaymentInfoActivity;
import com.jalvolio.cwf.ui.activities.WashDetailActivity;
import com.jalvolio.cwf.ui.fragments.SubscribedPlansFragment;
import com.jalvolio.cwf.ui.fragments.SyncFragment;
import com.jalvolio.cwf.ui.presenters.PaymentInfoPresenter;
import com.jalvolio.cwf.ui.presenters.SignUpThankYouScreenPresenter;
import com.jalvolio.cwf.ui.presenters.wash_detail_presenter.WashDetailPresenter;
import com.jalvolio.cwf.util.Base64Builder;
import com.jalvolio.cwf.util.UpdateSubscriptions;
import com.jalvolio.cwf.util.UpdateSubscriptionsDeprecated;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = GlobalModule.class)
public interface ApplicationComponent {

    void inject(DataRepository dataRepository);

    void inject(LogoutUseCase logoutUseCase);

    void inject(UpdateSubscriptions updateSubscriptions);

    void inject(UpdateSubscriptionsDeprecated updateSubscriptionsDeprecated);

    void inject(Base64Builder base64Builder);

    void inject(PaymentInfoPresenter paymentInfoPresenter);

    void inject(SignUpThankYouScreenPresenter signUpThankYouScreenPresenter);

    void inject(PaymentInfoActivity paymentInfoActivity);

    void inject(WashDetailPresenter washDetailPresenter);

    void inject(WashDetailActivity washDetailActivity);

    void inject(SubscribedPlansFragment subscribedPlansFragment);

    void inject(SyncFragment syncFragment);
}
