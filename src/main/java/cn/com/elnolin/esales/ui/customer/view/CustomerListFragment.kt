/*
 * Shows a paged customer list with "my" and "all" tabs, name search, filter criteria received over
 * MyEventBus, swipe-to-delete, phone calls and, when opened for selection, a pick that returns the
 * tapped customer to the calling activity. The presenter holds the shared paging state (page,
 * cusType, filter fields, deletePosition), and this fragment holds searchName. Every load goes
 * through mPresenter.loadData, and results come back through onLoadData, which replaces the list
 * on page 0 and appends on later pages. The init block attaches the presenter and registers on the
 * bus at construction, and onDestroy undoes both. initView must run before any callback, because
 * mAdapter and alertDialog are lateinit.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.comm.PhotosGalleryActivity
import cn.com.elnolin.baselibrary.extention.hideKeyboard
import cn.com.elnolin.baselibrary.extention.showToast
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.customer.contract.CustomerListContract
import cn.com.elnolin.esales.ui.customer.model.data.CustomerBean
import cn.com.elnolin.esales.ui.customer.model.data.sx
import cn.com.elnolin.esales.ui.customer.presenter.CustomerListPresenter
import cn.com.elnolin.esales.ui.customer.view.adapter.CustomerListAdapter
import cn.com.elnolin.esales.ui.customer.view.filtermore.EventListener
import cn.com.elnolin.esales.ui.customer.view.filtermore.MyEventBus

import com.newcoretech.ncbase.utils.dp2Px

import kotlinx.android.synthetic.main.activity_customer_list.*
import kotlinx.android.synthetic.main.alert_dialog.view.*

class CustomerListFragment : BaseFragment(), CustomerListContract.View, EventListener {



    override fun dismissLoading() {

    }

    override fun onLoadData(success: Boolean, errMsg: String, data: List<CustomerBean>?) {

        // The spinner is stopped for both success and failure, including the one started by
        // refresh().
        mRefreshLayout.isRefreshing = false
        if (success) {
            // Sets the type before adding rows, so the adapter renders them for the current tab
            // and origin.
            mAdapter.setType(mPresenter.cusType, from)
            if (mPresenter.page == 0) {
                mAdapter.clear()
            }
            // Only an empty first page shows the no-data page; a later one ends the paging.
            if (data.isNullOrEmpty() && mPresenter.page == 0) {
                loadingPage.noData()
            } else {
                loadingPage.dismiss()
            }
            // A short page means there are no more pages: 12 rows give hasMore false, while
            // exactly 20 leave load-more on, so the next scroll asks for page+1 even if that page
            // turns out empty.
            if ((data?.size ?: 0) < PAGE_SIZE) {
                swipeRecyclerView.loadMoreFinish(false, false)
            } else {
                swipeRecyclerView.loadMoreFinish(false, true)
            }

            mAdapter.addData(data ?: emptyList())

        } else {

            // A visible loading page means nothing is listed yet, so the error goes there with a
            // retry from page 0; otherwise rows are already shown and only a toast appears.
            if (loadingPage.visibility == View.VISIBLE) {
                loadingPage.fail(errMsg) {
                    mPresenter.page = 0
                    mPresenter.loadData(0, searchName)
                }
            } else {
                showToast(errMsg)
            }
        }

    }

    override fun showLoading(msg: String) {

    }

    override fun initView() {
        // A missing "from" key reads as 0, which equals FROM_MAIN_ACTIVITY.
        from = arguments?.getInt("from") ?: FROM_MAIN_ACTIVITY
        // The presenter gets the user id before the first loadData call at the end of this method.
        mPresenter.init(UserPrefrence.getUserInfo().userId)

        mAdapter = CustomerListAdapter(context!!)
        mRefreshLayout.setOnRefreshListener {
            mPresenter.page = 0
            mPresenter.loadData(0, searchName)
        }

        swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        swipeRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        swipeRecyclerView.useDefaultLoadMore()
        swipeRecyclerView.setLoadMoreListener(mLoadMoreListener)
        swipeRecyclerView.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(context!!, R.color.customer_bg), 4, dp2Px(10, context!!)))
        swipeRecyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            // Menu position 1 is the second item added by mSwipeMenuCreator (delete); position 0
            // only closes the menu.
            if (menuBridge.position == 1) {
                // The row index is kept in the presenter until the dialog's confirm button reads
                // it in buildDialog.
                mPresenter.deletePosition = position
                alertDialog.show()
            }
        }
        swipeRecyclerView.setOnItemClickListener { _, position ->
            if (from == FROM_MAIN_ACTIVITY) {
                // The detail screen's return reaches onActivityResult with CODE_REQUEST_DETAIL,
                // which reloads page 0.
                startActivityForResult(CustomerDetailActivity.newIntent(context!!, mAdapter.getData(position).id, mPresenter.cusType), CODE_REQUEST_DETAIL)
            } else {
                val bean = mAdapter.getData(position)
                // In selection mode the host activity's own intent is reused as the result,
                // carrying cusId, cusName and cusPhone.
                val intent = activity?.intent ?: Intent()
                intent.putExtra("cusId", bean.id)
                intent.putExtra("cusName", bean.name)
                intent.putExtra("cusPhone", bean.phoneNumber)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
        swipeRecyclerView.adapter = mAdapter
        mPresenter.loadData(0)
        mAdapter.onCallClick = onCallClick@{
            phoneNum = it

            // Only on the "all" tab does the auth entry "174" equal to 0 block calling; a missing
            // entry does not block.
            if (mPresenter.cusType == CustomerListPresenter.CUS_TYPE_OF_ALL) {
                val authCall = UserPrefrence.getUserInfo().auth["174"]
                if (authCall != null && authCall == 0) {
                    showToast(getString(R.string.no_permission_of_call))
                    return@onCallClick
                }
            }
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                showCallDialog()
            } else {
                // When permission is missing, the call resumes in onRequestPermissionsResult,
                // which reads the phoneNum stored above.
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), CODE_REQUEST_PERMISSION)
            }
        }

        mAdapter.onPicClickListener = {
            startActivity(PhotosGalleryActivity.newIntent(context!!, arrayListOf(it), 0))
        }
        loadingPage.setEmptyTip(getString(R.string.customer_empty), R.mipmap.icon_empty)
        // Switching to "my" clears the filters and shows the search row, but it keeps searchName,
        // so refresh() reloads with any active search.
        llICreate.setOnClickListener {
            tbLineLeft.visibility = View.VISIBLE
            tbLineRight.visibility = View.INVISIBLE
            mPresenter.cusType = CustomerListPresenter.CUS_TYPE_OF_MY
            setsxmull()
            tool_sorf.visibility=View.GONE
            llSearch.visibility=View.VISIBLE
            btnSearch.visibility=View.GONE
            swipeRecyclerView.setSwipeItemMenuEnabled(true)
            refresh()

        }
        llAll.setOnClickListener {
            tbLineLeft.visibility = View.INVISIBLE
            tbLineRight.visibility = View.VISIBLE
            mPresenter.cusType = CustomerListPresenter.CUS_TYPE_OF_ALL
            setsxmull()
            tool_sorf.visibility=View.VISIBLE
            llSearch.visibility=View.GONE
            // Elvis binds tighter than !=, so a missing "171" entry becomes 1 and enables the
            // swipe menu; only an explicit 0 disables it.
            swipeRecyclerView.setSwipeItemMenuEnabled(UserPrefrence.getUserInfo().auth["171"] ?: 1 != 0)
            // The search box is hidden on this tab, so its search no longer applies.
            searchName = null
            refresh()
        }
        addCus.setOnClickListener {

            startActivityForResult(CustomerCreateActivity.newIntent(context!!, null), REQUEST_CODE_CREATE_CUSTOMER)

        }
        // Clearing the text fires the search watcher, which drops an active search and refreshes;
        // criteria picked in filterActivity return through getMessage.
        filter_cus.setOnClickListener {
            llSearch.setVisibility(View.GONE)
            etSearch.setText("")
            val intent= Intent(this.context, filterActivity::class.java)
            this.startActivity(intent)
        }
        seachcus.setOnClickListener {
            etSearch.setText("")
            llSearch.visibility=View.VISIBLE
            btnSearch.visibility=View.VISIBLE
        }

        buildDialog()

        // Returning false lets the editor's default handling of the action continue after the
        // search has started.
        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                setsxmull()
                searchName = v.text.toString()
                mPresenter.page = 0
                mPresenter.loadData(0, searchName)
                context?.hideKeyboard(v)
            }
            false
        }
        etSearch.addTextChangedListener(CustomerListFragmentSearchWatcher())
        // Emptying the box here also ends an active search, via the watcher.
        btnSearch.setOnClickListener {

            etSearch.setText("")
            llSearch.visibility = View.GONE
        }



        // Any other value of from leaves these views as the layout defines them.
        if (from == FROM_MAIN_ACTIVITY) {
            indictor.visibility = View.VISIBLE
            ivBack.visibility = View.GONE
            addCus.visibility = View.VISIBLE
        } else if (from == FROM_SELECT_CUSTOMER) {
            indictor.visibility = View.GONE
            ivBack.visibility = View.VISIBLE
            addCus.visibility = View.GONE
        }

        ivBack.setOnClickListener { activity?.finish() }

    }
    // Assigned in initView; it must not be touched before that.
    private lateinit var mAdapter: CustomerListAdapter
    // First created by the init block when the fragment is constructed, before any view exists.
    private val mPresenter by lazy { CustomerListPresenter() }
    private var from = FROM_MAIN_ACTIVITY
    // Set by the adapter's call click and read by showCallDialog, possibly after a permission
    // round trip.
    private var phoneNum: String? = null
    // A single delete confirmation dialog, built once in buildDialog and shown again for each
    // delete.
    private lateinit var alertDialog: AlertDialog
    // The search the list shows; pull to refresh, load more and refresh() keep it.
    private var searchName: String? = null


    private fun buildDialog() {
        val view = View.inflate(context, R.layout.alert_dialog, null)
        alertDialog = AlertDialog.Builder(context!!)
                .setView(view)
                .create()

        view.btSure.setOnClickListener {
            // The result arrives in onDeleteResponse, which refreshes the list.
            mPresenter.deleteCustomer(mAdapter.getData(mPresenter.deletePosition).id)
            alertDialog.cancel()

        }
        view.btCancel.setOnClickListener {
            alertDialog.cancel()
        }
    }

    // Adds two right-side items, 45dp wide each: index 0 cancel, index 1 delete, matching the
    // position check in the item menu listener.
    private val mSwipeMenuCreator = SwipeMenuCreator { _, swipeRightMenu, _ ->
        run {
            swipeRightMenu.addMenuItem(SwipeMenuItem(context)
                    .setBackground(R.color.a2a2a2)
                    .setText(getString(R.string.cancel))
                    .setTextColor(Color.WHITE)
                    .setWidth(dp2Px(45, context!!))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))

            swipeRightMenu.addMenuItem(SwipeMenuItem(context)
                    .setBackground(R.color.f393939)
                    .setText(getString(R.string.delete))
                    .setTextColor(Color.WHITE)
                    .setWidth(dp2Px(45, context!!))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }


    private val mLoadMoreListener = SwipeRecyclerView.LoadMoreListener {
        // The pre-increment stores the new page before the request, so page 0 asks for page 1 and
        // onLoadData sees page 1, not 0, and appends.
        mPresenter.loadData(++mPresenter.page, searchName)
    }

    private fun showCallDialog() {
        // A null or blank number shows a toast and never reaches the dialog or the call intent.
        if (phoneNum == null || phoneNum!!.isBlank()) {
            showToast(getString(R.string.phone_num_error))
            return
        }
        AlertDialog.Builder(context!!)
                .setMessage(getString(R.string.sure_call))
                .setPositiveButton(R.string.sure) { _, _ ->
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:$phoneNum")
                    startActivity(intent)
                }.setNegativeButton(R.string.cancel, CallDialogCancelListener())
                .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CODE_REQUEST_PERMISSION) {
            // An interrupted request (no entries) or any entry that is not granted shows the
            // failure toast instead of the call dialog.
            if (grantResults.isEmpty() || grantResults.firstOrNull { it != PackageManager.PERMISSION_GRANTED } != null) {
                showToast(getString(R.string.get_permission_fail))
            } else {
                showCallDialog()
            }
        }
    }

    // Runs at construction, so the presenter and the bus listener are live before initView;
    // onDestroy undoes both.
    init {
        mPresenter.attachView(this)
        MyEventBus.getDefault().register(this)
    }

    companion object {

        /**
         * The row count compared in onLoadData to decide whether more pages may exist.
         */
        const val PAGE_SIZE = 20

        const val REQUEST_CODE_CREATE_CUSTOMER = 2
        /**
         * The three request codes tell apart the permission result, the detail return and the
         * create return.
         */
        const val CODE_REQUEST_PERMISSION = 0
        const val CODE_REQUEST_DETAIL = 1
        const val FROM_MAIN_ACTIVITY = 0
        const val FROM_SELECT_CUSTOMER = 1

        fun newInstance(): CustomerListFragment {
            return CustomerListFragment()
        }

    }

    override fun getLayoutId() = R.layout.activity_customer_list

    override fun lazyLoad() {

    }

    override fun onDestroy() {
        // Unregistering first stops getMessage from starting a load after the view is detached.
        MyEventBus.getDefault().unregister(this)
        mPresenter.detachView()
        super.onDestroy()
    }

    fun refresh() {
        // Shows the spinner even for programmatic reloads; onLoadData hides it.
        mRefreshLayout.isRefreshing = true
        mPresenter.page = 0

        mPresenter.loadData(mPresenter.page, searchName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Detail returns reload whatever the result code is, while creation reloads only on
        // RESULT_OK.
        if (requestCode == CODE_REQUEST_DETAIL) {
            mPresenter.page = 0
            mPresenter.loadData(0, searchName)
        } else if (requestCode == REQUEST_CODE_CREATE_CUSTOMER) {
            if (resultCode == Activity.RESULT_OK) {
                refresh()
            }
        }
    }

    override fun onDeleteResponse(success: Boolean, errMsg: String) {
        // Refreshes whether or not the delete succeeded; errMsg is not shown.
        refresh()
    }


    // Resets all filter criteria to their defaults.
        fun setsxmull() {
                // Only the presenter fields change here; each caller starts its own reload
                // afterwards.
                mPresenter.startt = "0"
                mPresenter.endt = "0"
                mPresenter.xsstr = "0"
                mPresenter.zt1 = "0"
                mPresenter.zt2 = "0"
                mPresenter.zt3 = "0"
                mPresenter.lever1 = "0"
                mPresenter.lever2 = "0"
                mPresenter.lever3 = "0"
        }
    // Applies the filter criteria posted on MyEventBus and reloads from the first page.
    override fun getMessage(message: sx) {
        mPresenter.startt = message.startt
        mPresenter.endt = message.endt
        mPresenter.xsstr = message.xsstr
        mPresenter.zt1 = message.zt1
        mPresenter.zt2 = message.zt2
        mPresenter.zt3 = message.zt3
        mPresenter.lever1 = message.lever1
        mPresenter.lever2 = message.lever2
        mPresenter.lever3 = message.lever3
        mPresenter.page=0
        mPresenter.loadData(mPresenter.page)
    }

    // Emptying the search box (cancel, the search button, the filter button) drops the search
    // shown and reloads the whole list.
    private inner class CustomerListFragmentSearchWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // The searchName check means emptying a box that was typed in but never searched
            // triggers no reload.
            if (s.isNullOrEmpty() && searchName != null) {
                searchName = null
                refresh()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private class CallDialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Only closes the dialog; no call intent is sent.
            dialog?.dismiss()
        }
    }



}
