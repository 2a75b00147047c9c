/*
 * Drives the contract screens end to end under Robolectric: each test signs a user in, saves
 * contracts through the app's own API, starts screens, taps their views, then polls with waitUntil
 * until lists and toasts settle. A screen started for a result is taken with open and its answer
 * handed back by returnResult, so each child must be finishing before its result goes up the
 * chain, innermost first. Lists are read through recycler, rows and row, which lay a RecyclerView
 * out at a fixed size so its rows exist. Row counts assume user 1's lists hold one passed contract
 * besides those each test seeds.
 */
package cn.com.elnolin.esales.contract

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import cn.com.elnolin.baselibrary.list.BaseListView
import cn.com.elnolin.esales.AppTest
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.network.apiService
import cn.com.elnolin.esales.ui.classification.view.PdfActivity
import cn.com.elnolin.esales.ui.contract.model.bean.ContractInfoBean
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsDetailInfo
import cn.com.elnolin.esales.ui.contract.view.ActivityAddGoods
import cn.com.elnolin.esales.ui.contract.view.ActivityAuditOpinion
import cn.com.elnolin.esales.ui.contract.view.ActivityEditGoods
import cn.com.elnolin.esales.ui.contract.view.ActivitySelectCustomer
import cn.com.elnolin.esales.ui.contract.view.ContractDetailActivity
import cn.com.elnolin.esales.ui.contract.view.ContractGoodsDetailActivity
import cn.com.elnolin.esales.ui.contract.view.ContractListActivity
import cn.com.elnolin.esales.ui.contract.view.CreateOrderActivity
import cn.com.elnolin.esales.ui.contract.view.adapter.ContractPageAdapter
import cn.com.elnolin.esales.ui.customer.view.CustomerListFragment
import cn.com.elnolin.esales.ui.main.MainActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_contract_list.*
import kotlinx.android.synthetic.main.activity_create_order.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Every test starts from signIn, which sets the user and rights that the seed calls and the
 * started screens then read.
 */
class ContractTest : AppTest() {

    /** Saves a contract of user 1 through the app's API: a draft, or submitted for audit. */
    private fun seed(number: String, submit: Boolean = false, address: String = "某路1号", count: Int = 1, city: String = "上海市", area: String = "长宁区") {
        // Only the number, the submit flag, the address, the goods count, city and area vary;
        // everything else is fixed, so a price of 3000.0 with one piece and discount 1.0 is the
        // baseline each test compares against.
        val info = ContractInfoBean(contractNumber = number, contractDate = "2024-05-01", customerId = 1, customerName = "刘女士",
            customerPhone = "13900000001", isHomeDesigner = false, deliveryMode = 1, consigneeName = "刘女士", consigneePhone = "13900000001",
            deliveryCity = city, deliveryArea = area, deliveryAddress = address, deliveryDate = "2024-05-20", price = 3000.0,
            discount = 1.0, userId = 1, contractProductList = mutableListOf(GoodsDetailInfo(id = 1, categoryName = "布艺沙发", price = 3000.0, count = count)))
        // The bean goes to the server as a JSON body, the same path the create screen's save and
        // submit use.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(info))
        // The first argument is 2 to submit for audit and 1 to keep a draft; blockingFirst waits
        // for the response, and any result other than 1 fails the seeding before the test
        // proceeds.
        assertEquals(1, apiService().saveContract(if (submit) 2 else 1, body).blockingFirst().data.result)
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private fun returnResult(from: Activity, to: Activity) {
        // The last toast is the assertion message, so a screen that refused to finish shows its
        // reason in the failure.
        assertTrue("" + lastToast(), from.isFinishing)
        // The intent that launched the child is also the one the parent started for a result, so
        // Robolectric can match it to the pending request and deliver the child's code and data to
        // onActivityResult.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /**
     * A BaseListView holds its RecyclerView among its children, so the first child of that type is
     * taken; first throws if none exists, and any other view must itself be a RecyclerView or the
     * cast fails.
     */
    private fun recycler(root: View, id: Int): RecyclerView = root.findViewById<View>(id).let { v ->
        if (v is BaseListView) (0 until v.childCount).map { v.getChildAt(it) }.first { it is RecyclerView } as RecyclerView else v as RecyclerView
    }

    /**
     * An adapter not yet attached counts as 0 rows, so waitUntil can keep polling instead of
     * failing with a null.
     */
    private fun rows(root: View, id: Int = R.id.recyclerView) = recycler(root, id).adapter?.itemCount ?: 0

    /** Lays the list out with [position] in view and returns that row. */
    private fun row(root: View, position: Int, id: Int = R.id.recyclerView): View {
        // No window draws these lists under Robolectric, so no view holder exists until the test
        // measures and lays them out itself.
        val rv = recycler(root, id)
        // Scrolling before layout makes the layout bind rows around the target, so a position far
        // down, such as 19, still gets a holder.
        rv.scrollToPosition(position)
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        // A holder exists only for a bound, visible position; the non-null assertion fails fast on
        // a position past the adapter's end.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.v(id: Int): View = findViewById(id)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Depth-first, so the wheels come back in view-tree order, which is the order pick fills them.
     */
    private fun pickers(v: View): List<NumberPicker> =
        if (v is NumberPicker) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) } else emptyList()

    /** Sets the open picker dialog's wheels and confirms it. */
    private fun pick(vararg values: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // zip stops at the shorter list: with pick(2024, 6, 1) three wheels are set and a fourth
        // would be left alone, while a single value sets only the first wheel.
        pickers(dialog.window!!.decorView).zip(values.toList()).forEach { (p, value) -> p.value = value }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).click()
    }

