/*
 * Tests the home tab and the screens it opens: product search and QR scanning, the brand story
 * picture rows, the designer list and detail, the case tabs, case search and detail, and coupon
 * redemption. serveMore rewrites the server's JSON data with copied entries and restarts the
 * server on port 8848, so the designer, product, case and coupon lists span two pages. scan, row,
 * loadMore and scrollToEnd handle the scanner result, view-holder lookup and paging. Robolectric
 * only records the activities a screen starts, so each test starts the recorded intent itself and
 * passes results back with receiveResult.
 */
package cn.com.elnolin.esales.home

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.com.elnolin.baselibrary.comm.PhotosGalleryActivity
import cn.com.elnolin.baselibrary.list.BaseListView
import cn.com.elnolin.baselibrary.widgets.CustomScrollView
import cn.com.elnolin.esales.AppTest
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.cards.view.CardListFragment
import cn.com.elnolin.esales.ui.cards.view.CardManagerActivity
import cn.com.elnolin.esales.ui.cards.view.CardUseActivity
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import cn.com.elnolin.esales.ui.cases.view.CaseDetailActivity
import cn.com.elnolin.esales.ui.cases.view.CaseHomeActivity
import cn.com.elnolin.esales.ui.cases.view.CasePageFragment
import cn.com.elnolin.esales.ui.cases.view.CaseSearchActivity
import cn.com.elnolin.esales.ui.cases.view.QRDialog
import cn.com.elnolin.esales.ui.classification.view.ProductionDetailActivity
import cn.com.elnolin.esales.ui.classification.view.ProductionSearchResultActivity
import cn.com.elnolin.esales.ui.contract.view.ContractListActivity
import cn.com.elnolin.esales.ui.customer.view.CustomerCreateActivity
import cn.com.elnolin.esales.ui.home.view.BrandStoryActivity
import cn.com.elnolin.esales.ui.home.view.HomeFragment
import cn.com.elnolin.esales.ui.home.view.designer.DesignerDetailActivity
import cn.com.elnolin.esales.ui.home.view.designer.DesignerListActivity
import cn.com.elnolin.esales.ui.main.MainActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yzq.zxinglibrary.android.CaptureActivity
import kotlinx.android.synthetic.main.activity_brand_story.*
import kotlinx.android.synthetic.main.activity_card_use_activity.btnVerification
import kotlinx.android.synthetic.main.activity_card_use_activity.clCheckCompleted
import kotlinx.android.synthetic.main.activity_card_use_activity.etCusCode
import kotlinx.android.synthetic.main.activity_card_use_activity.tvCusNumber
import kotlinx.android.synthetic.main.activity_card_use_activity.tvName
import kotlinx.android.synthetic.main.activity_card_use_activity.tvPrice
import kotlinx.android.synthetic.main.activity_card_use_activity.tvUseRule
import kotlinx.android.synthetic.main.activity_case_detail.flShare
import kotlinx.android.synthetic.main.activity_case_detail.picRecyclerView
import kotlinx.android.synthetic.main.activity_case_detail.tvCaseName
import kotlinx.android.synthetic.main.activity_case_home.flSearch
import kotlinx.android.synthetic.main.activity_designer_detail.tvCountry
import kotlinx.android.synthetic.main.activity_designer_list.loadingPage
import kotlinx.android.synthetic.main.activity_designer_list.quickIndexBar
import kotlinx.android.synthetic.main.activity_main.viewPager
import kotlinx.android.synthetic.main.base_search_activity.*
import kotlinx.android.synthetic.main.fragment_case_list.refreshRecyclerView
import kotlinx.android.synthetic.main.fragment_contract_list.recyclerView
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.header_designer_list_layout.view.*
import kotlinx.android.synthetic.main.item_brand_story_pic.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.io.File
import java.time.Duration

/** Home tab, brand story, designers, cases and coupons, each job from its screen. */
class HomeTest : AppTest() {

    /**
     * The application context, used to build the intents that open screens directly.
     */
    private val app get() = RuntimeEnvironment.getApplication()!!

