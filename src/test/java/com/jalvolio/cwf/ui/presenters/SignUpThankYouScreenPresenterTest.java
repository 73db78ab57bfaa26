/*
 * Drives SignUpThankYouScreenPresenter.signUp against the backend fixture through a proxy view.
 * The proxy logs each method name and keeps the first argument of the latest call. signUp sends a
 * fixed request and waits until three view calls arrive. The expected order is showLoading, then
 * hideLoading, then onSuccess or failed.
 */
package com.jalvolio.cwf.ui.presenters;

import com.jalvolio.cwf.BackendTest;
import com.jalvolio.cwf.models.network_models.AuthorizationInfo;
import com.jalvolio.cwf.models.network_models.SignOnRequestBody;
import com.jalvolio.cwf.ui.PaymentTestSupport;
import com.jalvolio.cwf.ui.presenters.views.SignUpThankYouScreenView;
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException;

import org.junit.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class SignUpThankYouScreenPresenterTest extends BackendTest {

    private SignUpThankYouScreenPresenter presenter;
    private final List<String> calls = new ArrayList<>();
    /**
     * Overwritten on every view call, and set to null for calls without arguments. After the three
     * calls it therefore holds the argument of onSuccess or failed.
     */
    private Object lastArgument;

    @Before
    public void setUp() throws Exception {
        presenter = new SignUpThankYouScreenPresenter();
        presenter.bindView((SignUpThankYouScreenView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SignUpThankYouScreenView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    lastArgument = args == null ? null : args[0];
                    return null;
                }));
    }

    private void signUp() throws Exception {
        presenter.signUp(new SignOnRequestBody("4k1sy1jopwazz4", "dana@example.com", "secret", "Dana", "Reyes"));
        PaymentTestSupport.await(() -> calls.size() >= 3);
    }

    @Test
    public void registersWithLoadingShownThenHidden() throws Exception {
        signUp();
        assertEquals(asList("showLoading", "hideLoading", "onSuccess"), calls);
        // "user-1" is the user id the backend returns in its register answer.
        assertEquals("user-1", ((AuthorizationInfo) lastArgument).getUserId());
    }

    @Test
    public void failedAuthorizationCheckReachesFailed() throws Exception {
        // Only the next register answer is replaced, with an errors list and no tokens. The test
        // expects that error text to reach failed as the exception's getErrorMessage.
        backend.respondOnce("/users/register", "{\"errors\":[\"Email already registered\"]}");
        signUp();
        assertEquals(asList("showLoading", "hideLoading", "failed"), calls);
        assertEquals("Email already registered", ((RXNetworkException) lastArgument).getErrorMessage());
    }
}
