/*
 * Runs the repository's network calls against the local test backend and checks what reaches the
 * server: the path, key parts of the JSON body, and the App-id, Authorization, Device-Id and
 * Request-Date headers. Each call runs first, then its request is taken from the backend in the
 * same order, so the calls and takeRequest stay paired one to one. Further tests cover account
 * deletion, fetching and storing the weather, reuse of the device id, the pushes that follow
 * points writes, and logout clearing local data while the server is unreachable.
 */
package com.jalvolio.cwf.content.impl.local

import com.jalvolio.cwf.BackendTest
import com.jalvolio.cwf.content.data.UserPoints
import com.jalvolio.cwf.models.network_models.AuthChallengeRequest
import com.jalvolio.cwf.models.network_models.ChangePasswordModel
import com.jalvolio.cwf.models.network_models.CreditCardInfo
import com.jalvolio.cwf.models.network_models.CreditCardModel
import com.jalvolio.cwf.models.network_models.DeleteCreditCardModel
import com.jalvolio.cwf.models.network_models.ForgotPasswordRequestModel
import com.jalvolio.cwf.models.network_models.LogInRequestBody
import com.jalvolio.cwf.models.network_models.NWQrValidatorRequest
import com.jalvolio.cwf.models.network_models.NWSubscriptionCodeRequest
import com.jalvolio.cwf.models.network_models.PromoBody
import com.jalvolio.cwf.models.network_models.SignOnRequestBody
import com.jalvolio.cwf.models.network_models.SubscriptionCancelRequestModel
import com.jalvolio.cwf.models.network_models.TestPromoBody
import com.jalvolio.cwf.models.network_models.TransactRequestModel
import com.jalvolio.cwf.models.network_models.UserData
import com.jalvolio.cwf.util.custom_exceptions.RXNetworkException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.math.abs

class BackendCallsTest : BackendTest() {
    /**
     * Client id sent with every request body built here.
     */
    private val c = "4k1sy1jopwazz4"
    private val u = "user-1"
    private val email = "dana@example.com"

    /**
     * Walks nested objects of the backend state key by key, so state("user", "data") gives
     * backend.state()["user"]["data"].
     */
    private fun state(vararg keys: String) = keys.fold(backend.state()) { json, key -> json.getAsJsonObject(key) }

