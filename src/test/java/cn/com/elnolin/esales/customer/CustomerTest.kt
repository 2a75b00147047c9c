/*
 * Drives the customer screens end to end under Robolectric against the HTTP server on
 * localhost:8848: the customers tab list, its picker mode, the filter, quick and full creation,
 * editing, the detail screen with its record and deal tabs, and the auth flags. Helpers at the top
 * find the list fragment, read row names through its adapter, reach row views after scrolling,
 * confirm or fill the latest dialog, and feed a photo through the album-then-crop flow.
 * Robolectric only records the activities a screen starts, so each test reads the started intent,
 * starts that activity itself and passes its result back with receiveResult, innermost screen
 * first. Tests that need extra customers post them over HTTP before opening the tab, because the
 * tab loads its first page when it opens.
 */
package cn.com.elnolin.esales.customer

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.NumberPicker
import android.widget.TextView
import cn.com.elnolin.baselibrary.comm.PhotosGalleryActivity
import cn.com.elnolin.esales.AppTest
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.view.ActivitySelectCustomer
import cn.com.elnolin.esales.ui.customer.view.AddDealActivity
import cn.com.elnolin.esales.ui.customer.view.AddRecordActivity
import cn.com.elnolin.esales.ui.customer.view.CustomerCreateActivity
import cn.com.elnolin.esales.ui.customer.view.CustomerDetailActivity
import cn.com.elnolin.esales.ui.customer.view.EditCustomerActivity
import cn.com.elnolin.esales.ui.customer.view.SelectSpaceActivity
import cn.com.elnolin.esales.ui.customer.view.CustomerListFragment
import cn.com.elnolin.esales.ui.customer.view.adapter.CustomerListAdapter
import cn.com.elnolin.esales.ui.customer.view.filterActivity
import cn.com.elnolin.esales.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_create_customer_step1.*
import kotlinx.android.synthetic.main.activity_customer_detail.*
import kotlinx.android.synthetic.main.activity_customer_filter.*
import kotlinx.android.synthetic.main.activity_customer_list.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_select_space.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Each test signs in and opens its own screens. Any data a test adds goes to the shared server on
 * port 8848.
 */
class CustomerTest : AppTest() {

    /**
     * The Robolectric application, used as the Context for intents, permission grants and the
     * cache directory.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The customers tab of the main screen, once its first page has come. */
    private fun customerTab(auth: Map<String, Int> = ALL_AUTH): Pair<MainActivity, CustomerListFragment> {
        // Signs in before MainActivity starts, so the first list request already carries the
        // granted auth flags.
        signIn(auth = auth)
        val main = start(MainActivity::class.java)
        // Selecting the bottom navigation item moves the pager to the customers page, which starts
        // that page's load.
        main.navigation.selectedItemId = R.id.navigation_customer
        // The customers page is read at pager position 1 and is expected to be a
        // CustomerListFragment; any other type throws a ClassCastException here.
        val list = (main.viewPager.adapter as FragmentPagerAdapter).getItem(1) as CustomerListFragment
        // Returns only after the first page has rows, so every caller starts from a filled list.
        waitUntil { names(list).isNotEmpty() }
        return main to list
    }

    /**
     * Goes to originAdapter, the adapter the list set, because the recycler view's own adapter is
     * a wrapper around it and is not a CustomerListAdapter.
     */
    private fun adapter(list: CustomerListFragment) = list.swipeRecyclerView.originAdapter as CustomerListAdapter

    /**
     * Maps every adapter position from 0 to itemCount - 1 through getData to its name. It reads
     * bound data, so it works for rows that are not laid out yet.
     */
    private fun names(list: CustomerListFragment) = adapter(list).let { a -> (0 until a.itemCount).map { a.getData(it).name } }

    /** The row's own view (the swipe layout wraps it) at an adapter position. */
    private fun row(list: CustomerListFragment, position: Int): View {
        // A row far down has no view holder until the list scrolls to it and the main looper runs
        // the layout pass. Without the idle call the holder lookup returns null and the !! throws.
        list.swipeRecyclerView.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        val holder = list.swipeRecyclerView.findViewHolderForAdapterPosition(position)!!
        // The first child of swipe_content is the row's own layout. The swipe menus are siblings
        // of swipe_content, which is why the delete step further down climbs two parents to reach
        // swipe_right.
        return (holder.itemView.findViewById<ViewGroup>(R.id.swipe_content)).getChildAt(0)
    }

