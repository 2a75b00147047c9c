/*
 * Launches the app through the package's launch intent and checks where the splash screen routes.
 * It goes to the guide on first use, to sign-in when the guide is marked seen but no user is
 * stored, and to the main screen for a signed-in user, whose four tabs are then walked. launch
 * idles a second of looper time so delayed splash work can run, and startedBy polls for the intent
 * the splash started.
 */
package cn.com.elnolin.esales

import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import cn.com.elnolin.esales.preference.SettingPreference
import cn.com.elnolin.esales.ui.login.view.GuideActivity
import cn.com.elnolin.esales.ui.login.view.LoginActivity
import cn.com.elnolin.esales.ui.main.MainActivity
import cn.com.elnolin.esales.ui.main.SplashActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {

    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // idleFor moves the looper clock on by one second, running tasks posted with delays up to
        // that. idle() alone would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return splash
    }

    private fun startedBy(splash: SplashActivity): String? {
        var next: Intent? = null
        waitUntil { next = nextStarted(splash); next != null }
        return next!!.component!!.className
    }

    @Test
    fun firstUseOpensTheGuide() {
        assertEquals(GuideActivity::class.java.name, startedBy(launch()))
    }

    @Test
    fun aStoredTokenSignsInAndOpensMainWithItsFourTabs() {
        signIn()
        assertEquals(MainActivity::class.java.name, startedBy(launch()))
        val main = start(MainActivity::class.java)
        val tabs = listOf(R.id.navigation_home, R.id.navigation_customer, R.id.navigation_classification, R.id.navigation_my)
        tabs.forEachIndexed { page, item ->
            main.navigation.selectedItemId = item
            // Selecting the bar item for page i must move the pager to index i, and that page's
            // fragment must then have a view.
            waitUntil { main.viewPager.currentItem == page }
            assertNotNull((main.viewPager.adapter as FragmentPagerAdapter).getItem(page).view)
        }
        main.viewPager.currentItem = 0
        assertEquals(R.id.navigation_home, main.navigation.selectedItemId)
    }

    @Test
    fun noTokenOpensSignIn() {
        SettingPreference.addFirstUseFlag(false)
        assertEquals(LoginActivity::class.java.name, startedBy(launch()))
    }
}
