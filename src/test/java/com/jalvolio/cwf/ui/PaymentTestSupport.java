package com.jalvolio.cwf.ui;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvolio.cwf.BackendTest;
import com.jalvolio.cwf.backend.FakeBackend;
import com.jalvolio.cwf.ui.presenters.wash_detail_presenter.WashDetailPresenter;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the card and sign-up tests. */
public final class PaymentTestSupport {

    /**
     * User "user-1" without a card on the backend, stored by the wash screen's first load.
     */
    public static void userWithoutCard(BackendTest test) throws Exception {
        JsonObject cc = ccInfo(test.backend);
        cc.add("savedCards", new JsonArray());
        cc.add("cards", new JsonObject());
        cc.addProperty("defaultCard", "");
        new WashDetailPresenter().initWashDetailModel(null, null);
        await(() -> !test.repo.getUser("user-1").isEmpty());
    }

    public static JsonObject ccInfo(FakeBackend backend) {
        return backend.state().getAsJsonObject("user").getAsJsonObject("data").getAsJsonObject("ccInfo");
    }

    /** Runs the main looper, without moving its clock, until done. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
