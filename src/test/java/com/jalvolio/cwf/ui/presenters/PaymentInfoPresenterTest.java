/*
 * Runs PaymentInfoPresenter against the backend fixture, with its view replaced by a dynamic proxy
 * that logs every view call as a string. The test also registers itself on the presenter's event
 * bus and logs each event it receives. submit clears both logs, sets a card number, clicks submit
 * and waits for the first three view calls. Each test then checks those logs, the stored user row,
 * the card mask in prefs, or the backend's card state. Follow-ups that run on a timer are released
 * by advancing Robolectric's main looper by hand.
 */
package com.jalvolio.cwf.ui.presenters;

import com.google.gson.JsonObject;
import com.jalvolio.cwf.BackendTest;
import com.jalvolio.cwf.R;
import com.jalvolio.cwf.content.data.UsersData;
import com.jalvolio.cwf.ui.presenters.views.PaymentInfoView;
import com.jalvolio.cwf.util.events.CardWasUpdated;

import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.jalvolio.cwf.ui.PaymentTestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PaymentInfoPresenterTest extends BackendTest {

    private PaymentInfoPresenter presenter;
    /**
     * Each entry is the method name followed by its argument array as Arrays.toString prints it,
     * e.g. setButtonState[STATE_PROGRESS]. A call with no arguments is logged as its bare name.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /**
     * The parameter type is Object, so this log is not limited to one event type.
     */
    @Subscribe
    public void onEvent(Object event) {
        // CardWasUpdated also logs its card number, e.g. "CardWasUpdated **** 1111", so a test can
        // tell which mask was announced. Every other event is logged by its simple class name
        // only.
        events.add(event instanceof CardWasUpdated ? "CardWasUpdated " + ((CardWasUpdated) event).getCardNumber()
                : event.getClass().getSimpleName());
    }

    @Before
    public void setUp() throws Exception {
        userWithoutCard(this);
        presenter = new PaymentInfoPresenter();
        // The handler returns null for every method. A view method with a primitive return type
        // would therefore throw NullPointerException through the proxy, so these tests only work
        // while the view's methods return void or objects.
        presenter.bindView((PaymentInfoView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PaymentInfoView.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
        // Reads the presenter's mEventBus field directly, which this test can do because it is in
        // the same package.
        presenter.mEventBus.register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Matches the register call in setUp, so the bus keeps no reference to this test instance
        // after the test ends.
        presenter.mEventBus.unregister(this);
    }

    /** Waits for the three view calls every answer ends with. */
    private void submit(String cardNumber) throws Exception {
        // Both logs are cleared before each submit, so index 3 of calls is always the first
        // follow-up of this submit. The loop in eachCardStatusHasItsFollowUpAfterTheTimer depends
        // on this.
        calls.clear();
        events.clear();
        presenter.mCreditCardInfo.setCardNumber(cardNumber);
        presenter.onSubmitClick();
        // Only waits until at least three calls have arrived. Later calls from the timer can still
        // be appended after this returns.
        await(() -> calls.size() >= 3);
    }

    private UsersData storedUser() {
        // Takes the first row stored for "user-1". Before any card is saved, that row's card id is
        // the empty string.
        return repo.getUser("user-1").get(0);
    }

    @Test
    public void addsCardWhenNoneIsStored() throws Exception {
        submit("4111111111111111");

        assertEquals(asList("setButtonState[STATE_PROGRESS]", "setButtonState[STATE_FINISH]",
                "showSuccessCardUpdateMessage"), calls);
        JsonObject cc = ccInfo(backend);
        String cardId = cc.getAsJsonArray("savedCards").get(0).getAsString();
        // The mask is built from the last four digits of the submitted number: 4111111111111111
        // gives "**** 1111".
        assertEquals(new UsersData(0, "user-1", cardId, "**** 1111"), storedUser());
        assertEquals("**** 1111", prefs.getCardMask());
    }

    @Test
    public void replacesStoredCardAndDeletesTheOldOne() throws Exception {
        submit("4111111111111111");
        String oldCard = storedUser().getCardId();

        submit("5555555555554444");

        JsonObject cards = ccInfo(backend).getAsJsonObject("cards");
        // After the second submit only one card remains in the backend. This shows the old card
        // was deleted, not merely replaced in the user row.
        assertEquals(1, cards.size());
        String newCard = cards.keySet().iterator().next();
        assertNotEquals(oldCard, newCard);
        assertEquals(new UsersData(0, "user-1", newCard, "**** 4444"), storedUser());
        assertEquals("**** 4444", prefs.getCardMask());
    }

    @Test
    public void eachCardStatusHasItsFollowUpAfterTheTimer() throws Exception {
        List<String> followUps = new ArrayList<>();
        // Six rounds, for statuses 1000 to 1005. Every round submits the same number on the same
        // presenter, so the mask stays "**** 1111".
        for (int status = 1000; status <= 1005; status++) {
            presenter.setCardStatus(status);
            submit("4111111111111111");
            // Advancing 1299 ms leaves the log at three calls, and one more millisecond brings the
            // follow-up. This pins the delay at exactly 1300 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1299));
            assertEquals(3, calls.size());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
            followUps.add(calls.subList(3, calls.size()) + " " + events);
        }
        // Expected follow-ups by status: 1000 opens the tutorial; 1001 opens the wash and posts
        // RequestPurchasePackage; 1003 opens the wash and posts PurchaseSubscription; 1004 only
        // opens the wash; 1002 and 1005 both update the card info and post CardWasUpdated.
        assertEquals(asList(
                "[openTutorialActivity] []",
                "[openWashActivity] [RequestPurchasePackage]",
                "[updateCardInfo[**** 1111]] [CardWasUpdated **** 1111]",
                "[openWashActivity] [PurchaseSubscription]",
                "[openWashActivity] []",
                "[updateCardInfo[**** 1111]] [CardWasUpdated **** 1111]"), followUps);
    }

    @Test
    public void destroyedPresenterDropsThePendingFollowUp() throws Exception {
        // Status 1004 would open the wash after the timer. onDestroy is called first, and 2 s is
        // well past the 1300 ms delay, yet the log is expected to stay at three calls.
        presenter.setCardStatus(1004);
        submit("4111111111111111");
        presenter.onDestroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, calls.size());
    }

    @Test
    public void answerWithErrorsAndNoDataShowsTheFirstError() throws Exception {
        // A two-digit number is answered with an error list and no data. The popup is expected to
        // carry that error text with true, and the stored card id stays empty.
        submit("12");
        assertEquals("showPopUp[Invalid card number, true]", calls.get(2));
        assertEquals("", storedUser().getCardId());
    }

    @Test
    public void brokenAnswerShowsTheGenericError() throws Exception {
        // Only the next card-add answer is replaced, with a body that cannot be parsed as JSON.
        // The button returns to STATE_BUTTON and showError is called with no arguments.
        backend.respondOnce("/transactions/creditCardAdd", "not json");
        submit("4111111111111111");
        assertEquals(asList("setButtonState[STATE_PROGRESS]", "setButtonState[STATE_BUTTON]", "showError"), calls);
    }

    @Test
    public void unreachableServerShowsTheNetworkMessage() throws Exception {
        backend.stop();
        submit("4111111111111111");
        // With the server stopped, the popup text is expected to be the app's
        // msg_server_not_connected string resource.
        assertEquals("showPopUp[" + RuntimeEnvironment.getApplication().getString(R.string.msg_server_not_connected) + ", true]", calls.get(2));
    }
}