    /** Confirms the latest dialog: its own btSure, or its positive button. */
    private fun confirm() {
        // When the latest dialog has no btSure view, the code takes the positive button of an
        // AlertDialog from either the support or the platform package. A dialog of any other type
        // throws a ClassCastException.
        val dialog = ShadowDialog.getLatestDialog()
        (dialog.findViewById<View>(R.id.btSure) ?: when (dialog) {
            is android.support.v7.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            else -> (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        }).click()
    }

    /** Turns the wheels of the picker dialog shown last to [values] and submits it. */
    private fun pick(vararg values: Int) {
        // Collects every NumberPicker under a view, depth first in child order, so the wheels come
        // in the order they are laid out.
        fun wheels(v: View): List<NumberPicker> = if (v is NumberPicker) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { wheels(g.getChildAt(it)) } } ?: emptyList()
        // zip stops at the shorter list. Passing fewer values than there are wheels leaves the
        // remaining wheels untouched, and extra values are ignored. For example, pick(0, 2) on a
        // two-wheel dialog sets the first wheel to 0 and the second to 2.
        wheels(ShadowDialog.getLatestDialog().window!!.decorView).zip(values.toList()).forEach { (w, v) -> w.value = v }
        confirm()
    }

    /**
     * Returns the first view under this one whose text contains the given text. first() throws
     * NoSuchElementException when nothing matches.
     */
    private fun View.withText(text: String): View = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()

    /**
     * Short form of findViewById, used by the screens whose synthetic view imports are not in this
     * file.
     */
    private fun Activity.v(id: Int): View = findViewById(id)

    /**
     * Throws a ClassCastException when the view is not a TextView.
     */
    private fun Activity.text(id: Int) = (v(id) as TextView).text.toString()

