package cn.com.elnolin.esales

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.com.elnolin.baselibrary.network.initRetrofit
import cn.com.elnolin.esales.preference.SettingPreference
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.model.data.UserEntity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/**
 * Base of the app's tests: the stand-in server runs in-process on the port the app's
 * test_servers entry names, and the app's Retrofit points at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected lateinit var server: StandInServer
    private val requests = Executors.newSingleThreadExecutor()

    @Before
    fun startServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        server = StandInServer().start(8848)
        initRetrofit(RuntimeEnvironment.getApplication(), "http://localhost:8848/")
        // Requests go out one at a time in the order the app makes them, so answers come back in that order.
        val inOrder = Schedulers.from(requests)
        RxJavaPlugins.setIoSchedulerHandler { inOrder }
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        requests.shutdownNow()
        server.stop()
    }

    /** Runs the main looper until [done] holds, while the server answers on its own threads. */
    protected fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** The guide has been seen and a seeded user (stubs/server/data.json) is signed in. */
    protected fun signIn(userId: Long = 1, auth: Map<String, Int> = ALL_AUTH) {
        SettingPreference.addFirstUseFlag(false)
        val phone = "1380000000${userId - 1}"
        UserPrefrence.addAuthInfo(UserEntity("ELN001", phone, null, userId, 4, "seed-token-$phone", 0f, auth))
    }

    companion object {
        val ALL_AUTH = mapOf("171" to 1, "174" to 1, "182" to 1, "183" to 1, "203" to 1)
    }

    protected fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        return controller.setup().get()
    }

    protected fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The intent [from] started, once it has; it must open [type]. */
    protected fun opens(from: Activity, type: Class<*>): Intent {
        var next: Intent? = null
        waitUntil { next = nextStarted(from); next != null }
        assertEquals(type.name, next!!.component!!.className)
        return next!!
    }

    /** Starts the screen that [from] opened with its intent. */
    protected fun <T : Activity> open(from: Activity, type: Class<T>): T = start(type, opens(from, type))

    protected fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    protected fun View.click() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun TextView.type(text: String) = setText(text)
}