    /**
     * The page showing in the pager; the non-null assertions fail if its fragment or view is not
     * created yet.
     */
    private fun page(list: ContractListActivity) = (list.container.adapter as ContractPageAdapter).currentFragment!!.view!!

    @Test
    fun theHomeTileOpensTheListWithItsTabsPagingFilterAndSearch() {
        // Without right "182" the contract tile on the home screen is hidden.
        signIn(auth = ALL_AUTH - "182")
        val noAuth = start(MainActivity::class.java)
        waitUntil { noAuth.findViewById<View>(R.id.rlContract) != null }
        assertEquals(View.GONE, noAuth.findViewById<View>(R.id.rlContract).visibility)
        signIn()
        // Twenty-one drafts numbered T00 to T20, one more than a page holds.
        repeat(21) { seed("T%02d".format(it)) }
        val main = start(MainActivity::class.java)
        waitUntil { main.findViewById<View>(R.id.rlContract) != null }
        main.findViewById<View>(R.id.rlContract).click()
        val list = open(main, ContractListActivity::class.java)
        // Three tabs, with adding allowed under the full set of rights.
        assertEquals(3, list.container.adapter!!.count)
        assertTrue(list.actionAdd!!.isVisible)
        val mine = page(list)
        // The first page stops at 20 rows although 22 contracts exist.
        waitUntil { rows(mine) == 20 }
        // Flung to the end, the list asks for page 1: the 21 drafts and the seeded passed contract.
        val rv = recycler(mine, R.id.recyclerView)
        // Laying out row 19 first puts the list at its last row, so the fling reaches the end and
        // triggers the next load.
        row(mine, 19)
        rv.fling(0, 8000)
        rv.stopScroll()
        waitUntil { rows(mine) == 22 }

        list.llFilterLayout.click()
        val filter = list.supportFragmentManager.findFragmentByTag("filter_tag")!!.view!!
        filter.findViewById<View>(R.id.btnPassed).click()
        filter.findViewById<View>(R.id.btnSure).click()
        // Filtered to the passed status, only the one passed contract is left.
        waitUntil { rows(mine) == 1 }
        assertEquals("合同进度：已通过", row(mine, 0).text(R.id.tvSchedule))

        list.llSearchLayout.click()
        val search = list.supportFragmentManager.findFragmentByTag("search_tag")!!
        // The search screen opens listing the first page of all contracts, 20 rows, before any
        // term is typed.
        waitUntil { search.childFragmentManager.fragments.firstOrNull()?.view?.let { rows(it) == 20 } == true }
        // Searching fires on the keyboard's search action, not on each typed character.
        search.view!!.findViewById<EditText>(R.id.etSearch).apply { type("T07") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = search.childFragmentManager.fragments[0].view!!
        waitUntil { rows(found) == 1 }
        assertEquals("合同编号：T07", row(found, 0).text(R.id.tvNumber))

        list.container.currentItem = 1
        // Tab 1 is empty for user 1, who is the submitter and has nothing awaiting their approval.
        waitUntil { page(list).findViewById<View>(R.id.emptyPage).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list.llOnlySearch.visibility)
    }

    @Test
    fun aNewContractIsFilledFromItsPickersAndSubmitted() {
        signIn()
        val list = start(ContractListActivity::class.java)
        shadowOf(list).clickMenuItem(R.id.add)
        val create = open(list, CreateOrderActivity::class.java)
        // Approval steps load before anything is checked; the contract number is the first field
        // checked on submit.
        waitUntil { create.rvApprovalProcess.adapter!!.itemCount == 3 }
        create.btnSubmit.click()
        assertEquals("合同编号不能为空", lastToast())

        create.etContractNum.type("HT-NEW")
        create.llSelectDate.click()
        // The wheels take year, month and day in tree order, giving 2024-06-01 as asserted below.
        pick(2024, 6, 1)
        create.llSelectSendDate.click()
        pick(2024, 6, 15)
        assertEquals("2024-06-01", create.etContractDate.text.toString())
        create.llSelectCus.click()
        val select = open(create, ActivitySelectCustomer::class.java)
        waitUntil { rows(select.window.decorView, R.id.swipeRecyclerView) > 1 } // rows and the load-more footer
        // The swipe list wraps each row; the tap lands on the row inside.
        row(select.window.decorView, 0, R.id.swipeRecyclerView).findViewById<ViewGroup>(com.yanzhenjie.recyclerview.R.id.swipe_content).getChildAt(0).click()
        // Only after the customer row's tap finishes the picker does the create screen receive the
        // chosen customer.
        returnResult(select, create)
        assertTrue(create.tvContractCus.text.isNotEmpty())
        create.rbtHasDesigner.click()
        create.etDesignerCompany.type("设计所")
        create.etDesignerName.type("周工")
        create.etDesignerPhone.type("13700000000")
        create.rbtFutures.click()
        create.etReceivingName.type("刘女士")
        create.etReceivingPhone.type("13900000001")
        create.llSelectProvince.click()
        // Province and city come from separate wheels; the city list depends on the province
        // chosen just before.
        pick(4)
        create.llSelectCity.click()
        pick(1)
        assertEquals("河北省", create.tvProvince.text.toString())
        create.etReceivingAddress.type("某路2号")

        create.btnAddGoods.click()
        val add = open(create, ActivityAddGoods::class.java)
        waitUntil { rows(add.window.decorView) > 0 }
        // Row 1 is the goods item whose stock is 5 pieces.
        row(add.window.decorView, 1).click()
        val edit = open(add, ActivityEditGoods::class.java)
        waitUntil { edit.findViewById<EditText>(R.id.etChineseName).text.isNotEmpty() }
        // The count starts at the pieces in stock (5); minus lowers it, plus stops at the stock.
        edit.findViewById<View>(R.id.btnMinus).click()
        edit.findViewById<View>(R.id.btnMinus).click()
        assertEquals("3", edit.findViewById<EditText>(R.id.etGoodsCount).text.toString())
        edit.findViewById<EditText>(R.id.etGoodsPrice).type("50000")
        // A goods item needs a picture; see choosePicture.
        choosePicture(edit)
        shadowOf(edit).clickMenuItem(R.id.save)
        // Results pass edit to add, then add to create, each child finishing before its parent
        // gets the item.
        returnResult(edit, add)
        returnResult(add, create)
        assertEquals(1, create.rvGoodsList.adapter!!.itemCount)
        // Three pieces at 50000 make 150000; the 9.5 discount takes 95 percent of that, 142500.0.
        assertEquals("9.5折", create.tvDiscount.text.toString())
        assertEquals("142500.0", create.tvAmountOfMoney.text.toString())
        create.llDiscount.click()
        val bands = create.supportFragmentManager.findFragmentByTag("discountBottomDialog")!!.view!!
        // The discount sheet offers three bands; confirming keeps the discount already chosen.
        assertEquals(3, bands.findViewById<LinearLayout>(R.id.llContainer).childCount)
        bands.findViewById<View>(R.id.btnSure).click()

        create.btnSubmit.click()
        // Submit posts the contract and finishes the create screen only after the server answers.
        waitUntil { create.isFinishing }
        assertEquals("提交成功", lastToast())
        returnResult(create, list)
        // The new contract and the passed one; the newest is listed first and stands under audit.
        waitUntil { rows(page(list)) == 2 }
        assertEquals("合同进度：审核中", row(page(list), 0).text(R.id.tvSchedule))
    }

    /** Picks a picture from the album and crops it, the album and the crop answered here. */
    private fun choosePicture(edit: ActivityEditGoods) {
        // Granting the camera permission lets the picture menu open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        edit.findViewById<View>(R.id.llAddPic).click()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSelectAlbum).click()
        // An 8 by 8 PNG in the cache stands for the album picture the screen asks for.
        val photo = File(edit.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answering the album request with the file's Uri makes the screen start a crop for result
        // next.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(edit).nextStartedActivityForResult.intent
        // The crop writes to the Uri in EXTRA_OUTPUT, so the test copies the picture there before
        // answering, and the screen loads it from that path.
        photo.copyTo(File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!), true)
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, Intent())
        assertTrue(edit.findViewById<android.widget.ImageView>(R.id.ivSeriesName).drawable != null)
    }