    @Test
    fun everyCallReachesItsPathWithHeadersAndReturnsTheAnswer() {
        // The default zone is moved off UTC so that a Request-Date written in local time must
        // carry the right offset to parse back to the current instant. The old zone is restored in
        // the finally block.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"))
        prefs.setClientId(c)
        prefs.setUserId(u)
        // A card number ending in 1111, which the backend returns masked to its last four digits.
        val card = CreditCardModel().apply { clientId = c; ccInfo = CreditCardInfo().apply { cardNumber = "4111111111111111" } }
        // linkedMapOf keeps insertion order, and that is the order in which requests are taken
        // from the backend below. Each entry maps the expected path to a call that also checks the
        // answer.
        val calls = linkedMapOf<String, () -> Unit>(
            "/users/login" to { assertNotNull(repo.loginUser(LogInRequestBody(c, email, "secret")).blockingGet().accessToken) },
            "/users/register" to { assertEquals(u, repo.registerUser(SignOnRequestBody(c, email, "secret", "Dana", "Reyes")).blockingGet().userId) },
            "/users/respondToAuthChallenge" to { assertNotNull(repo.authChallenge(AuthChallengeRequest(c, email, "s-1", "new")).blockingFirst().accessToken) },
            "/users/forgotPassword" to { repo.restorePassword(ForgotPasswordRequestModel(c, email)).blockingGet() },
            "/users/confirmForgotPassword" to { repo.confirmRestorePassword(ForgotPasswordRequestModel(c, email, "123456", "new")).blockingGet() },
            "/users/changePassword" to { repo.changePassword(ChangePasswordModel(c, "secret", "new")).blockingGet() },
            "/transactions/creditCardAdd" to {
                // The answer lists the stored cards, and the new card appears there masked.
                assertTrue(repo.addCreditCard(card).blockingGet().data!!.data.ccInfo!!.cards.values.any { it.maskNumber == "**** 1111" })
            },
            "/transactions/creditCardDelete" to {
                // The answer lists the cards left after the delete, and card-visa is no longer
                // among them.
                assertFalse(repo.deleteCreditCard(DeleteCreditCardModel(c, "card-visa")).blockingGet().data!!.data.ccInfo!!.cards.containsKey("card-visa"))
            },
            "/transactions/transact" to {
                // Billing is not yet paid here, so the purchase fails with the server's message as
                // an RXNetworkException. test() observes that error without throwing.
                repo.transactions(TransactRequestModel(c, u, "loc-downtown", "prod-basic", "direct", ""))
                    .test().assertError { it is RXNetworkException && it.errorMessage == "Payment declined" }
            },
            "/transactions/getSubscriptionCode" to { repo.getSubscriptionCode(NWSubscriptionCodeRequest(c, u, "pkg-unlimited", "loc-downtown")).blockingGet() },
            "/users/cancelSubscription" to {
                // The effect is checked on the backend's own state, where the sale is flagged as
                // cancelled.
                repo.cancelSubscription(SubscriptionCancelRequestModel(c, u, "pkg-unlimited")).blockingGet()
                assertTrue(state("user", "data", "subscriptionSales", "pkg-unlimited")["cancelled"].asBoolean)
            },
            "/transactions/qrTrigger" to { repo.checkQrScanner(NWQrValidatorRequest(c, u, "QR-1", "482913", "loc-riverside")).blockingGet() },
            "/campaigns/getOffers" to { repo.offers().blockingGet() },
            "/promoCode/getMyPromo" to { repo.getMyPromo(PromoBody(c, u)).blockingGet() },
            "/promoCode/test" to { assertEquals("token-WASH10", repo.testPromoCode(TestPromoBody(c, u, "WASH10", "pkg-unlimited")).blockingGet().promoCodeToken) },
            "/promoCode/apply" to { repo.promoCodeApply("WASH10", "token-WASH10").blockingGet() },
            "/messages/get" to { assertEquals("Welcome", repo.getMessages().blockingGet().messages!!.single().messageTitle) },
            "/messages/acknowledge" to {
                // Acknowledging message 1 removes it, which leaves the backend's message array
                // empty.
                repo.messageWasRead(1).blockingGet()
                assertEquals(0, backend.state().getAsJsonArray("messages").size())
            },
            "/customData/getConfig" to { assertEquals("+1 555 0100", repo.getConfig(c).blockingGet().config!!["supportPhone"]) },
            "/customData/getUserData" to {
                repo.userCustomData().blockingGet()
                // The user data answer is written into prefs, which is where the first name is
                // read back from.
                assertEquals("Dana", prefs.getFirstName())
            },
            "/customData/updateMobileUserData" to {
                repo.updateUserData(hashMapOf("cars" to arrayListOf(UserData("plate", "CW-1234")))).blockingGet()
                // The sent map is stored on the backend under its key, cars.
                assertTrue(backend.state().getAsJsonObject("customData").has("cars"))
            },
            "/users/getUser" to { assertEquals(u, repo.getUser().blockingGet().data!!.userId) }
        )
        // what the app sends in the bodies (the device id is fetched by the first call)
        val sends by lazy { mapOf(
            "/users/register" to "\"deviceId\":\"${prefs.getAdsId()}\"",
            "/users/forgotPassword" to "\"email\":\"$email\"",
            "/users/confirmForgotPassword" to "\"code\":\"123456\"",
            "/users/changePassword" to "\"oldPassword\":\"secret\"",
            "/transactions/getSubscriptionCode" to "\"deviceId\":\"${prefs.getAdsId()}\"",
            "/transactions/qrTrigger" to "\"qrCode\":\"QR-1\",\"washCode\":\"482913\",\"locationId\":\"loc-riverside\"",
            "/campaigns/getOffers" to "\"clientId\":\"$c\"",
            "/promoCode/getMyPromo" to "\"userId\":\"$u\""
        ) }
        // The finally block restores the default zone even when an assertion fails partway through
        // the loop.
        try {
            for ((path, call) in calls) {
                // backend.takeRequest then yields this call's request, which holds only while each
                // call sends exactly one request.
                call()
                val request = backend.takeRequest()
                assertEquals(path, request.path)
                // Paths without an entry in sends skip the body check, and the body is read once
                // per request.
                sends[path]?.let { assertTrue(path, request.body.readUtf8().contains(it)) }
                // Every request carries the same App-id.
                assertEquals("YOUR_APP_ID", request.getHeader("App-id"))
                // Until a session token is set below, every request sends this same bearer value.
                assertEquals("Bearer a.b.c", request.getHeader("Authorization"))
                // Device-Id must match the id that prefs stored.
                assertEquals(prefs.getAdsId(), request.getHeader("Device-Id"))
                // The X pattern requires an offset in the header. For example, 12:00:00.000-05
                // parses to the same instant as 17:00 UTC.
                val sent = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").parse(request.getHeader("Request-Date")!!)!!
                // The sent time must fall within a minute of now.
                assertTrue(path, abs(sent.time - System.currentTimeMillis()) < 60_000)
            }
        } finally {
            TimeZone.setDefault(zone)
        }

        // with a session the token is sent; once test code switches billing to paid, a purchase goes through
        prefs.setSessionToken("token-9")
        // The same purchase that was declined above now returns a code.
        backend.setBillingPaid(true)
        assertNotNull(repo.transactions(TransactRequestModel(c, u, "loc-downtown", "prod-basic", "direct", "")).blockingGet().data!!.code)
        // The session token stored in prefs replaces the default bearer value.
        assertEquals("Bearer token-9", backend.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun aDeletedAccountIsRefusedFromThenOn() {
        prefs.setUserId(u)
        // The server reports success for the deletion.
        assertTrue(repo.deleteAccount().blockingGet().success)
        // The deletion request names the user stored in prefs.
        assertTrue(backend.takeRequest().body.readUtf8().contains("\"userId\":\"$u\""))
        // From then on the backend refuses the same user with "No such user".
        repo.getUser().test().assertError { it is RXNetworkException && it.errorMessage == "No such user" }
    }

    @Test
    fun weatherIsFetchedSavedAndReadBack() {
        // The position is sent as the q query parameter, with latitude and longitude joined by a
        // comma.
        val key = repo.getLocationKey(39.78, -89.65).blockingGet().key
        assertEquals("39.78,-89.65", backend.takeRequest().requestUrl.queryParameter("q"))
        // The forecast is stored together with the time of its next update.
        prefs.setWeather(repo.getWeather(key).blockingGet(), 1718100000L)
        // The key from the first answer becomes the last segment of the forecast path.
        assertEquals("/forecasts/v1/daily/5day/wk-springfield", backend.takeRequest().requestUrl.encodedPath())

        val days = prefs.getWeatherInfo()
        // The two stored days keep their maxima in order: 79, then 70.
        assertEquals(listOf(79.0, 70.0), days.map { it.maxTemperature })
        assertEquals("Sunny", days[0].description)
        // Each stored day carries the nextUpdate value that was passed to setWeather.
        assertTrue(days.all { it.nextUpdate == 1718100000L })
    }

    @Test
    fun deviceIdIsFetchedOnceThenReused() {
        val useCase = repo.deviceIdUseCase
        // The first execute fetches an id and stores it in prefs.
        val fetched = useCase.execute(null).blockingGet()
        assertTrue(fetched.isNotEmpty())
        assertEquals(fetched, prefs.getAdsId())

        // Once an id is stored, execute returns it.
        prefs.setAdsId("stored-id")
        assertEquals("stored-id", useCase.execute(null).blockingGet())
    }

    @Test
    fun pointsWritesArePushedToObservers() {
        // Subscribes before any write, so every push is recorded.
        val pushed = repo.observeUserPoints().test()
        val first = UserPoints(0, u, "Wash Points", 10)
        // Four writes give list sizes of 1, 2, 3 and 3. Wash Points, Bonus (id 7) and Referral
        // each add a row. The second Bonus write updates row 7, so the size stays at 3, but the
        // list is still pushed.
        repo.insert(first)
        repo.insertOrUpdate(UserPoints(7, u, "Bonus", 20))
        repo.insertCompletable(UserPoints(0, u, "Referral", 5)).blockingAwait()
        repo.insertOrUpdateCompletable(UserPoints(7, u, "Bonus", 25)).blockingAwait()

        assertEquals(listOf(1, 2, 3, 3), pushed.values().map { it.size })
        // insert keys the row by the hash of the given object; insertOrUpdate keeps the given id
        assertEquals(first.hashCode(), repo.getUserPoints(u, "Wash Points")!!.id)
        // The second Bonus write replaced the first, so 25 is stored rather than 20.
        assertEquals(25, repo.getUserPoints(u, "Bonus")!!.userPoints)
    }

    @Test
    fun logoutClearsLocalDataEvenWhenTheServerFails() {
        // Loading the sandbox fills the locations table so the test can see it emptied.
        loadSandbox()
        prefs.setSessionToken("token-1")
        prefs.setAdsId("device-1")
        val pushed = repo.observeUserPoints().test()
        // With the backend stopped, the server side of logout fails.
        backend.stop()

        LogoutUseCase().execute(null).blockingAwait()

        // The session token is cleared.
        assertEquals("", prefs.getSessionToken())
        // The device id survives logout.
        assertEquals("device-1", prefs.getAdsId())
        // MyAccountFragment is recorded as the previous controller.
        assertEquals("MyAccountFragment", prefs.getPreviousController())
        assertTrue(repo.allLocations().isEmpty())
        // The points stream has emitted exactly one value, and that value is an empty list.
        pushed.assertValue(emptyList())
    }
}
