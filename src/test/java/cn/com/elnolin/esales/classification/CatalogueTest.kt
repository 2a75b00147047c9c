/*
 * Walks the product catalogue: the catalogue tab of the main screen, its type, theme and series
 * pages, and product lists with paging, filters and search history. It also covers the product
 * detail with sharing and PDF routing, and retries after failures. catalogue signs in, opens the
 * tab and waits for the left list's four rows. The right side is whichever child fragment sits in
 * pageContent, read through page. List helpers wait for RecyclerView rows to be laid out, pull to
 * refresh through SwipeRefreshLayout's private listener, and scroll to the end so the next page
 * loads; counts such as 20 then 25 come from the seeded data.
 */
package cn.com.elnolin.esales.classification

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import cn.com.elnolin.baselibrary.comm.PhotosGalleryActivity
import cn.com.elnolin.baselibrary.list.BaseListView
import cn.com.elnolin.baselibrary.utils.getSearchHistory
import cn.com.elnolin.esales.AppTest
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.classification.model.data.Cate
import cn.com.elnolin.esales.ui.classification.view.ActivitySeriesDesc
import cn.com.elnolin.esales.ui.classification.view.ActivityThemeDesc
import cn.com.elnolin.esales.ui.classification.view.ClassificationFragment
import cn.com.elnolin.esales.ui.classification.view.ClassifyBySeriesFragment
import cn.com.elnolin.esales.ui.classification.view.ClassifyByThemeFragment
import cn.com.elnolin.esales.ui.classification.view.ClassifyByTypeFragment
import cn.com.elnolin.esales.ui.classification.view.PdfActivity
import cn.com.elnolin.esales.ui.classification.view.ProductionDetailActivity
import cn.com.elnolin.esales.ui.classification.view.ProductionSearchActivity
import cn.com.elnolin.esales.ui.classification.view.ProductionSearchResultActivity
import cn.com.elnolin.esales.ui.classification.view.SeriesListActivity
import cn.com.elnolin.esales.ui.classification.view.TypeListActivity
import cn.com.elnolin.esales.ui.classification.view.adapter.TypeListPagerAdapter
import cn.com.elnolin.esales.ui.home.view.designer.DesignerDetailActivity
import cn.com.elnolin.esales.ui.login.view.AuditActivity
import cn.com.elnolin.esales.ui.login.view.BindCompanyCodeActivity
import cn.com.elnolin.esales.ui.main.MainActivity
import com.bumptech.glide.request.Request
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_production_detail.*
import kotlinx.android.synthetic.main.activity_series_desc.*
import kotlinx.android.synthetic.main.activity_series_list.*
import kotlinx.android.synthetic.main.activity_theme_desc.*
import kotlinx.android.synthetic.main.activity_type_list.*
import kotlinx.android.synthetic.main.base_search_activity.*
import kotlinx.android.synthetic.main.fragment_classification.view.*
import kotlinx.android.synthetic.main.fragment_classify_by_series.view.quickIndexBar
import kotlinx.android.synthetic.main.fragment_classify_by_type.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

class CatalogueTest : AppTest() {

    /** The catalogue tab of the main screen, its categories loaded. */
    private fun catalogue(): Pair<MainActivity, ClassificationFragment> {
        // Waiting for exactly four rows makes the row indices that callers use afterwards valid.
        signIn()
        val main = start(MainActivity::class.java)
        main.navigation.selectedItemId = R.id.navigation_classification
        val tab = (main.viewPager.adapter as FragmentPagerAdapter).getItem(2) as ClassificationFragment
        waitUntil { tab.view!!.leftRecycler.adapter!!.itemCount == 4 }
        return main to tab
    }

    /**
     * The page is swapped as categories are tapped, so call this after each tap rather than
     * keeping the result.
     */
    private fun ClassificationFragment.page() = childFragmentManager.findFragmentById(R.id.pageContent)!!