    @Test
    fun theDetailShowsADraftItsGoodsAndEditThenSubmitsOrDeletesItAndOpensAPassedOnesPdf() {
        signIn()
        seed("D1")
        // D2 is saved later than D1, so it lists first, with another city and area to show the
        // address is joined from them.
        seed("D2", city = "河北省", area = "唐山市")
        val list = start(ContractListActivity::class.java)
        // Two drafts and the passed contract.
        waitUntil { rows(page(list)) == 3 }
        row(page(list), 0).click()
        var detail = open(list, ContractDetailActivity::class.java)
        waitUntil { detail.text(R.id.tvContractNum) == "D2" }
        assertEquals("河北省唐山市某路1号", detail.text(R.id.tvContractReceivingAddress))
        // The bar shows the screen's own title alone, not the app's name before it.
        assertEquals("草稿合同", detail.text(R.id.toolbarText))
        assertTrue(detail.supportActionBar!!.title!!.isBlank())
        assertEquals(1, rows(detail.v(R.id.llBtnContainer).rootView, R.id.rvGoodsList))
        assertEquals(3, rows(detail.v(R.id.llBtnContainer).rootView, R.id.rvApprovalProcess))
        // The first approval step is the submitter's, not yet submitted while the contract is a
        // draft.
        assertEquals("未提交", row(detail.v(R.id.llBtnContainer).rootView, 0, R.id.rvApprovalProcess).text(R.id.tvStatus)) // the submitter
        // The button bar with submit and delete shows only for a draft.
        assertEquals(View.VISIBLE, detail.v(R.id.llBtnContainer).visibility)
        detail.v(R.id.btnGoodsDetail).click()
        val goods = open(detail, ContractGoodsDetailActivity::class.java)
        waitUntil { rows(goods.window.decorView) == 1 }
        assertEquals("布艺沙发", row(goods.window.decorView, 0).text(R.id.tvGoodsName))

        // For a draft the menu item reads as edit and opens the create screen filled from the
        // contract.
        assertEquals("编辑", detail.actionEdit!!.title.toString())
        shadowOf(detail).clickMenuItem(R.id.actionEdit)
        val edit = open(detail, CreateOrderActivity::class.java)
        assertEquals("D2", edit.etContractNum.text.toString())
        assertEquals("唐山市", edit.tvCity.text.toString())
        // Only the city re-picked: it comes from the draft's province.
        edit.llSelectCity.click()
        pick(0)
        assertEquals("石家庄市", edit.tvCity.text.toString())
        edit.etContractNote.type("改过")
        // Saving from the edit screen keeps it a draft and finishes it; both screens then finish
        // back to the list, innermost first.
        shadowOf(edit).clickMenuItem(R.id.save)
        waitUntil { edit.isFinishing }
        returnResult(edit, detail)
        returnResult(detail, list)

        // Still three rows, the edited draft D2 first.
        waitUntil { rows(page(list)) == 3 }
        row(page(list), 0).click()
        detail = open(list, ContractDetailActivity::class.java)
        waitUntil { detail.text(R.id.tvContractNote) == "改过" }
        assertEquals("河北省石家庄市某路1号", detail.text(R.id.tvContractReceivingAddress))
        // Submitting from the detail finishes it and moves D2 to under audit.
        detail.v(R.id.btnSubmit).click()
        waitUntil { detail.isFinishing }
        returnResult(detail, list)
        waitUntil { rows(page(list)) == 3 }
        assertEquals("合同进度：审核中", row(page(list), 0).text(R.id.tvSchedule))

        row(page(list), 1).click()
        detail = open(list, ContractDetailActivity::class.java)
        waitUntil { detail.text(R.id.tvContractNum) == "D1" }
        // Deleting asks for confirmation in an alert dialog first; the list drops to two rows once
        // the detail finishes.
        detail.v(R.id.llBtnContainer).findViewById<View>(R.id.btnDelete).click() // the goods rows have a btnDelete too
        (ShadowDialog.getShownDialogs().last() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).click()
        waitUntil { detail.isFinishing }
        returnResult(detail, list)
        waitUntil { rows(page(list)) == 2 }

        // After the deletion row 1 is the passed contract, whose menu item reads as more and whose
        // button bar is hidden.
        row(page(list), 1).click()
        detail = open(list, ContractDetailActivity::class.java)
        waitUntil { detail.actionEdit!!.title.toString() == "更多" }
        assertTrue(detail.actionEdit!!.isVisible)
        assertEquals(View.GONE, detail.v(R.id.llBtnContainer).visibility)
        shadowOf(detail).clickMenuItem(R.id.actionEdit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnDownloadPdf).click()
        var pdf: Intent? = null
        // The PDF screen starts only after the download completes, so the started intent is polled
        // for.
        waitUntil { pdf = nextStarted(detail); pdf != null }
        assertEquals(PdfActivity::class.java.name, pdf!!.component!!.className)
        // Started by hand from the captured intent; the page counter shows 1 / 1 once the file is
        // rendered.
        val viewer = start(PdfActivity::class.java, pdf)
        waitUntil { arrayListOf<View>().also { viewer.window.decorView.findViewsWithText(it, "1 / 1", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
    }

    @Test
    fun approversAgreeOrRejectWithAReasonAndTheListsFollow() {
        signIn()
        // A1 is submitted at once, so the approval chain starts with user 2.
        seed("A1", submit = true)
        // After user 2 agrees the contract is still under audit, since user 3 comes next.
        assertEquals("合同进度：审核中", audit(2) { it.v(R.id.btnAgree).click() })
        assertEquals("审核通过", lastToast())
        val status = audit(3) {
            // Rejecting with no reason only shows a toast and keeps the screen open; a typed
            // reason lets the second tap go through.
            it.v(R.id.btnReject).click()
            assertEquals(it.getString(R.string.audit_need_reason), lastToast())
            assertFalse(it.isFinishing)
            it.findViewById<EditText>(R.id.etReason).type("价格不对")
            it.v(R.id.btnReject).click()
        }
        assertEquals("已驳回", lastToast())
        assertEquals("合同进度：已驳回", status)
        // Back as user 1, the submitter's list shows A1 rejected, above the passed contract.
        signIn()
        val mine = start(ContractListActivity::class.java)
        waitUntil { rows(page(mine)) == 2 }
        assertEquals("合同进度：已驳回", row(page(mine), 0).text(R.id.tvSchedule))
    }

    /**
     * [userId] opens the contract awaiting them from their list and audits it with [act]; the list then reloads.
     * Returns the status shown first on "checked by me" (the seeded passed contract is there too).
     */
    private fun audit(userId: Long, act: (ActivityAuditOpinion) -> Unit): String {
        // The controller is kept so that a new intent can be delivered to this same list later.
        signIn(userId)
        val controller = Robolectric.buildActivity(ContractListActivity::class.java).setup()
        val list = controller.get()
        // Tab 1 holds what awaits this user's approval: exactly A1.
        list.container.currentItem = 1
        waitUntil { rows(page(list)) == 1 }
        assertEquals("合同进度：审核中", row(page(list), 0).text(R.id.tvSchedule))
        row(page(list), 0).click()
        val detail = open(list, ContractDetailActivity::class.java)
        // The audit button shows only to the user whose step is current.
        assertEquals(View.VISIBLE, detail.v(R.id.btnAudit).visibility)
        detail.v(R.id.btnAudit).click()
        val audit = open(detail, ActivityAuditOpinion::class.java)
        act(audit)
        waitUntil { audit.isFinishing }
        // The list is singleTask: started again, it comes back to the top, the detail above it
        // closes, and the intent reaches it on "awaiting my approval", now empty.
        val info = list.packageManager.getActivityInfo(ComponentName(list, ContractListActivity::class.java), 0)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
        // Tab 0 is selected first, so the assertion below proves the new intent switched back to
        // tab 1.
        list.container.currentItem = 0
        controller.newIntent(nextStarted(audit))
        assertEquals(1, list.container.currentItem)
        waitUntil { page(list).findViewById<View>(R.id.emptyPage).visibility == View.VISIBLE }
        // Tab 2 lists what this user has checked: A1 and the passed contract.
        list.container.currentItem = 2
        waitUntil { rows(page(list)) == 2 }
        return row(page(list), 0).text(R.id.tvSchedule)
    }

    @Test
    fun rightsAndChecksHoldTheirRules() {
        // Without right "183" the list hides its add action.
        signIn(auth = ALL_AUTH - "183")
        assertFalse(start(ContractListActivity::class.java).actionAdd!!.isVisible)
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val create = start(CreateOrderActivity::class.java, CreateOrderActivity.newIntent(app))
        create.etContractNum.type("R1")
        // Customer fields are set directly, skipping the customer picker, so only the goods list
        // is missing.
        create.tvContractCus.text = "刘女士"
        create.tvContractCusPhone.text = "13900000001"
        create.etReceivingName.type("刘女士")
        create.etReceivingPhone.type("13900000001")
        create.etReceivingAddress.type("某路1号")
        create.etSendDate.text = "2024-06-15"
        create.btnSubmit.click()
        assertEquals("商品清单不能为空", lastToast())
        // A draft skips the checks, an empty goods list too.
        shadowOf(create).clickMenuItem(R.id.save)
        waitUntil { create.isFinishing }
        assertEquals("保存成功", lastToast())

        // Goods item 2 opens with its stock of 5 as the count; plus cannot go past it.
        val edit = start(ActivityEditGoods::class.java, ActivityEditGoods.newIntent(app, 2))
        waitUntil { edit.text(R.id.etGoodsCount) == "5" }
        edit.v(R.id.btnPlus).click()
        assertEquals("5", edit.text(R.id.etGoodsCount))
        (edit.v(R.id.etGoodsCount) as TextView).text = "" // a cleared count counts as 0
        // Minus on a count of 0 stays at 0, so the following plus gives 1, not 0.
        edit.v(R.id.btnMinus).click()
        edit.v(R.id.btnPlus).click()
        assertEquals("1", edit.text(R.id.etGoodsCount))
        // Recreated, the customer picker still holds exactly one customer list fragment, not a
        // second one added over the restored one.
        val picker = Robolectric.buildActivity(ActivitySelectCustomer::class.java).setup().recreate().get()
        assertEquals(1, picker.supportFragmentManager.fragments.count { it is CustomerListFragment })

        // Submitting from the detail: the app's own check, then the server's refusal.
        seed("R2", address = "")
        seed("R3", count = 11)
        val list = start(ContractListActivity::class.java)
        // R3, R2 and R1, newest first, then the passed contract.
        waitUntil { rows(page(list)) == 4 }
        // Row 0 is R3, refused for stock; row 1 is R2, refused for its empty address.
        for ((position, refusal) in listOf("布艺沙发 B01库存不足", "收货地址不能为空").withIndex()) {
            row(page(list), position).click()
            val detail = open(list, ContractDetailActivity::class.java)
            // Submit reads the loaded contract, so the test waits until the presenter holds it.
            waitUntil { detail.mPresenter.contractInfo != null }
            detail.v(R.id.btnSubmit).click()
            waitUntil { lastToast() == refusal }
            // A refused submit leaves the detail open, with its reason as the last toast.
            assertFalse(detail.isFinishing)
        }
        // R1 was saved with an empty goods list: edited and saved again as a draft, it still needs none.
        row(page(list), 2).click()
        val draft = open(list, ContractDetailActivity::class.java)
        waitUntil { draft.text(R.id.tvContractNum) == "R1" }
        shadowOf(draft).clickMenuItem(R.id.actionEdit)
        val again = open(draft, CreateOrderActivity::class.java)
        shadowOf(again).clickMenuItem(R.id.save)
        waitUntil { again.isFinishing }
    }
}