    /** Restarts the stand-in server on its data with more entries, so that each list has a second page. */
    private fun serveMore() {
        // Starts from the data file the server normally reads, so only the copies added below
        // differ.
        val data = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject
        // Adds n deep copies of the list's first entry, and `change` gets each copy's index from 0
        // to n - 1. Copying element 0 keeps every other field valid while only the ids and names
        // change.
        fun copies(list: String, n: Int, change: JsonObject.(Int) -> Unit) = data.getAsJsonArray(list).let { items ->
            repeat(n) { items.add(items[0].asJsonObject.deepCopy().apply { change(it) }) }
        }
        // Six copies make ten designers in total, named Zoe0 to Zoe5, with ids 900 to 905.
        copies("designers", 6) { addProperty("designerId", 900 + it); addProperty("name", "Zoe$it"); addProperty("isHot", "否") }
        copies("products", 10) { addProperty("productId", 900 + it) } // designer 1: 26 products
        copies("cases", 20) { addProperty("caseId", 900 + it) } // space 1: 22 cases
        // The first case gets productIds 1 to 25, so its detail pages 20 products and then 5.
        // Position 24 is product 25.
        data.getAsJsonArray("cases")[0].asJsonObject.add("productIds", JsonArray().apply { (1..25).forEach { add(it) } })
        // Twenty copies on top of user 1's four unused coupons give 24. Each copy gets a distinct
        // id and coupon code.
        copies("coupons", 20) { addProperty("id", 900 + it); addProperty("couponCode", "CPX$it") } // user 1: 24 unused
        // The edited data goes to a temporary file that is deleted when the JVM exits.
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        server.stop()
        // The new server is stored in `server`, so later stop and start calls act on it and not on
        // the old one.
        server = StandInServer(file).start(8848)
    }

