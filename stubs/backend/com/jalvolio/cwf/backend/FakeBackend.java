/*
 * STAND-IN for the car-wash backend and the weather service, which cannot be reached here: a small
 * HTTP server on the loopback interface (okhttp's MockWebServer with this Dispatcher) answering
 * every path of util/api_interfaces/Api and Weather. Its state lives in memory, seeded from
 * seed.json next to this file (three washes with packages, plans, loyalty, hours and display
 * types; one user). Sign-in accepts any non-empty credentials. Billing (transactions/transact)
 * declines; only test code may switch it to paid with setBillingPaid(true). A sale paid with
 * points ("points") needs no billing. A paid plan sale adds the plan to the user's plans; a
 * package sale mints a wash code. A wash code is taken once, from its user, at a wash it is for,
 * before it expires; a deleted account's calls are refused.
 */
package com.jalvolio.cwf.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class FakeBackend extends Dispatcher {
    private static final String SEED = "stubs/backend/com/jalvolio/cwf/backend/seed.json";

    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> once = new ConcurrentHashMap<>();
    private final JsonObject state;
    private volatile boolean billingPaid;
    private boolean deleted;
    private int serial = 100;

    public FakeBackend() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED))) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Listens on the loopback address, on a free port; returns the base URL ("http://…/"). */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The live state (the seed as changed by the calls so far); tests may change it. */
    public JsonObject state() {
        return state;
    }

    /** For tests only: the card payments succeed from now on. */
    public void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    /** The next request to this path gets this body as is (200), e.g. a broken payload. */
    public void respondOnce(String path, String body) {
        respondOnce(path, 200, body);
    }

    /** The same with an HTTP status, e.g. a server error with its "errors" and "notices". */
    public void respondOnce(String path, int status, String body) {
        once.put(path, new MockResponse().setResponseCode(status).setBody(body));
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        MockResponse raw = once.remove(path);
        if (raw != null) {
            return raw;
        }
        if (deleted && (path.startsWith("/users/") || path.startsWith("/transactions/"))) {
            return error(401, "No such user");
        }
        String text = request.getBody().clone().readUtf8();
        JsonObject in = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject user = state.getAsJsonObject("user");
        JsonObject account = user.getAsJsonObject("data");
        switch (path) {
            case "/sandbox/get":
                return reply(sandbox(in));
            case "/users/getUser":
                return reply(with("data", user));
            case "/users/login":
                return filled(in, "email", "password") ? reply(tokens()) : error(401, "Wrong email or password");
            case "/users/respondToAuthChallenge":
                return filled(in, "email", "session", "newPassword") ? reply(tokens()) : error(401, "Invalid challenge");
            case "/users/register":
                return filled(in, "email", "password") ? reply(tokens()) : error(400, "Email and password are required");
            case "/users/forgotPassword":
                return filled(in, "email") ? reply(new JsonObject()) : error(400, "Email is required");
            case "/users/confirmForgotPassword":
                return filled(in, "email", "code", "newPassword") ? reply(new JsonObject()) : error(400, "Invalid code");
            case "/users/changePassword":
                return filled(in, "oldPassword", "newPassword") ? reply(new JsonObject()) : error(400, "Password is required");
            case "/users/logout":
                return new MockResponse();
            case "/users/cancelSubscription":
                JsonObject plan = account.getAsJsonObject("subscriptionSales").getAsJsonObject(str(in, "packageId"));
                if (plan == null) {
                    return error(404, "No such plan");
                }
                plan.addProperty("cancelled", true);
                return reply(with("success", true));
            case "/users/deleteAccount":
                deleted = true;
                return reply(with("success", true));
            case "/transactions/transact":
                String saleType = str(in, "saleType");
                if ("points".equals(saleType)) {
                    if (!state.getAsJsonObject("products").has(str(in, "productId"))
                            || !state.getAsJsonObject("locations").has(str(in, "locationId"))) {
                        return error(404, "No such package at this wash");
                    }
                } else if (!billingPaid) {
                    return error(402, "Payment declined");
                }
                if ("subscription".equals(saleType)) {
                    return subscribe(account, str(in, "productId"), str(in, "locationId"));
                }
                JsonObject code = newCode(str(in, "productId"), str(in, "locationId"));
                state.getAsJsonArray("codes").add(code);
                return reply(with("data", code));
            case "/transactions/getSubscriptionCode":
                JsonObject sale = account.getAsJsonObject("subscriptionSales").getAsJsonObject(str(in, "packageId"));
                if (sale == null) {
                    return error(404, "No such plan");
                }
                if (sale.has("cancelled") && sale.get("cancelled").getAsBoolean()) {
                    return error(409, "This plan was cancelled");
                }
                JsonObject wash = with("timeStamp", System.currentTimeMillis());
                wash.add("locations", array(str(in, "locationId")));
                sale.getAsJsonArray("history").add(wash);
                JsonObject planCode = newCode(str(in, "packageId"), str(in, "locationId"));
                state.getAsJsonArray("planCodes").add(planCode);
                return reply(with("data", planCode));
            case "/transactions/creditCardAdd":
                JsonObject card = in.getAsJsonObject("ccInfo");
                String number = card == null ? "" : str(card, "cardNumber");
                if (number.length() < 4) {
                    return reply(with("errors", array("Invalid card number")));
                }
                String cardId = "card-" + (++serial);
                JsonObject cc = account.getAsJsonObject("ccInfo");
                cc.getAsJsonArray("savedCards").add(cardId);
                String mask = "**** " + number.substring(number.length() - 4);
                cc.getAsJsonObject("cards").add(cardId, with("maskNumber", mask));
                cc.addProperty("defaultCard", mask);
                return reply(with("data", user));
            case "/transactions/creditCardDelete":
                JsonObject ccInfo = account.getAsJsonObject("ccInfo");
                JsonElement removed = ccInfo.getAsJsonObject("cards").remove(str(in, "cardId"));
                if (removed == null) {
                    return reply(with("errors", array("No such card")));
                }
                ccInfo.getAsJsonArray("savedCards").remove(JsonParser.parseString('"' + str(in, "cardId") + '"'));
                if (removed.getAsJsonObject().get("maskNumber").equals(ccInfo.get("defaultCard"))) {
                    ccInfo.addProperty("defaultCard", "");
                }
                return reply(with("data", user));
            case "/transactions/qrTrigger":
                JsonObject issued = issued(str(in, "washCode"), str(in, "userId"));
                if (issued == null) {
                    return error(404, "Unknown code");
                }
                if (!issued.getAsJsonArray("locations").contains(in.get("locationId"))) {
                    return error(409, "This code is not valid at this wash");
                }
                if (issued.has("used") && issued.get("used").getAsBoolean()) {
                    return error(409, "This code was already used");
                }
                long expire = issued.get("expire").getAsLong();
                if (expire > 0 && expire < System.currentTimeMillis()) {
                    return error(410, "This code has expired");
                }
                issued.addProperty("used", true);
                issued.addProperty("usedOn", System.currentTimeMillis());
                JsonObject qr = with("code", "activated");
                qr.add("qrType", state.getAsJsonObject("displays").get(str(in, "locationId")));
                return reply(with("data", qr));
            case "/transactions/getCodes":
                return reply(with("data", with("codeList", state.get("codes"))));
            case "/messages/add":
                JsonObject message = with("messageId", ++serial);
                message.add("messageTitle", in.get("messageTitle"));
                message.add("messageContents", in.get("messageContents"));
                state.getAsJsonArray("messages").add(message);
                return reply(new JsonObject());
            case "/messages/get":
                return reply(with("messages", state.get("messages")));
            case "/messages/acknowledge":
                JsonArray messages = state.getAsJsonArray("messages");
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getAsJsonObject().get("messageId").equals(in.get("messageId"))) {
                        messages.remove(i);
                    }
                }
                return reply(new JsonObject());
            case "/customData/getUserData":
                JsonObject person = with("givenName", user.get("firstName"));
                person.add("familyName", user.get("lastName"));
                return reply(with("request", with("authorizer", with("user", person))));
            case "/customData/updateMobileUserData":
                state.add("customData", in.get("data"));
                return reply(new JsonObject());
            case "/customData/getConfig":
                return reply(with("config", state.get("config")));
            case "/campaigns/getOffers":
            case "/promoCode/getMyPromo":
                return reply(new JsonObject());
            case "/promoCode/test":
                JsonObject promo = state.getAsJsonObject("promoCodes").getAsJsonObject(str(in, "promoCode"));
                if (promo == null) {
                    return reply(with("valid", false));
                }
                promo = promo.deepCopy();
                promo.addProperty("valid", true);
                promo.addProperty("promoCode", str(in, "promoCode"));
                promo.addProperty("promoCodeToken", "token-" + str(in, "promoCode"));
                return reply(promo);
            case "/promoCode/apply":
                return state.getAsJsonObject("promoCodes").has(str(in, "promoCode"))
                        ? reply(new JsonObject()) : error(400, "Unknown promo code");
            case "/locations/v1/cities/geoposition/search":
                return reply(with("key", state.getAsJsonObject("weather").get("key")));
            default:
                if (path.startsWith("/forecasts/v1/daily/5day/")) {
                    return reply(state.getAsJsonObject("weather").getAsJsonObject("forecast"));
                }
                if ("GET".equals(request.getMethod())) {
                    JsonObject config = with("baseUrl", server.url("/").toString());
                    config.addProperty("version", "5.0.59");
                    return reply(with("android", config));
                }
                return error(404, "Unknown path " + path);
        }
    }

    /**
     * Timestamp 0 gets everything; otherwise only the locations whose timestamp differs from the
     * request's (inserted, updated), and the ids the server no longer has (deleted).
     */
    private JsonObject sandbox(JsonObject in) {
        String clientId = state.get("clientId").getAsString();
        JsonObject locations = state.getAsJsonObject("locations");
        JsonObject known = in.has("locations") ? in.getAsJsonObject("locations") : new JsonObject();
        boolean full = in.has("timeStamp") && in.get("timeStamp").getAsLong() == 0;
        JsonObject sent = new JsonObject();
        JsonArray inserted = new JsonArray();
        JsonArray updated = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (Map.Entry<String, JsonElement> location : locations.entrySet()) {
            JsonElement before = known.get(location.getKey());
            if (full || before == null || before.getAsLong() != location.getValue().getAsJsonObject().get("timeStamp").getAsLong()) {
                sent.add(location.getKey(), location.getValue());
                (before == null ? inserted : updated).add(location.getKey());
            }
        }
        for (String id : known.keySet()) {
            if (!locations.has(id)) {
                deleted.add(id);
            }
        }
        JsonObject changes = with("insertedList", inserted);
        changes.add("updatedList", updated);
        changes.add("deletedList", deleted);
        JsonObject data = with("timeStamp", state.get("timeStamp"));
        data.addProperty("clientId", clientId);
        data.addProperty("upToDate", !full && sent.size() == 0 && deleted.size() == 0);
        data.add("changes", changes);
        data.add("locationData", with(clientId, sent));
        data.add("productData", with(clientId, with("products", state.get("products"))));
        data.add("loyaltyData", with(clientId, state.get("loyalty")));
        data.add("locationDisplays", with(clientId, state.get("displays")));
        return with("data", data);
    }

    /** The plan sale [saleId] of the wash becomes one of the user's plans, renewing in 30 days. */
    private MockResponse subscribe(JsonObject account, String saleId, String locationId) {
        JsonObject location = state.getAsJsonObject("locations").getAsJsonObject(locationId);
        JsonElement sale = location == null ? null
                : location.getAsJsonObject("details").getAsJsonObject("subscriptionSales").get(saleId);
        if (sale == null) {
            return error(404, "No such plan at this wash");
        }
        JsonObject plan = with("usageLimits", sale.getAsJsonObject().get("frequency"));
        plan.add("history", new JsonArray());
        plan.addProperty("renewsTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        plan.addProperty("cancelled", false);
        plan.add("productid", sale.getAsJsonObject().getAsJsonObject("productData").get("productId"));
        plan.addProperty("saleId", saleId);
        plan.addProperty("locationId", locationId);
        plan.add("sharing", with("snapShots", array(locationId)));
        account.getAsJsonObject("subscriptionSales").add("pkg-" + (++serial), plan);
        return reply(with("data", with("transactionId", "tr-" + serial)));
    }

    private JsonObject tokens() {
        JsonObject tokens = with("userId", state.getAsJsonObject("user").get("userId"));
        tokens.addProperty("accessToken", "access-" + (++serial));
        tokens.addProperty("refreshToken", "refresh-" + serial);
        return tokens;
    }

    private JsonObject newCode(String productId, String locationId) {
        JsonObject code = with("code", String.format("%06d", 100000 + (++serial)));
        code.addProperty("transactionId", "tr-" + serial);
        code.addProperty("userId", state.getAsJsonObject("user").get("userId").getAsString());
        code.addProperty("productId", productId);
        code.addProperty("expire", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        code.add("locations", array(locationId));
        return code;
    }

    /** The wash code (bought, or of a plan) issued to the user under this text; null if none. */
    private JsonObject issued(String washCode, String userId) {
        for (String list : new String[] {"codes", "planCodes"}) {
            for (JsonElement code : state.getAsJsonArray(list)) {
                JsonObject issued = code.getAsJsonObject();
                if (str(issued, "code").equals(washCode) && str(issued, "userId").equals(userId)) {
                    return issued;
                }
            }
        }
        return null;
    }

    /** Every reply carries the server notices of the state, if any (the app shows the newest). */
    private MockResponse reply(JsonObject body) {
        if (state.has("notices")) {
            body.add("notices", state.get("notices"));
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private MockResponse error(int status, String message) {
        return reply(with("errors", array(message))).setResponseCode(status);
    }

    private static boolean filled(JsonObject in, String... keys) {
        for (String key : keys) {
            if (str(in, key).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static String str(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private static JsonObject with(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else if (value instanceof Boolean) {
            object.addProperty(key, (Boolean) value);
        } else if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else {
            object.addProperty(key, (String) value);
        }
        return object;
    }
}
