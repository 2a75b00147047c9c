/*
 * Exercises three areas: the My tab and each of its rows, the link between the bottom bar and the
 * pager together with customer creation from the home tab, and the image gallery's retry after a
 * failed load. Fragments are taken from the pager's FragmentPagerAdapter through page; indices 0,
 * 1 and 3 are the home, customers and My pages here. What reached the server is checked by reading
 * its private suggestions list by reflection. The gallery test stops the server so the picture
 * loads fail, then starts it again on the same port for the retry.
 */
package cn.com.elnolin.esales.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import cn.com.elnolin.baselibrary.comm.PhotosGalleryActivity
import cn.com.elnolin.esales.AppTest
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.customer.view.CustomerCreateActivity
import cn.com.elnolin.esales.ui.customer.view.CustomerListFragment
import cn.com.elnolin.esales.ui.customer.view.adapter.CustomerListAdapter
import cn.com.elnolin.esales.ui.home.view.HomeFragment
import cn.com.elnolin.esales.ui.login.view.LoginActivity
import cn.com.elnolin.esales.ui.login.view.ResetPasswordActivity
import cn.com.elnolin.esales.ui.main.MainActivity
import cn.com.elnolin.esales.ui.my.view.AboutUsActivity
import cn.com.elnolin.esales.ui.my.view.ActivityPointRules
import cn.com.elnolin.esales.ui.my.view.MyFragment
import cn.com.elnolin.esales.ui.my.view.SuggestionActivity
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_about_us.*
import kotlinx.android.synthetic.main.activity_create_customer_step1.btnSave
import kotlinx.android.synthetic.main.activity_create_customer_step1.etCustomerName
import kotlinx.android.synthetic.main.activity_create_customer_step1.etPhone
import kotlinx.android.synthetic.main.activity_customer_list.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_photos_gallery.*
import kotlinx.android.synthetic.main.activity_point_rules.*
import kotlinx.android.synthetic.main.activity_suggestion.*
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_my.*
import kotlinx.android.synthetic.main.ncui_progress.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.time.Duration

class MyTest : AppTest() {

    private fun page(main: MainActivity, index: Int) = (main.viewPager.adapter as FragmentPagerAdapter).getItem(index)