    /** Runs the stand-in scanner that [screen] started, types [code] and hands its result back. */
    private fun scan(screen: Activity, code: String) {
        val request = nextStarted(screen)!!
        // The screen must have started CaptureActivity before its result can be returned.
        assertEquals(CaptureActivity::class.java.name, request.component!!.className)
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, request).setup().get()
        // The capture screen's content view holds an EditText at child 0 and a confirm button at
        // child 1. Typing and clicking produce the result intent.
        val box = capture.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (box.getChildAt(0) as EditText).type(code)
        box.getChildAt(1).click()
        // Passes the capture screen's result back to the screen that asked for it, as RESULT_OK.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).resultIntent)
    }

    /** The row at [position] of [rows], scrolled into view. */
    private fun row(rows: RecyclerView, position: Int): View {
        rows.scrollToPosition(position)
        // The holder only appears after a layout pass, so the code waits for it instead of reading
        // it right away.
        waitUntil { rows.findViewHolderForAdapterPosition(position) != null }
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls [list] to its last row and lets it settle, as a fling ends, then waits for [count] rows. */
    private fun loadMore(list: BaseListView, count: Int) {
        // Brings the last row into view first, then scrolls one more pixel.
        row(list.recyclerView(), list.getAdapter()!!.itemCount - 1)
        list.recyclerView().smoothScrollBy(0, 1)
        // Advancing the clock by a second lets the scroll go idle, and the list checks for the
        // last row at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { list.getAdapter()!!.itemCount == count }
    }

    /** Scrolls a detail screen to its end and waits for [count] products; gives the product list. */
    private fun scrollToEnd(detail: Activity, count: Int): RecyclerView {
        val page = detail.findViewById<CustomScrollView>(R.id.scrollView)
        // Scrolling to the height of the single child reaches the bottom, and that bottom edge
        // triggers loading the next product page.
        page.scrollTo(0, page.getChildAt(0).height)
        val products = detail.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { products.adapter!!.itemCount == count }
        return products
    }

    private fun home(auth: Map<String, Int> = ALL_AUTH): Pair<MainActivity, HomeFragment> {
        signIn(auth = auth)
        val main = start(MainActivity::class.java)
        // The home page is expected at pager position 0.
        return main to (main.viewPager.adapter as FragmentPagerAdapter).getItem(0) as HomeFragment
    }

    @Test
    fun theHomeTabSearchesScansAndOpensEachTile() {
        val (main, home) = home()
        // The banner's inner ViewPager holds five pages.
        assertEquals(5, (home.banner.getChildAt(0) as ViewPager).adapter!!.count)
        home.tvSearch.type("沙发")
        home.tvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val search = nextStarted(main)!!
        assertEquals(ProductionSearchResultActivity::class.java.name, search.component!!.className)
        // The search screen gets the typed text in the "query" extra.
        assertEquals("沙发", search.getStringExtra("query"))

        home.ivScan.click()
        // A scanned "x=3" opens the product detail with seriesId 3. The number after "x=" becomes
        // the series id.
        scan(main, "x=3")
        val product = nextStarted(main)!!
        assertEquals(ProductionDetailActivity::class.java.name, product.component!!.className)
        assertEquals(3L, product.getLongExtra("seriesId", 0))

        home.llCreateCustomer.click()
        // Customer creation is started for a result with REQUEST_CODE_CREATE_CUSTOMER, so
        // MainActivity can refresh afterwards.
        val create = shadowOf(main).nextStartedActivityForResult
        assertEquals(CustomerCreateActivity::class.java.name, create.intent.component!!.className)
        assertEquals(MainActivity.REQUEST_CODE_CREATE_CUSTOMER, create.requestCode)
        // Each tile opens its own screen. Each one is checked against the intent it started.
        mapOf(home.llBrandStory to BrandStoryActivity::class.java, home.llDesigner to DesignerListActivity::class.java,
            home.caseAnalysis to CaseHomeActivity::class.java, home.rlContract to ContractListActivity::class.java,
            home.rlCardManager to CardManagerActivity::class.java).forEach { (tile, screen) ->
            tile.click()
            assertEquals(screen.name, nextStarted(main)!!.component!!.className)
        }
    }

    @Test
    fun tilesFollowAuthAndABlankSearchOrBadCodeIsRefused() {
        // With "182" at 0 and "171" at 1, the contract and coupon tiles are GONE.
        val (main, home) = home(mapOf("182" to 0, "171" to 1))
        assertEquals(View.GONE, home.rlContract.visibility)
        assertEquals(View.GONE, home.rlCardManager.visibility)
        // Whitespace-only text counts as blank, and the search is refused with a toast.
        home.tvSearch.type("  ")
        home.tvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(main.getString(R.string.search_not_impty), lastToast())
        // A code without "x=", and one whose value after "x=" is not a number, both show
        // qr_code_error.
        for (code in listOf("12345", "x=abc")) {
            home.ivScan.click()
            scan(main, code)
            assertEquals(main.getString(R.string.qr_code_error), lastToast())
        }
        // None of the refusals started a screen.
        assertNull(nextStarted(main))
    }

    @Test
    fun brandStoryShowsSixPictureRows() {
        val (main, home) = home()
        home.llBrandStory.click()
        val story = start(BrandStoryActivity::class.java, nextStarted(main))
        // The six picture rows are checked pairwise against their expected first pictures.
        val rows = listOf(story.rvPicGroup0, story.rvPicGroup1, story.rvPicGroup2, story.rvPicGroup3, story.rvPicGroup4, story.rvPicGroup5)
        val firstPictures = listOf(R.drawable.img19501, R.drawable.img19601, R.drawable.img19701, R.drawable.img20001, R.drawable.img20101, R.drawable.img20181)
        rows.zip(firstPictures).forEach { (row, picture) ->
            assertEquals(Int.MAX_VALUE, row.adapter!!.itemCount)
            assertEquals(picture, shadowOf(row.layoutManager!!.findViewByPosition(1073741820)!!.ivPic.drawable).createdFromResId)
        }
    }

    @Test
    fun designersAreSortedTheLetterBarJumpsAndADesignerShowsPagedProducts() {
        signIn()
        serveMore()
        val list = start(DesignerListActivity::class.java, DesignerListActivity.newIntent(app))
        val designers = list.findViewById<BaseListView>(R.id.recyclerView)
        // The four designers in the base data plus the six copies give ten rows.
        waitUntil { designers.getAdapter()!!.itemCount == 10 }
        // Reads rows 1 to 9. The assertion expects the Latin names in alphabetical order, followed
        // by the Chinese-named designer.
        val names = (1..9).map { row(designers.recyclerView(), it).findViewById<TextView>(R.id.tvDesignerName).text.toString() }
        assertEquals(listOf("Anders", "Marco") + (0..5).map { "Zoe$it" } + "陈默", names)
        // The top-designer strip in the list header also reports Int.MAX_VALUE items.
        val hot = designers.getHeaderContainer().getChildAt(0).topDesignerRecyclerView
        assertEquals(Int.MAX_VALUE, hot.adapter!!.itemCount)

        val bar = list.quickIndexBar
        // Touches the bar at the middle of the thirteenth of 26 equal bands of its height.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, bar.height / 26f * 12.5f, 0))
        waitUntil { (designers.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition() == 2 } // "M": Marco

        // Row 2 is Marco. Clicking it opens his detail.
        row(designers.recyclerView(), 2).click()
        val detail = start(DesignerDetailActivity::class.java, nextStarted(list))
        // The detail banner's ViewPager holds two pages.
        assertEquals(2, (detail.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        assertEquals("意大利", detail.tvCountry.text.toString())
        waitUntil { detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 20 }
        // Waits for the second page to take the product count from 20 to 26, then opens the first
        // product.
        scrollToEnd(detail, 26).getChildAt(0).click()
        assertEquals(ProductionDetailActivity::class.java.name, nextStarted(detail)!!.component!!.className)
        // Once the last page has loaded, the footer shows no_more_data.
        assertEquals(detail.getString(R.string.no_more_data), detail.findViewById<TextView>(R.id.tvBottom).text.toString())
    }

    @Test
    fun aFailedDesignerListOffersARetry() {
        signIn()
        // With the server down, the designer list shows its loading page with the retry button.
        server.stop()
        val list = start(DesignerListActivity::class.java, DesignerListActivity.newIntent(app))
        val retry = list.loadingPage.findViewById<View>(R.id.retryBtn)
        waitUntil { retry.visibility == View.VISIBLE }
        // The restarted server serves the base data without serveMore, so the retry loads four
        // designers.
        server = StandInServer().start(8848)
        retry.click()
        waitUntil { list.findViewById<BaseListView>(R.id.recyclerView).getAdapter()!!.itemCount == 4 }
        // After a successful retry the loading page is GONE.
        assertEquals(View.GONE, list.loadingPage.visibility)
    }

    private fun cases(): Pair<CaseHomeActivity, ViewPager> {
        signIn()
        serveMore()
        val home = start(CaseHomeActivity::class.java, CaseHomeActivity.newIntent(app))
        // Returns the case home screen and its tab pager.
        return home to home.findViewById(R.id.container)
    }

    private fun casesOf(home: CaseHomeActivity, spaceId: Long): BaseListView {
        var page: CasePageFragment? = null
        // Tab pages are created lazily, so this waits until the page for spaceId exists, matching
        // on the ARGS_SPACE_ID argument.
        waitUntil {
            page = home.supportFragmentManager.fragments.filterIsInstance<CasePageFragment>()
                .firstOrNull { it.arguments!!.getLong(CasePageFragment.ARGS_SPACE_ID) == spaceId }
            page != null
        }
        // page is assigned inside the lambda, so it needs the !! even though the wait only ends
        // when page is non-null.
        return page!!.refreshRecyclerView
    }

    @Test
    fun caseTabsListTheirSpaceTwentyAPageWithRefreshAndLoadMore() {
        val (home, tabs) = cases()
        // The tabs come from the server, so the code waits for three pages.
        waitUntil { tabs.adapter?.count == 3 }
        assertEquals(listOf("客厅", "卧室", "餐厅"), (0..2).map { tabs.adapter!!.getPageTitle(it).toString() })
        val livingRooms = casesOf(home, 1)
        waitUntil { livingRooms.getAdapter()!!.itemCount == 20 }
        // With the 20 copies, space 1 has 22 cases: a first page of 20 and then 2 more.
        loadMore(livingRooms, 22)
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(livingRooms) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh goes back to the first page of 20.
        waitUntil { livingRooms.getAdapter()!!.itemCount == 20 }

        tabs.currentItem = 1
        // Selecting tab 1 creates the page for space 2, which holds two cases.
        waitUntil { casesOf(home, 2).getAdapter()!!.itemCount == 2 }
        row(casesOf(home, 2).recyclerView(), 0).click()
        // The case detail receives the whole CaseBean as a parcelable. The first case of space 2
        // has caseId 3.
        assertEquals(3L, nextStarted(home)!!.getParcelableExtra<CaseBean>(CaseDetailActivity.ARGS_CASE)!!.caseId)
    }

    @Test
    fun caseSearchFindsCasesAndKeepsItsHistory() {
        val (home, _) = cases()
        home.flSearch.click()
        val intent = nextStarted(home)!!
        val search = start(CaseSearchActivity::class.java, intent)
        search.etSearch.type("北欧")
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search results page by 20 like the tabs: 20 rows first, 22 after loading more.
        waitUntil { search.searchList.getAdapter()!!.itemCount == 20 }
        loadMore(search.searchList, 22)
        row(search.searchList.recyclerView(), 0).click()
        assertEquals(CaseDetailActivity::class.java.name, nextStarted(search)!!.component!!.className)
        // A new search after load-more starts again from its first page.
        search.etSearch.type("卧室")
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The new query shows only its own two results, not 22 rows.
        waitUntil { search.searchList.getAdapter()!!.itemCount == 2 }

        // Starting a fresh search screen reads back the saved history.
        val again = start(CaseSearchActivity::class.java, intent)
        assertEquals("卧室", (again.tagFlow.getChildAt(0) as TextView).text.toString()) // the newest first
        val tag = again.tagFlow.getChildAt(1) as TextView
        assertEquals("北欧", tag.text.toString())
        // Clicking a history tag runs that search again.
        tag.click()
        waitUntil { again.searchList.getAdapter()!!.itemCount == 20 }
        again.clearHistoryTags()
        // clearHistoryTags empties the saved list, and getHistoryTags reads it back empty.
        assertTrue(again.getHistoryTags().isEmpty())
    }

    @Test
    fun caseDetailShowsPicturesPagedProductsAndShares() {
        val (home, _) = cases()
        val livingRooms = casesOf(home, 1)
        waitUntil { livingRooms.getAdapter()!!.itemCount == 20 }
        row(livingRooms.recyclerView(), 0).click()
        val opened = nextStarted(home)!!
        val detail = start(CaseDetailActivity::class.java, opened)
        // The opened detail shows the name of the first living-room case.
        assertEquals("阳光客厅", detail.tvCaseName.text.toString())
        row(detail.picRecyclerView, 1).click()
        val gallery = nextStarted(detail)!!
        assertEquals(PhotosGalleryActivity::class.java.name, gallery.component!!.className)
        // Clicking picture 1 opens the gallery at index 1, passed in the "current" extra.
        assertEquals(1, gallery.getIntExtra("current", -1))

        waitUntil { detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 20 }
        val end = detail.findViewById<CustomScrollView>(R.id.scrollView).mOnScrollChangeListener!!
        end.onScrollToEnd()
        // Calling onScrollToEnd twice before any reply must send only one request for the next
        // page.
        end.onScrollToEnd() // before the reply: the next page is asked for once
        val products = scrollToEnd(detail, 25)
        // Sleeping and then idling gives a duplicate request time to arrive. The count staying at
        // 25 shows that no extra rows were added.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(25, products.adapter!!.itemCount)
        row(products, 24).click()
        // Product ids 1 to 25 are listed in order, so position 24 opens seriesId 25.
        assertEquals(25L, nextStarted(detail)!!.getLongExtra("seriesId", 0))

        for (platform in 0..1) { // WeChat gets the mini-program card, Moments the case's QR poster
            detail.flShare.click()
            // Clicks item 0 or 1 in the share chooser, which is an AlertDialog.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform)
            // Adds the QRDialog fragment right away, so it can be found by its tag.
            detail.supportFragmentManager.executePendingTransactions()
            if (platform == 1) {
                val qr = detail.supportFragmentManager.findFragmentByTag("tag") as QRDialog
                // The QR image has a bitmap with a width greater than zero.
                assertTrue((qr.view!!.findViewById<ImageView>(R.id.ivQrImage).drawable as BitmapDrawable).bitmap.width > 0)
            }
            // The confirmation shown after sharing is a plain Dialog, so the code waits until the
            // latest dialog is no longer the chooser.
            waitUntil { ShadowDialog.getLatestDialog() !is AlertDialog } // the "shared" dialog
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            ShadowDialog.getLatestDialog().dismiss()
        }

        // Copies the opened case with picSizeList set to null and starts a second detail from it.
        val bare = opened.getParcelableExtra<CaseBean>(CaseDetailActivity.ARGS_CASE)!!.apply { picSizeList = null }
        val withoutSizes = start(CaseDetailActivity::class.java, Intent(opened).putExtra(CaseDetailActivity.ARGS_CASE, bare))
        // Without picture sizes, the detail shows no pictures.
        assertEquals(0, withoutSizes.picRecyclerView.adapter!!.itemCount)
    }

    private fun coupons(): CardManagerActivity {
        signIn()
        serveMore()
        return start(CardManagerActivity::class.java, CardManagerActivity.newInstance(app))
    }

    private fun couponsOf(manager: CardManagerActivity, type: Int): BaseListView {
        // Waits until a fragment for the tab type exists, because the coupon pages are created
        // asynchronously.
        waitUntil { manager.supportFragmentManager.fragments.any { it.arguments!!.getInt(CardListFragment.ARGUMENT_KEY_CARD_TYPE) == type } }
        return manager.supportFragmentManager.fragments.filterIsInstance<CardListFragment>()
            .first { it.arguments!!.getInt(CardListFragment.ARGUMENT_KEY_CARD_TYPE) == type }.recyclerView
    }

    /** Presses the button of the coupon at [position] and opens the screen it starts. */
    private fun press(manager: CardManagerActivity, list: BaseListView, position: Int): CardUseActivity {
        // Each coupon row has a btnUse button. It opens CardUseActivity with the intent read
        // below.
        row(list.recyclerView(), position).findViewById<View>(R.id.btnUse).click()
        return start(CardUseActivity::class.java, nextStarted(manager))
    }

    private fun redeem(use: CardUseActivity, memberCode: String) {
        use.etCusCode.type(memberCode)
        use.btnVerification.click()
        // Verifying shows a confirmation dialog. Only btSure sends the member code.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btSure).click()
    }

    @Test
    fun unusedCouponsPageByTwentyAndOneIsRedeemedIntoTheUseRecords() {
        val manager = coupons()
        val tabs = manager.findViewById<ViewPager>(R.id.container)
        // There are two tabs, type 0 for unused coupons and type 1 for use records.
        assertEquals(listOf("未使用", "使用记录"), (0..1).map { tabs.adapter!!.getPageTitle(it).toString() })
        val unused = couponsOf(manager, 0)
        waitUntil { unused.getAdapter()!!.itemCount == 20 }
        // 4 original coupons plus 20 copies give 24 unused coupons across two pages.
        loadMore(unused, 24)

        // Position 23 is the last coupon on the second page.
        val use = press(manager, unused, 23)
        assertEquals("【代金券】", use.tvName.text.toString())
        assertEquals("500", use.tvPrice.text.toString())
        redeem(use, "M0001")
        waitUntil { use.clCheckCompleted.visibility == View.VISIBLE }
        // After the server accepts the code, the screen shows the completed section and the
        // server's toast.
        assertEquals("核销成功", lastToast())
        assertEquals("M0001", use.tvCusNumber.text.toString())
        // Back on the list, it starts again from its first page, without the redeemed coupon.
        shadowOf(manager).receiveResult(use.intent, Activity.RESULT_CANCELED, null)
        // Passing the result back reloads the unused list from page 0.
        waitUntil { unused.getAdapter()!!.itemCount == 20 }
        // One coupon was redeemed, so 23 remain across the two pages.
        loadMore(unused, 23)

        tabs.currentItem = 1
        val records = couponsOf(manager, 1)
        // The record list holds two entries, including the coupon just redeemed.
        waitUntil { records.getAdapter()!!.itemCount == 2 }
        val record = press(manager, records, 0) // the newest first
        // A record opens straight in its completed state and shows the member code that used it.
        assertEquals(View.VISIBLE, record.clCheckCompleted.visibility)
        assertEquals("M0001", record.tvCusNumber.text.toString())
    }

    @Test
    fun theScanMenuOpensTheScannedCoupon() {
        val manager = coupons()
        val menu = manager.findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar menu is inflated after the screen starts, so the code waits for the scan
        // item.
        waitUntil { menu.findItem(R.id.action_scan) != null }
        menu.performIdentifierAction(R.id.action_scan, 0)
        // A scanned coupon code opens that coupon's use screen.
        scan(manager, "CP0002")
        val use = start(CardUseActivity::class.java, nextStarted(manager))
        // The coupon's details load after the screen opens, so the code waits for the price.
        waitUntil { use.tvPrice.text.toString() == "1000" }
        assertEquals("【代金券】", use.tvName.text.toString())
        assertEquals("满10000元可用", use.tvUseRule.text.toString())
        redeem(use, "M0002")
        waitUntil { use.clCheckCompleted.visibility == View.VISIBLE }
    }

    @Test
    fun anEmptyOrWrongMemberCodeOrABlankScanIsRefused() {
        val manager = coupons()
        val unused = couponsOf(manager, 0)
        waitUntil { unused.getAdapter()!!.itemCount == 20 }
        val use = press(manager, unused, 0)
        use.btnVerification.click()
        // With no member code, the screen shows a toast and opens no confirmation dialog.
        assertEquals(use.getString(R.string.please_input_cus_number), lastToast())
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)

        redeem(use, "M9999")
        waitUntil { lastToast() == "会员码不正确" }
        // After a wrong code, the input field stays visible so another code can be tried.
        assertEquals(View.VISIBLE, use.etCusCode.visibility)

        manager.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_scan, 0)
        // A scan that returns only whitespace shows qr_code_error instead of opening a coupon.
        scan(manager, " ")
        assertEquals(manager.getString(R.string.qr_code_error), lastToast())
    }
}