    /** Row [i] of a list once it is laid out. */
    private fun RecyclerView.row(i: Int): View {
        // Rows exist only after layout, which runs as the looper idles, so this polls instead of
        // reading once.
        waitUntil { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Each row is waited for in turn, so a row that is never laid out ends in a timeout rather
     * than a missing name.
     */
    private fun RecyclerView.names(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** The activity that [from] started, itself started. */
    /** Pull to refresh, as the list's own listener gets it. */
    private fun BaseListView.pull() {
        // SwipeRefreshLayout keeps its listener in the private mListener field. Calling onRefresh
        // on it runs the list's refresh as a pull gesture would, without touch events.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Scroll to the end of the list and let it come to rest there. */
    private fun BaseListView.scrollToEnd() {
        val list = recyclerView()
        // Jumping to the last row and then smooth-scrolling one pixel gives the list a real
        // scroll. The wait for SCROLL_STATE_IDLE lets it settle before callers check for the next
        // page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        list.smoothScrollBy(0, 1)
        waitUntil { list.scrollState == RecyclerView.SCROLL_STATE_IDLE }
    }

    @Test
    fun categoriesThatComeOnceTheScreenHasStoppedStillOpenTheirFirstPage() {
        signIn()
        // setup() brings the screen to resumed before any request is held.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val gate = CountDownLatch(1) // requests wait until the screen has stopped
        // The executor's only thread is blocked on the latch first, so every request scheduled on
        // it queues behind that task.
        val held = Executors.newSingleThreadExecutor().apply { execute { gate.await() } }
        // This replaces the in-order scheduler from AppTest for this test alone; AppTest's
        // teardown resets the plugins afterwards.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(held) }
        controller.get().navigation.selectedItemId = R.id.navigation_classification
        val tab = (controller.get().viewPager.adapter as FragmentPagerAdapter).getItem(2) as ClassificationFragment
        // The screen pauses, saves its state and stops before any answer arrives.
        controller.pause().saveInstanceState(Bundle()).stop()
        // Releasing the latch lets the held requests finish after the stop. The first category's
        // type page must still be added.
        gate.countDown()
        waitUntil { tab.childFragmentManager.findFragmentById(R.id.pageContent) is ClassifyByTypeFragment }
        // This executor is not the one AppTest shuts down, so it is shut down here.
        held.shutdown()
    }

    @Test
    fun theCatalogueTabOpensOneGroupAtATimeAndTheRightPageForEachCategory() {
        val (main, tab) = catalogue()
        val left = tab.view!!.leftRecycler
        // The first category opens by default: the types of 沙发 under its header.
        val sofas = tab.page() as ClassifyByTypeFragment
        // The default page is category 101, with three types.
        waitUntil { sofas.view!!.rvType.adapter!!.itemCount == 3 }
        assertEquals(101L, sofas.arguments!!.getLong("categoryId"))

        // Tapping a group header expands it: the list grows from four to six rows, with the two
        // categories under the first header.
        left.row(0).click()
        assertEquals(listOf("客厅", "沙发", "茶几", "卧室", "主题", "系列"), left.names(R.id.tvTitle))
        // Row 2 is now the second category of that group, id 102.
        left.row(2).click()
        assertEquals(102L, (tab.page() as ClassifyByTypeFragment).arguments!!.getLong("categoryId"))
        left.row(3).click() // 床, its first type, has no picture
        // Expanding the second group closes the first. Its single category 103 is opened, and 主题
        // moves to row 3.
        assertEquals(listOf("客厅", "卧室", "床", "主题", "系列"), left.names(R.id.tvTitle))
        assertEquals(103L, (tab.page() as ClassifyByTypeFragment).arguments!!.getLong("categoryId"))
        // The row of 双人床, reused for 儿童床 that has no picture, drops the picture it showed.
        val beds = (tab.page() as ClassifyByTypeFragment).view!!.rvType
        // Glide keeps its Request in the view's tag, so a completed request means the loaded
        // picture is set before its drawable is read.
        val icon = beds.row(1).findViewById<ImageView>(R.id.ivIcon)
        waitUntil { (icon.tag as? Request)?.isComplete == true }
        val picture = icon.drawable
        @Suppress("UNCHECKED_CAST")
        (beds.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(beds.findViewHolderForAdapterPosition(1)!!, 2)
        // Rebinding the same holder to position 2 is what recycling does; the drawable must change
        // from the one read before.
        assertNotSame(picture, icon.drawable)

        // With the second group open, row 3 is 主题. Tapping it opens the theme page and closes the
        // group, so the left list drops back to four rows.
        left.row(3).click()
        val themes = tab.page() as ClassifyByThemeFragment
        waitUntil { themes.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 2 }
        assertEquals(4, left.adapter!!.itemCount)

        // With every group closed, row 3 is 系列.
        left.row(3).click()
        val series = (tab.page() as ClassifyBySeriesFragment).view!!
        val seriesList = series.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { seriesList.adapter!!.itemCount == 9 }
        assertEquals("Aria 雅致", seriesList.row(0).findViewById<TextView>(R.id.tvName).text)
        // The letter bar: Z brings the last series into view.
        assertEquals(null, seriesList.findViewHolderForAdapterPosition(8))
        // Position 8 has no holder yet, since the last series is off screen before the bar is
        // touched.
        val bar = series.quickIndexBar
        // Two pixels above the bottom padding lands on the bar's last letter; for a bar 800 px
        // high with 10 px of padding, y is 788.
        val y = bar.height - bar.paddingBottom - 2f
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bar.width / 2f, y, 0))
        assertEquals("Zen 新中式", seriesList.row(8).findViewById<TextView>(R.id.tvName).text)

        // The search box opens the results; a blank search stays with a toast.
        tab.view!!.tvSearch.type("沙发")
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        tab.view!!.tvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = open(main, ProductionSearchResultActivity::class.java)
        assertEquals("沙发", results.findViewById<TextView>(R.id.tvTitle).text)
        // A single space counts as blank: the result is a toast and no started screen.
        tab.view!!.tvSearch.type(" ")
        tab.view!!.tvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(main.getString(R.string.search_not_impty), lastToast())
        assertEquals(null, nextStarted(main))
    }

    @Test
    fun aThemeOrSeriesShowsItsDescriptionThenItsProductsTwentyAPage() {
        val (main, tab) = catalogue()
        // In the collapsed list, row 2 is 主题.
        tab.view!!.leftRecycler.row(2).click()
        val themes = (tab.page() as ClassifyByThemeFragment).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        themes.row(0).click()
        val theme = open(main, ActivityThemeDesc::class.java)
        assertEquals("温馨家居", theme.findViewById<TextView>(R.id.tvTitle).text)
        // The theme's description adds two blocks to its container.
        assertEquals(2, theme.llThemeContainer.childCount)
        theme.btnTheme.click()
        val products = open(theme, SeriesListActivity::class.java)
        val list = products.refreshRecyclerView
        // The first page brings 20 products, and reaching the end loads one more. Pulling to
        // refresh reloads just the first page, so the count falls back to 20.
        waitUntil { list.getAdapter()!!.itemCount == 20 }
        list.scrollToEnd()
        waitUntil { list.getAdapter()!!.itemCount == 21 }
        list.pull()
        waitUntil { list.getAdapter()!!.itemCount == 20 }

        tab.view!!.leftRecycler.row(3).click()
        val series = (tab.page() as ClassifyBySeriesFragment).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { series.adapter!!.itemCount == 9 }
        // Row 4 of the nine series is the Nordic one.
        series.row(4).click()
        val nordic = open(main, ActivitySeriesDesc::class.java)
        assertEquals("Nordic 北欧简约", nordic.findViewById<TextView>(R.id.tvTitle).text)
        nordic.findViewById<View>(R.id.btnSeries).click()
        val nordicList = open(nordic, SeriesListActivity::class.java).refreshRecyclerView
        // The Nordic series lists ten products, fewer than a page.
        waitUntil { nordicList.getAdapter()!!.itemCount == 10 }
        // A series without a description opens its products at once.
        series.row(0).click()
        val aria = open(main, SeriesListActivity::class.java)
        // The Aria list has no products, so the loading page shows its empty view.
        waitUntil { aria.findViewById<View>(R.id.loadingPage).findViewById<View>(R.id.emptyPage).visibility == View.VISIBLE }
    }

    /** The product list of the type page now shown. */
    private fun TypeListActivity.shown(): BaseListView {
        // The adapter's currentFragment gets a view only once created, so this waits before
        // reading its list.
        waitUntil { (container.adapter as TypeListPagerAdapter).currentFragment?.view != null }
        return (container.adapter as TypeListPagerAdapter).currentFragment!!.view!!.findViewById(R.id.refreshRecyclerView)
    }

    /**
     * Opens the filter panel, fills both prices, taps a style when one is given, and confirms. A
     * null style leaves the style choice as it is.
     */
    private fun TypeListActivity.filter(low: String, max: String, style: View?) {
        flFilter.click()
        etLowPrice.type(low)
        etMaxPrice.type(max)
        style?.click()
        btSure.click()
    }

    private fun BaseListView.count() = getAdapter()!!.itemCount

    @Test
    fun aTypeOpensItsTabTheHeaderAllOfTheCategoryWithFiltersAndASearchWithHistory() {
        val (main, tab) = catalogue()
        val types = (tab.page() as ClassifyByTypeFragment).view!!.rvType
        waitUntil { types.adapter!!.itemCount == 3 }
        types.row(1).click()
        val fabric = open(main, TypeListActivity::class.java)
        // The tabs are 全部 followed by one per type of the category, and the tapped type's tab,
        // index 1, is selected.
        assertEquals(listOf("全部", "布艺沙发", "皮沙发"), (0..2).map { (fabric.smartTabLayout.getTabAt(it) as TextView).text.toString() })
        assertEquals(1, fabric.container.currentItem)
        // The type's own tab lists 15. The 全部 tab lists 20 and reaches 25 after scrolling to the
        // end.
        waitUntil { fabric.shown().count() == 15 }
        fabric.container.currentItem = 0
        waitUntil { fabric.shown().count() == 20 }
        fabric.shown().scrollToEnd()
        waitUntil { fabric.shown().count() == 25 }

        // Price 3000 to 5000, classical (product form 2): B02 and B04 replace the rows.
        fabric.filter("3000", "5000", fabric.tvStyleClassical)
        // The filter replaces the rows rather than appending, leaving exactly these two, in this
        // order.
        waitUntil { fabric.shown().count() == 2 }
        assertEquals(listOf("布艺沙发 B02", "布艺沙发 B04"), fabric.shown().recyclerView().names(R.id.tvProductionName))
        // Reset followed by confirm drops the filter, and the tab goes back to its first 20.
        fabric.btReset.click()
        fabric.btSure.click()
        waitUntil { fabric.shown().count() == 20 }

        // The header opens the whole category on its 全部 tab; a type's tab still lists that type.
        types.row(0).click()
        val all = open(main, TypeListActivity::class.java)
        // Opened from the header, the list starts on the 全部 tab, index 0.
        assertEquals(0, all.container.currentItem)
        waitUntil { all.shown().count() == 20 }
        // Tab 2 lists only its own type: 10 products.
        all.container.currentItem = 2
        waitUntil { all.shown().count() == 10 }

        // Its search keeps a history; a new search replaces the rows; a blank one clears them with a toast.
        all.flSearch.click()
        val search = open(all, ProductionSearchActivity::class.java)
        // Under its result title, the screen keeps its back button and a search box.
        assertTrue(search.middleToolbar.isShown && search.back.isShown && search.etSearch.isShown)
        // Types the query and fires the keyboard's search action on the one search box.
        fun find(query: String) {
            search.etSearch.type(query)
            search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // 茶几 gives 4 rows. 沙发 then replaces them with a first page of 20, which grows to 25.
        find("茶几")
        waitUntil { search.searchList.count() == 4 }
        find("沙发")
        waitUntil { search.searchList.count() == 20 }
        search.searchList.scrollToEnd()
        waitUntil { search.searchList.count() == 25 }
        // Both queries are kept under PRODUCTION_HIS; they are compared as a set, so order is not
        // checked.
        assertEquals(setOf("沙发", "茶几"), getSearchHistory(search, ProductionSearchActivity.PRODUCTION_HIS).toSet())
        search.clearHistoryTags()
        assertTrue(getSearchHistory(search, ProductionSearchActivity.PRODUCTION_HIS).isEmpty())
        // An empty query shows a toast and leaves the list with no rows.
        find("")
        assertEquals(search.getString(R.string.search_not_impty), lastToast())
        assertEquals(0, search.searchList.count())
    }

    @Test
    fun searchResultsPageAndFilterByPriceAndStyle() {
        signIn()
        // Started straight from newIntent with the query, skipping the search screen.
        val results = start(ProductionSearchResultActivity::class.java,
                ProductionSearchResultActivity.newIntent(RuntimeEnvironment.getApplication(), "沙发"))
        // Finds a view and casts it to the type given at each call.
        fun <V : View> v(id: Int) = results.findViewById<V>(id)
        val list = v<BaseListView>(R.id.searchList)
        waitUntil { list.count() == 20 }
        list.scrollToEnd()
        waitUntil { list.count() == 25 }
        v<View>(R.id.flFilter).click()
        v<TextView>(R.id.etLowPrice).type("10000")
        v<TextView>(R.id.etMaxPrice).type("20000")
        v<View>(R.id.tvStyleModern).click()
        v<View>(R.id.btSure).click()
        // Prices 10000 to 20000 with the modern style leave a single product.
        waitUntil { list.count() == 1 }
        assertEquals("布艺沙发 B15", list.recyclerView().row(0).findViewById<TextView>(R.id.tvProductionName).text)
        // Switching to classical while keeping the prices gives six.
        v<View>(R.id.tvStyleClassical).click()
        v<View>(R.id.btSure).click()
        waitUntil { list.count() == 6 }
        // Reset alone, with no confirm, brings back the unfiltered 20.
        v<View>(R.id.btReset).click()
        waitUntil { list.count() == 20 }
        list.recyclerView().row(0).click()
        val detail = nextStarted(results)!!
        assertEquals(ProductionDetailActivity::class.java.name, detail.component!!.className)
        // The first result opens the detail with seriesId 1.
        assertEquals(1L, detail.getLongExtra("seriesId", 0))
    }

    /**
     * Starts the detail for [productId] with an empty last argument, then waits until the loading
     * page is gone.
     */
    private fun detailOf(productId: Long): ProductionDetailActivity {
        val detail = start(ProductionDetailActivity::class.java,
                ProductionDetailActivity.newIntent(RuntimeEnvironment.getApplication(), productId, ""))
        waitUntil { detail.findViewById<View>(R.id.loadingPage).visibility == View.GONE }
        return detail
    }

    /**
     * Stores a copy of the user with only the status changed. The detail reads it when the next
     * button is tapped.
     */
    private fun status(status: Int) = UserPrefrence.addAuthInfo(UserPrefrence.getUserInfo().copy(status = status))

    /**
     * Collects the text of every TextView under [view], depth first in child order; other leaves
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun theProductDetailShowsPicturesTextPriceDesignerGuaranteesSeriesShareAndRoutesThePdfByStatus() {
        signIn()
        val detail = detailOf(1)
        assertEquals("布艺沙发 B01", detail.tvProductionName.text)
        // At the status 4 stored by signIn, the price shows with two decimals and a suffix.
        assertEquals("¥3000.00(参考价格)", detail.Price.text)
        assertEquals(View.VISIBLE, detail.Price.visibility)
        assertTrue(texts(detail.llMoreContainer).containsAll(listOf("产地:", "广东佛山")))
        // A tap on the second picture opens the gallery at that picture.
        val pictures = detail.banner.getChildAt(0) as ViewPager
        // Page 1 of the banner is selected and its pager child tapped, so the gallery intent must
        // carry current = 1.
        pictures.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        pictures.getChildAt(1).click()
        val gallery = nextStarted(detail)!!
        assertEquals(PhotosGalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(1, gallery.getIntExtra("current", -1))

        assertEquals("Marco", detail.tvDesignerName.text)
        detail.rlDesignerContainer.click()
        assertEquals(DesignerDetailActivity::class.java.name, nextStarted(detail)!!.component!!.className)
        detail.llThreeGuaranteesPolicy.click()
        // The guarantees sheet is a DialogFragment tagged bottomDialog, and its confirm button
        // removes it.
        val sheet = detail.supportFragmentManager.findFragmentByTag("bottomDialog") as DialogFragment
        assertTrue(sheet.dialog.isShowing)
        sheet.view!!.findViewById<View>(R.id.btnSure).click()
        assertEquals(null, detail.supportFragmentManager.findFragmentByTag("bottomDialog"))
        detail.findViewById<View>(R.id.btnSeries).click()
        // The series button opens the list for the product's series, id 1.
        assertEquals(1L, nextStarted(detail)!!.getLongExtra(SeriesListActivity.ARGS_SERIES_ID, 0))

        // Share to WeChat: the card goes, and the success note shows.
        detail.flShare.click()
        // Item 0 of the share chooser is tapped; after idling, the latest dialog is the success
        // note.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val shared = ShadowDialog.getLatestDialog()
        assertTrue(shared.isShowing)
        shared.dismiss()
        // Moments: the QR poster is drawn, then shared.
        detail.flShare.click()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 1)
        // executePendingTransactions adds the QR dialog at once, so it can be found by its tag and
        // its image must hold a bitmap with a width.
        detail.supportFragmentManager.executePendingTransactions()
        val qr = detail.supportFragmentManager.findFragmentByTag("tag") as DialogFragment
        assertTrue((qr.view!!.findViewById<ImageView>(R.id.ivQrImage).drawable as BitmapDrawable).bitmap.width > 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shared.isShowing)

        // The PDF button by status: 1 binds a company, 2 and 3 show the audit.
        status(1)
        // Status 1 opens the binding form. Statuses 2 and 3 open the audit screen, with the status
        // passed as the status extra.
        detail.btnPdf.click()
        assertEquals(BindCompanyCodeActivity::class.java.name, nextStarted(detail)!!.component!!.className)
        for (s in 2..3) {
            status(s)
            detail.btnPdf.click()
            val audit = nextStarted(detail)!!
            assertEquals(AuditActivity::class.java.name, audit.component!!.className)
            assertEquals(s, audit.getIntExtra("status", 0))
        }
    }

    @Test
    fun thePdfButtonDownloadsThePdfAndPdfActivityShowsIt() {
        signIn()
        val detail = detailOf(1)
        // At status 4 the button opens PdfActivity with ACTION_VIEW. The page count shows once the
        // file is rendered.
        detail.btnPdf.click()
        val pdf = open(detail, PdfActivity::class.java)
        assertEquals(Intent.ACTION_VIEW, pdf.intent.action)
        val root = pdf.findViewById<View>(android.R.id.content)
        waitUntil { texts(root).any { it.endsWith("共 1 页") } }
        assertTrue(texts(root).containsAll(listOf("返回", "1 / 1")))
    }

    @Test
    fun failuresShowAndRetryTheRightList() {
        val (_, tab) = catalogue()
        // With the server stopped, the series page's request fails, and a toast is shown.
        server.stop()
        tab.view!!.leftRecycler.row(3).click()
        waitUntil { lastToast() != null }
        // The series' products: a failure offers a retry, which loads the series again.
        val series = start(SeriesListActivity::class.java, SeriesListActivity.newIntent(RuntimeEnvironment.getApplication(), 1))
        val retry = series.findViewById<View>(R.id.loadingPage).findViewById<View>(R.id.retryBtn)
        waitUntil { retry.visibility == View.VISIBLE }
        // A new server on the same port answers the retry, which loads the series again with its
        // 10 products.
        server = StandInServer().start(8848)
        retry.click()
        waitUntil { series.refreshRecyclerView.count() == 10 }
    }

    @Test
    fun presetStylesPricesAndStatusRules() {
        signIn()
        // Parent 135 presets modern (product form 1) and hides the style choice; a price filter keeps it.
        val modern = start(TypeListActivity::class.java, TypeListActivity.newIntent(RuntimeEnvironment.getApplication(),
                arrayListOf(Cate(1011, "布艺沙发", 101, null)), 1011, 0, "现代", 135))
        assertEquals(View.GONE, modern.llStyle.visibility)
        // The preset style gives 8 products, and the 3000 to 5000 filter narrows them to 3.
        waitUntil { modern.shown().count() == 8 }
        modern.filter("3000", "5000", null)
        waitUntil { modern.shown().count() == 3 }
        // Below status 4 no price shows; without a PDF the button only says so.
        status(2)
        // At status 2, product 2's detail hides the price.
        assertEquals(View.GONE, detailOf(2).Price.visibility)
        status(4)
        val detail = detailOf(2)
        // At status 4, product 2 has no PDF, so the tap shows a toast and starts nothing.
        detail.btnPdf.click()
        assertEquals("暂时没有pdf", lastToast())
        assertEquals(null, nextStarted(detail))
    }
}