    /** Glide starts a load once the view is drawn: let frames pass while waiting. */
    private fun waitForFrames(done: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    @Test
    fun theMyTabShowsTheUserAndRunsEachRow() {
        signIn()
        // Replaces the stored user with a copy carrying a nickname and 120 points; the float is
        // shown as 120.0.
        UserPrefrence.addAuthInfo(UserPrefrence.getUserInfo().copy(nickName = "张三", salesPoints = 120f))
        val main = start(MainActivity::class.java)
        main.navigation.selectedItemId = R.id.navigation_my
        val my = page(main, 3) as MyFragment
        assertTrue(my.tvNickname.text.endsWith("张三"))
        assertEquals("1.0", my.tvVersion.text.toString())
        assertEquals("120.0", my.tvSalesPoints.text.toString())

        my.llResetPassword.click()
        opens(main, ResetPasswordActivity::class.java)
        my.llPointRules.click()
        val rules = start(ActivityPointRules::class.java, opens(main, ActivityPointRules::class.java))
        val size = rules.ivPointRules.layoutParams
        // The rules picture spans the screen width less 32 dp. At 320 px and density 1.0 that is
        // 288 px.
        assertEquals(rules.resources.displayMetrics.widthPixels - (32 * rules.resources.displayMetrics.density).toInt(), size.width)
        // The height is the width times a fixed factor, truncated to an Int: 288 px wide gives 313
        // px high.
        assertEquals((size.width * 1.0869565217391304).toInt(), size.height)

        my.llAboutUs.click()
        val about = start(AboutUsActivity::class.java, opens(main, AboutUsActivity::class.java))
        about.tvServiceTel.click()
        // The service number opens the dialer with a tel: URI built from phone_400. The web row
        // opens web_url with ACTION_VIEW.
        assertEquals(Intent.ACTION_DIAL to "tel:" + about.getString(R.string.phone_400), nextStarted(about)!!.run { action to dataString })
        about.tvWeb.click()
        assertEquals(Intent.ACTION_VIEW to about.getString(R.string.web_url), nextStarted(about)!!.run { action to dataString })

        my.llSuggestion.click()
        val suggestion = start(SuggestionActivity::class.java, opens(main, SuggestionActivity::class.java))
        // Whitespace-only feedback counts as empty and is refused at once.
        suggestion.etSuggestion.type("  ")
        suggestion.btnFeedback.click()
        assertEquals(suggestion.getString(R.string.feedback_info_null), lastToast())
        suggestion.etSuggestion.type("希望能按楼盘筛选客户")
        suggestion.btnFeedback.click()
        waitUntil { lastToast() == suggestion.getString(R.string.thanks_feedback) }
        assertEquals("", suggestion.etSuggestion.text.toString())
        @Suppress("UNCHECKED_CAST")
        val sent = StandInServer::class.java.getDeclaredField("suggestions").apply { isAccessible = true }.get(server) as List<JsonObject>
        // Exactly one suggestion was sent, carrying the typed text and the signed-in phone.
        assertEquals("希望能按楼盘筛选客户" to "13800000000", sent.single().run { get("suggestion").asString to get("phoneNumber").asString })

        // With the status 4 that signIn stores, the company row answers with the bind_code_sucess
        // toast.
        my.llBindCode.click()
        waitUntil { lastToast() == main.getString(R.string.bind_code_sucess) }

        // Exit opens sign-in, finishes the main screen and clears the stored token.
        my.llExit.click()
        opens(main, LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertEquals("", UserPrefrence.getUserInfo().token)
    }

    @Test
    fun theBarFollowsThePagerAndACustomerCreatedFromHomeShowsOnTheCustomersTab() {
        signIn()
        val main = start(MainActivity::class.java)
        // Walks the pager backwards. At i = 0 it is set to 3 and the bar must show navigation_my,
        // and so on down to home at index 0.
        listOf(R.id.navigation_my, R.id.navigation_classification, R.id.navigation_customer, R.id.navigation_home).forEachIndexed { i, item ->
            main.viewPager.currentItem = 3 - i
            assertEquals(item, main.navigation.selectedItemId)
        }

        (page(main, 0) as HomeFragment).llCreateCustomer.click()
        // The home row starts creation for a result. The captured request is reused both to start
        // the create screen and to hand its result back.
        val request = shadowOf(main).nextStartedActivityForResult
        val create = start(CustomerCreateActivity::class.java, request.intent)
        create.etCustomerName.type("新客户王五")
        create.etPhone.type("13912345678")
        create.btnSave.click()
        waitUntil { create.isFinishing }
        // Robolectric does not deliver the result by itself; receiveResult hands main the create
        // screen's result code and intent.
        shadowOf(main).receiveResult(request.intent, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        // A created customer switches main to the customers page, index 1, and to its bar item.
        assertEquals(1, main.viewPager.currentItem)
        assertEquals(R.id.navigation_customer, main.navigation.selectedItemId)
        val customers = (page(main, 1) as CustomerListFragment).swipeRecyclerView.originAdapter as CustomerListAdapter
        waitUntil { customers.itemCount > 0 && customers.getData(0).name == "新客户王五" }

        // After a recreation the result refreshes the customers page that was restored.
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        // recreate() rebuilt main from saved state, so its fragments are restored instances. The
        // create screen is run again with the same request intent.
        val again = start(CustomerCreateActivity::class.java, request.intent)
        again.etCustomerName.type("新客户赵六")
        again.etPhone.type("13912345679")
        again.btnSave.click()
        waitUntil { again.isFinishing }
        // The result is sent with the request code main uses for creation and no data intent.
        shadowOf(restored).callOnActivityResult(MainActivity.REQUEST_CODE_CREATE_CUSTOMER, Activity.RESULT_OK, null)
        // The restored customers fragment is found through the fragment manager, since that is the
        // one attached.
        val shown = restored.supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>().single()
        waitUntil { (shown.swipeRecyclerView.originAdapter as CustomerListAdapter).let { it.itemCount > 0 && it.getData(0).name == "新客户赵六" } }
    }

    @Test
    fun theGalleryPagesWithItsLabelAndRetriesAPictureThatFailed() {
        // Stopping the server first makes the picture loads fail.
        server.stop()
        val images = arrayListOf("http://localhost:8848/img/gallery-1.png", "http://localhost:8848/img/gallery-2.png")
        // Opened at index 1, the label counts from one, so it reads 2/2.
        val gallery = start(PhotosGalleryActivity::class.java, PhotosGalleryActivity.newIntent(RuntimeEnvironment.getApplication(), images, 1))
        assertEquals("2/2", gallery.pages.text.toString())
        waitUntil { gallery.container.childCount > 0 }
        val pager = gallery.container.getChildAt(0) as ViewPager
        // The pager's first child is taken as the shown page. Its progress layout holds the
        // failure and retry views.
        val shown = pager.getChildAt(0).findViewById<View>(R.id.layout_progress)
        waitForFrames { shown.failed_layout.visibility == View.VISIBLE }

        // The server comes back on the same port, so the retry requests the same URL.
        server.start(8848)
        shown.retry_btn.click()
        waitForFrames { shown.visibility == View.GONE }
        pager.currentItem = 0
        assertEquals("1/2", gallery.pages.text.toString())
    }
}
