package com.jalvolio.cwf

import com.jalvolio.cwf.backend.FakeBackend
import com.jalvolio.cwf.content.impl.local.DataRepository
import com.jalvolio.cwf.models.network_models.GetUsersModel
import com.jalvolio.cwf.storage.Prefs
import com.jalvolio.cwf.util.Base64Builder
import com.jalvolio.cwf.util.SandBoxBus
import com.jalvolio.cwf.util.UpdateSubscriptions
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs against the real App (the manifest's) and its component, with the backend stand-in on
 * loopback. The preview URL is set before anything creates the Api.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    lateinit var backend: FakeBackend
    lateinit var repo: DataRepository
    lateinit var prefs: Prefs
    lateinit var bus: SandBoxBus

    @Before
    fun startBackend() {
        enableButterKnifeClicks()
        backend = FakeBackend()
        Base64Builder().mPrefs.setPreviewUrl(backend.start())
        val graph = UpdateSubscriptions()
        repo = graph.mRepository
        prefs = graph.mPrefs
        bus = graph.mSandBoxBus
    }

    @After
    fun stopBackend() = backend.stop()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds; the presenters work on the io threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun loadSandbox() = repo.fetchSandBox(GetUsersModel(), repo.mApi).blockingGet()

    /** On the backend: Hilltop removed, "loc-north" added as a copy of [copied], [renamed] renamed to [name]. */
    fun changeWashes(copied: String, renamed: String, name: String) {
        val locations = backend.state().getAsJsonObject("locations")
        locations.remove("loc-hilltop")
        locations.add("loc-north", locations[copied].deepCopy().apply { asJsonObject.addProperty("locationId", "loc-north") })
        locations.getAsJsonObject(renamed).apply {
            addProperty("timeStamp", 1718100000)
            getAsJsonObject("carWashData").addProperty("name", name)
        }
    }
}

/**
 * ButterKnife ignores clicks until a posted runnable re-enables them; Robolectric drops that
 * runnable when a test ends, so the static flag is set again before each test.
 */
fun enableButterKnifeClicks() = butterknife.internal.DebouncingOnClickListener::class.java
    .getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