    /** Picks a photo on [host] from the album, then crops it (or cancels the crop). */
    private fun photo(host: Activity, crop: Boolean = true) {
        // Grants the camera permission first so the picture chooser dialog opens without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        host.v(R.id.llAddPic).click()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSelectAlbum).click()
        // Writes an 8x8 RGB JPEG into the cache directory. It serves both as the album pick and,
        // further down, as the cropped output.
        val jpeg = File(app.cacheDir, "photo.jpg").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // The album request has to be taken from the shadow before the result is delivered, so
        // that receiveResult can match it.
        val source = shadowOf(host).nextStartedActivityForResult.intent
        // Returns the file URI as the picked image. The screen then starts the crop request, which
        // the next line reads.
        shadowOf(host).receiveResult(source, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg)))
        val cropper = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", cropper.action)
        // Copies the JPEG to the crop's EXTRA_OUTPUT path, overwriting any existing file, so the
        // cropped file exists when the screen reads it after RESULT_OK.
        jpeg.copyTo(File(cropper.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!), true)
        // With crop false, the screen gets RESULT_CANCELED and a null intent. The quick-create
        // test expects no picture to be kept in that case.
        shadowOf(host).receiveResult(cropper, if (crop) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    /** Runs the main looper, clock included, until [done] holds. */
    private fun waitTimed(done: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /**
     * The test treats a non-empty customer name as the signal that the detail has loaded. type
     * defaults to CUS_TYPE_OF_MY, and only the auth test passes CUS_TYPE_OF_ALL.
     */
    private fun detail(id: Long, type: Int = CustomerDetailActivity.CUS_TYPE_OF_MY) =
        start(CustomerDetailActivity::class.java, CustomerDetailActivity.newIntent(app, id, type)).also { d -> waitUntil { d.tvCustomerName.text.isNotEmpty() } }

    /** Customers of user 1 straight on the server, the first with a picture. */
    private fun addCustomers(count: Int) = repeat(count) {
        // Builds the JSON for customer number `it`. The phone number is zero-padded to two digits,
        // so 0 gives 13700000000 and 7 gives 13700000007. Only customer 0 gets headPicture
        // "/img/head.png"; every other customer gets null.
        val info = """{"name":"批量$it","phoneNumber":"137000000${"%02d".format(it)}","headPicture":${if (it == 0) "\"/img/head.png\"" else "null"}}"""
        (URL("http://localhost:8848/api/customer/save").openConnection() as HttpURLConnection).run {
            // doOutput makes the connection send a POST carrying the body written below.
            doOutput = true
            // The body is form encoded, so the JSON must be URL encoded inside the customerInfo
            // field.
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // Sends id=0 with an empty phoneNum for user 1, the same user the tests sign in as.
            outputStream.write("customerInfo=${URLEncoder.encode(info, "UTF-8")}&id=0&phoneNum=&webUserId=1".toByteArray())
            // Reading the response sends the request and waits for the reply. The save must report
            // "status":"0", otherwise the test stops here before any screen opens.
            assertTrue(inputStream.readBytes().toString(Charsets.UTF_8).contains("\"status\":\"0\""))
        }
    }

    @Test
    fun theListPagesRefreshesSearchesAndSwitchesTabs() {
        // Inserts the twenty customers before the tab opens, so they fill the whole first page.
        addCustomers(20)
        val (_, list) = customerTab()
        // The first page holds exactly twenty rows, and all of them are the inserted customers.
        assertEquals(20, names(list).size)
        // Load more at the end of the page brings user 1's last four (newest first).
        fun loadMore(size: Int) {
            // Scrolls to the last position of the wrapping adapter, which is what triggers loading
            // the next page.
            list.swipeRecyclerView.smoothScrollToPosition(list.swipeRecyclerView.adapter!!.itemCount - 1)
            // A smooth scroll needs the looper clock to advance, so this uses waitTimed instead of
            // waitUntil.
            waitTimed { names(list).size == size }
        }
        // 20 inserted customers plus user 1's four existing ones gives 24 rows after the second
        // page loads.
        loadMore(24)
        assertEquals(listOf("孙先生", "赵女士", "陈先生", "刘女士"), names(list).drop(20))
        // Pull to refresh starts again at page 0.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(list.mRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After the refresh the list goes back to a single page of twenty rows, instead of keeping
        // all 24.
        waitUntil { names(list).size == 20 }
        list.etSearch.type("女士")
        // The search runs on the IME search action, not on each keystroke.
        list.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Only the two existing customers whose names contain the search text remain.
        waitUntil { names(list) == listOf("赵女士", "刘女士") }
        list.etSearch.type("")
        // Clearing the text brings back the unfiltered first page without a second search action.
        waitUntil { names(list).size == 20 }
        // "All" shows other staff's customers too, and hides the search box.
        list.llAll.click()
        // Clicking "All" hides the search box right away, before any reply arrives.
        assertEquals(View.GONE, list.llSearch.visibility)
        // Waits for the All tab's own refresh to finish, so the load-more that follows is not
        // taken over by that refresh.
        waitUntil { !list.mRefreshLayout.isRefreshing }
        // The 25 rows are 20 on the first page and 5 on the second: the twenty inserted customers
        // plus the five that the All tab shows in the auth test.
        loadMore(25)
        // This customer does not appear on user 1's own tab above.
        assertTrue("周女士" in names(list))
    }

    @Test
    fun aRowDeletesCallsShowsItsPictureAndOpensTheDetail() {
        addCustomers(1)
        val (main, list) = customerTab()
        // The newest customer, and the only one with a picture, is at the top of the list.
        assertEquals("批量0", names(list)[0])
        row(list, 0).findViewById<View>(R.id.ivHeader).click()
        val gallery = nextStarted(main)!!
        // The gallery gets a one-element list holding the server's host joined with the stored
        // "/img/head.png" path.
        assertEquals(PhotosGalleryActivity::class.java.name to listOf("http://localhost:8848/img/head.png"),
            gallery.component!!.className to gallery.getStringArrayListExtra("images"))

        // Without CALL_PHONE granted, the call goes through a permission request instead of the
        // confirmation dialog that confirm() clicks.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        row(list, 0).findViewById<View>(R.id.btnPhone).click()
        confirm()
        // The tel: URI carries customer 0's number, 13700000000, as built in addCustomers.
        assertEquals(Uri.parse("tel:13700000000"), nextStarted(main)!!.data)
        // An interrupted permission request, with no answers, offers no call.
        val dialogs = ShadowDialog.getShownDialogs().size
        // Simulates an interrupted permission request by passing empty permission and result
        // arrays. The screen must show the failure toast and open no new dialog, so the number of
        // shown dialogs stays the same.
        list.onRequestPermissionsResult(CustomerListFragment.CODE_REQUEST_PERMISSION, arrayOf(), intArrayOf())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(list.getString(R.string.get_permission_fail), lastToast())

        // Clicking row 1 opens the detail. The test then compares the id passed in the intent with
        // that row's data.
        row(list, 1).click()
        val detail = nextStarted(main)!!
        assertEquals(CustomerDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(adapter(list).getData(1).id, detail.getLongExtra(CustomerDetailActivity.ARG_CUSTOMER_ID, 0))

        // Swipe menu: Delete, then the confirmation.
        (row(list, 0).parent.parent as View).findViewById<ViewGroup>(R.id.swipe_right).getChildAt(1).click()
        // Deletion only happens after the confirmation dialog.
        confirm()
        // One inserted customer plus user 1's four gives five rows. After the delete, four remain
        // and "批量0" is gone.
        waitUntil { "批量0" !in names(list) && names(list).size == 4 }
    }

    @Test
    fun pickerModeReturnsTheChosenCustomer() {
        signIn()
        // Starting through newInstance puts the list fragment into picker mode, which returns the
        // row instead of opening the detail.
        val select = start(ActivitySelectCustomer::class.java, ActivitySelectCustomer.newInstance(app))
        // In this activity the list fragment is the first fragment the activity holds.
        val list = select.supportFragmentManager.fragments[0] as CustomerListFragment
        waitUntil { names(list).isNotEmpty() }
        // The position is looked up by name because the row order depends on the server's sort.
        val i = names(list).indexOf("陈先生")
        row(list, i).click()
        // Clicking a row finishes the picker with RESULT_OK. The chosen customer travels in the
        // cusId, cusName and cusPhone extras.
        assertTrue(select.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        val result = shadowOf(select).resultIntent
        assertEquals(listOf(2L, "陈先生", "13900000002"),
            listOf(result.getLongExtra("cusId", 0), result.getStringExtra("cusName"), result.getStringExtra("cusPhone")))
    }

    @Test
    fun theFilterNarrowsTheList() {
        val (main, list) = customerTab()
        // The filter is applied to the All tab, which holds five customers.
        list.llAll.click()
        waitUntil { names(list).size == 5 }
        list.filter_cus.click()
        // Starts the intent the filter button launched, so the filter screen receives whatever
        // arguments the list passed.
        val filter = start(filterActivity::class.java, nextStarted(main))
        // The value list is filled asynchronously, so the name tag below only exists once it has
        // children.
        waitUntil { filter.value_list.childCount > 0 }
        filter.datestart.click()
        // The wheels are year, month and day in layout order. The values given are shown as they
        // are, so 2024, 2, 1 appears as "2024-02-01".
        pick(2024, 2, 1)
        filter.dateendt.click()
        pick(2024, 4, 30)
        assertEquals("2024-02-01", filter.datestart.text.toString())
        // Clicks the status and level buttons. Together with the date range and the name tag, they
        // narrow the list to one customer.
        filter.zt1bt.click()
        filter.zt3bt.click()
        filter.lever1bt.click()
        filter.value_list.withText("张三").click()
        // Submitting closes the filter right away. The list then reloads with the chosen
        // conditions.
        filter.buttonttt.click()
        assertTrue(filter.isFinishing)
        waitUntil { names(list) == listOf("赵女士") }
    }

    @Test
    fun quickCreateSavesWithAPictureAndTheListRefreshes() {
        val (main, list) = customerTab()
        list.addCus.click()
        // The create screen is started for a result, so its RESULT_OK can be delivered back to
        // main to refresh the list.
        val request = nextStarted(main)!!
        val create = start(CustomerCreateActivity::class.java, request)
        create.etCustomerName.type("钱先生")
        create.etWeChat.type("wx_qian")
        // Adds a cropped picture, which is uploaded when the customer is saved.
        photo(create)
        create.btnSave.click()
        // The screen finishes only after the server confirms the save, which is why the success
        // toast can be checked next.
        waitUntil { create.isFinishing }
        assertEquals(create.getString(R.string.tip_create_customer_success), lastToast())
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        // Handing RESULT_OK back to MainActivity is what triggers the list refresh. Without it,
        // the new customer never shows up.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        waitUntil { names(list).first() == "钱先生" }
        // The stored picture is the uploaded file's URL under /img/ on the server.
        assertTrue(adapter(list).getData(0).headPicture!!.startsWith("http://localhost:8848/img/"))
    }

    @Test
    fun quickCreateRefusesBadInputAndShowsTheServersRefusal() {
        signIn()
        val create = start(CustomerCreateActivity::class.java, CustomerCreateActivity.newIntent(app, null))
        // A phone number without a name is refused before any request is sent.
        create.etPhone.type("13900000001")
        create.btnSave.click()
        assertEquals(create.getString(R.string.tip_customer_name_must_not_null), lastToast())
        create.etCustomerName.type("重名")
        create.etPhone.type("")
        // Asking for the full form with a name but no phone shows tip_select_one instead of
        // opening the form.
        create.btnAddMoreInfo.click()
        assertEquals(create.getString(R.string.tip_select_one), lastToast())
        // Seven digits are refused as a phone number.
        create.etPhone.type("1390000")
        create.btnSave.click()
        assertEquals(create.getString(R.string.tip_please_input_right_phone_num), lastToast())
        // None of the three refusals above started another screen.
        assertEquals(null, nextStarted(create))
        // A cancelled crop keeps no picture.
        photo(create, crop = false)
        // After a cancelled crop, the picture list inside selectPic stays empty.
        assertEquals(0, create.selectPic.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        create.etPhone.type("13900000001")
        create.btnSave.click()
        // Fed a phone already on the server, the screen sends the save, gets the refusal, and
        // shows it as a toast; the test waits for that toast's text.
        waitUntil { lastToast() == "该手机号的客户已存在" }
        // After a refusal from the server, the screen stays open so the input can be corrected.
        assertFalse(create.isFinishing)

        // The full form keeps one page after a recreation, and says when its choices can't be loaded.
        server.stop()
        // Runs create, resume and a full recreate on the edit form while the server is down.
        val form = Robolectric.buildActivity(EditCustomerActivity::class.java, Intent(app, EditCustomerActivity::class.java)).setup().recreate().get()
        // Only one fragment tagged "firstStep" exists after recreation, so the form does not add a
        // second copy of its first step.
        assertEquals(1, form.supportFragmentManager.fragments.count { it.tag == "firstStep" })
        // With the server stopped, loading the choices shows this network-error toast text.
        waitUntil { lastToast() == "网络连接错误，请检查网络" }
    }

    @Test
    fun theFullFormCreatesAndEditsACustomer() {
        val (main, list) = customerTab()
        list.addCus.click()
        val createRequest = nextStarted(main)!!
        val create = start(CustomerCreateActivity::class.java, createRequest)
        create.etCustomerName.type("吴女士")
        create.etPhone.type("13911112222")
        // "More info" starts the full form for a result, carrying the name and phone typed so far.
        create.btnAddMoreInfo.click()
        val request = nextStarted(create)!!
        var edit = start(EditCustomerActivity::class.java, request)
        // The choices for the picker dialogs are loaded into the presenter's customerInitInfo. The
        // dialogs below need them first.
        waitUntil { edit.mPresenter.customerInitInfo != null }
        assertEquals("13911112222", edit.text(R.id.etPhone))
        edit.v(R.id.btnSave).click()
        // Saving without the required choices shows must_contont.
        assertEquals(edit.getString(R.string.must_contont), lastToast())
        edit.v(R.id.llSelectAgeRange).click()
        // Single-wheel dialogs take one index: age index 1, and in the next dialog level index 0,
        // which the detail later shows as "A级".
        pick(1)
        edit.v(R.id.llSelectCustomerLevel).click()
        pick(0)
        edit.v(R.id.llSelectCustomerCity).click()
        // The city dialog has two wheels. Both indexes are set, and the detail shows the result as
        // the two names joined with "-".
        pick(0, 2)
        edit.v(R.id.llSelectSpace).click()
        // Space selection is started for a result, so the request is read from the shadow and
        // answered below with the space screen's own result.
        val spaceRequest = shadowOf(edit).nextStartedActivityForResult.intent
        val space = start(SelectSpaceActivity::class.java, spaceRequest)
        waitUntil { space.spaceTags.childCount > 0 }
        space.spaceTags.withText("客厅").click()
        space.spaceTags.withText("书房").click()
        space.btnSpaceSure.click()
        shadowOf(edit).receiveResult(spaceRequest, shadowOf(space).resultCode, shadowOf(space).resultIntent)
        // The two spaces chosen come back joined with "、" in the order they were clicked.
        assertEquals("客厅、书房", edit.text(R.id.tvSpace))
        photo(edit)
        // The first save does not finish the form. It moves to a second step fragment tagged
        // "secondStep".
        edit.v(R.id.btnSave).click()
        var next = edit.supportFragmentManager.findFragmentByTag("secondStep")!!.view!!
        next.findViewById<View>(R.id.llSchedule).click()
        pick(2)
        next.findViewById<TextView>(R.id.etHobby).type("钓鱼")
        next.findViewById<View>(R.id.btnSave).click()
        // Only the second step's save sends the customer and finishes the form.
        waitUntil { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The results are passed back innermost first: form to create screen, then create screen
        // to main. Each screen must see RESULT_OK before its caller refreshes.
        shadowOf(create).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        shadowOf(main).receiveResult(createRequest, Activity.RESULT_OK, null)
        waitUntil { names(list).first() == "吴女士" }
        row(list, 0).click()
        val detail = start(CustomerDetailActivity::class.java, nextStarted(main))
        waitUntil { detail.tvCustomerName.text == "吴女士" }
        // Each value matches a choice made above, including schedule index 2 and the typed hobby.
        assertEquals(listOf("30-40岁", "A级", "北京市-朝阳区", "软装中", "钓鱼"),
            listOf(detail.tvAge, detail.tvCusLevel, detail.tvCity, detail.tvSchedule, detail.tvHobby).map { it.text.toString() })

        // Edit: the form comes filled in; the detail reloads with the change.
        detail.btnBottom.click()
        // On the detail's default tab, the bottom button opens the edit form for a result.
        val editRequest = nextStarted(detail)!!
        edit = start(EditCustomerActivity::class.java, editRequest)
        waitUntil { edit.mPresenter.customerInitInfo != null }
        assertEquals(listOf("吴女士", "客厅、书房", "北京市-朝阳区"), listOf(R.id.etCustomerName, R.id.tvSpace, R.id.tvCustomerCity).map { edit.text(it) })
        edit.v(R.id.llSelectCustomerLevel).click()
        // Level index 2 replaces the index 0 chosen at creation. The detail shows it as "C级" once
        // it reloads.
        pick(2)
        edit.v(R.id.btnSave).click()
        next = edit.supportFragmentManager.findFragmentByTag("secondStep")!!.view!!
        // The second step comes back filled with the stored hobby.
        assertEquals("钓鱼", next.findViewById<TextView>(R.id.etHobby).text.toString())
        next.findViewById<View>(R.id.btnSave).click()
        waitUntil { edit.isFinishing }
        assertEquals(edit.getString(R.string.edit_customer_success), lastToast())
        // The detail reloads only after it receives the edit form's result code.
        shadowOf(detail).receiveResult(editRequest, shadowOf(edit).resultCode, null)
        waitUntil { detail.tvCusLevel.text == "C级" }
        // endsWith is used because tvPhone may show text before the number.
        assertTrue(detail.tvPhone.text.endsWith("13911112222"))
    }

    @Test
    fun theDetailShowsItsTabsMoreInfoAndCallsTextsAndEdits() {
        signIn()
        // Customer 3 is opened on the default my-customers type, so calls and messages are
        // allowed.
        val detail = detail(3)
        assertEquals(listOf("赵女士", "A级", "13900000003"), listOf(detail.tvCustomerName, detail.tvCusLevel, detail.tvDetailPhone).map { it.text.toString() })
        detail.llBtnMoreInfo.click()
        // The more-info section starts out hidden and is shown on click.
        assertEquals(View.VISIBLE, detail.llMoreInfoContainer.visibility)
        detail.btnRecord.click()
        // Each tab loads its own list on first selection. This customer has one follow record and
        // one deal.
        waitUntil { detail.followRecordList.adapter!!.itemCount == 1 }
        detail.btndeal.click()
        waitUntil { detail.followdealList.adapter!!.itemCount == 1 }
        // Grants both permissions, so calling and texting skip the runtime request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS)
        detail.ivPhone.click()
        confirm()
        // Comparing toUri(0) checks the action as well as the data, so an ACTION_DIAL intent would
        // not pass.
        assertEquals(Intent(Intent.ACTION_CALL, Uri.parse("tel:13900000003")).toUri(0), nextStarted(detail)!!.toUri(0))
        detail.ivMessage.click()
        assertEquals(Uri.parse("smsto:13900000003"), nextStarted(detail)!!.data)
        detail.btnDetail.click()
        // Switching back to the detail tab turns the bottom button into Edit, which opens
        // EditCustomerActivity.
        assertEquals(detail.getString(R.string.edit), detail.btnBottom.text.toString())
        detail.btnBottom.click()
        assertEquals(EditCustomerActivity::class.java.name, nextStarted(detail)!!.component!!.className)
    }

    @Test
    fun aFollowRecordIsAddedAndShownInItsTab() {
        signIn()
        // Customer 1 has no follow records, so the empty view appears once the records tab loads.
        val detail = detail(1)
        detail.btnRecord.click()
        waitUntil { detail.flRecordEmpty.visibility == View.VISIBLE }
        // While the records tab is selected, the bottom button opens AddRecordActivity.
        detail.btnBottom.click()
        val request = nextStarted(detail)!!
        val add = start(AddRecordActivity::class.java, request)
        add.v(R.id.btnSubmit).click()
        // Submitting an empty record shows a dialog with btSure instead of sending anything.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btSure).isShown)
        ShadowDialog.getLatestDialog().dismiss()
        add.v(R.id.llSelectDate).click()
        pick(2024, 5, 6)
        add.v(R.id.btnSchedule2).click()
        (add.v(R.id.etSuggestion) as TextView).type("约下周量房")
        add.v(R.id.btnSubmit).click()
        // The screen finishes after a delay, so the clock has to advance.
        waitTimed { add.isFinishing }
        // The record screen finishes with result code 1 rather than RESULT_OK, and the same code
        // is forwarded to the detail.
        assertEquals(1, shadowOf(add).resultCode)
        shadowOf(detail).receiveResult(request, 1, null)
        waitUntil { detail.followRecordList.adapter!!.itemCount == 1 }
        val row = detail.followRecordList.findViewHolderForAdapterPosition(0)!!.itemView
        // The row shows the picked date, the label of the chosen schedule button and the typed
        // text.
        assertEquals(listOf("2024-05-06", add.text(R.id.btnSchedule2), "约下周量房"),
            listOf(R.id.tvFollowTime, R.id.tvFollowType, R.id.tvFollowDetail).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aDealWithOrWithoutAPhotoIsAddedAndShownInItsTab() {
        signIn()
        // Customer 1 also starts with no deals.
        val detail = detail(1)
        detail.btndeal.click()
        waitUntil { detail.fldealEmpty.visibility == View.VISIBLE }
        // Day 1 is added with a photo, and day 2 without one.
        for ((day, withPhoto) in listOf(1 to true, 2 to false)) {
            detail.btnBottom.click()
            val request = nextStarted(detail)!!
            val add = start(AddDealActivity::class.java, request)
            add.v(R.id.llSelectDate).click()
            // The date wheels are set to year 2024, month 6 and the loop's day.
            pick(2024, 6, day)
            (add.v(R.id.etSuggestion) as TextView).type("签单$day：布艺沙发一套")
            if (withPhoto) { // a submit that failed keeps the photo for the next one
                photo(add)
                // Stopping the server makes the first submit fail. The test waits until the number
                // of shown toasts grows, then restarts the server before retrying.
                server.stop()
                val toasts = ShadowToast.shownToastCount()
                add.v(R.id.btnSubmit).click()
                waitUntil { ShadowToast.shownToastCount() > toasts }
                server.start()
            }
            // The retry sends the photo that was picked before the failed submit.
            add.v(R.id.btnSubmit).click()
            waitTimed { add.isFinishing }
            // The deal screen finishes with result code 2. That code is forwarded so the detail
            // reloads its deals.
            assertEquals(2, shadowOf(add).resultCode)
            shadowOf(detail).receiveResult(request, 2, null)
            // The newest deal comes first; one without a photo is a deal all the same.
            waitUntil { detail.followdealList.adapter!!.itemCount == day }
            // Position 0 holds the deal just added, because the newest deal is listed first.
            val row = detail.followdealList.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("签单$day：布艺沙发一套", row.findViewById<TextView>(R.id.tvFollowDetail).text.toString())
            // The photo view is GONE for a deal without a photo, and VISIBLE otherwise.
            assertEquals(if (withPhoto) View.VISIBLE else View.GONE, row.findViewById<View>(R.id.tvFollowimg).visibility)
        }
        // A row that hid its photo shows the next deal's photo when it is reused.
        val reused = detail.followdealList.findViewHolderForAdapterPosition(0)!!
        // Position 0 is the day-2 deal, whose photo is hidden. Binding position 1, the day-1 deal
        // with a photo, into that same holder checks that binding sets the visibility back to
        // VISIBLE.
        @Suppress("UNCHECKED_CAST")
        (detail.followdealList.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(reused, 1)
        // Position 1 holds the day-1 deal, which has a photo, so the reused row must show its
        // photo view again.
        assertEquals(View.VISIBLE, reused.itemView.findViewById<View>(R.id.tvFollowimg).visibility)
        // Adding deals leaves the record tab's empty view in place.
        detail.btnRecord.click()
        waitUntil { detail.flRecordEmpty.visibility == View.VISIBLE }
    }

    @Test
    fun authFlagsGateDeleteAndCallsOnTheAllTab() {
        // Signs in with flags "171" and "174" both at 0, which limits what the All tab allows.
        val (_, list) = customerTab(mapOf("171" to 0, "174" to 0))
        // The own tab keeps its swipe menu with these flags. It is the All tab that turns the menu
        // off.
        assertTrue(list.swipeRecyclerView.isSwipeItemMenuEnabled)
        list.llAll.click()
        waitUntil { names(list).size == 5 }
        assertFalse(list.swipeRecyclerView.isSwipeItemMenuEnabled)
        val phone = row(list, 0).findViewById<android.widget.TextView>(R.id.tvPhone).text.toString()
        // A number of seven digits or more keeps its first three and last four digits with four
        // asterisks in between, so the fifth customer shows "139****0005".
        assertTrue(phone, phone.endsWith("139****0005"))
        // The call button is INVISIBLE, not GONE, so the row layout stays the same.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById<View>(R.id.btnPhone).visibility)
        // Opening the detail with CUS_TYPE_OF_ALL applies the same masking and hides the bottom
        // button.
        val detail = detail(5, CustomerDetailActivity.CUS_TYPE_OF_ALL)
        assertEquals("139****0005", detail.tvDetailPhone.text.toString())
        assertEquals(View.GONE, detail.btnBottom.visibility)
        // A number shorter than seven digits is masked from its fourth.
        val sun = names(list).indexOf("孙先生")
        // The row and the detail mask the short number the same way.
        assertTrue(row(list, sun).findViewById<android.widget.TextView>(R.id.tvPhone).text.endsWith("881****"))
        assertEquals("881****", detail(4, CustomerDetailActivity.CUS_TYPE_OF_ALL).tvDetailPhone.text.toString())
        detail.ivPhone.click()
        // Calling from the All-type detail shows no_permission_of_call and starts nothing.
        assertEquals(detail.getString(R.string.no_permission_of_call), lastToast())
        assertEquals(null, nextStarted(detail))
    }
}
