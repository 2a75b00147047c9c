/*
 * Shows one tab of cards, either unused coupons or use records, chosen by the card type in the
 * fragment arguments. The presenter is attached when the fragment is constructed and detached in
 * onDestroy. Lazy load and pull-to-refresh request page 0, and load-more requests the page number
 * the list supplies. Each page comes back through onRequestResponse, which clears the adapter on
 * page 0, adds the rows and stops paging on a short page. Tapping an item opens CardUseActivity
 * for a result, and any return from it reloads the list.
 */
package cn.com.elnolin.esales.ui.cards.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.cards.contract.CardContract
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean
import cn.com.elnolin.esales.ui.cards.presenter.CardPresenter
import cn.com.elnolin.esales.ui.cards.view.adapter.CardListAdapter
import kotlinx.android.synthetic.main.fragment_contract_list.*

class CardListFragment : BaseFragment(),CardContract.View {


    private val mPresenter : CardPresenter by lazy { CardPresenter() }

    // Stays 0, the unused-coupon type, unless the arguments carry a type.
    private var cardType : Int = 0

    companion object {
        private const val DETAIL_CONTRACT  = 0
        const val ARGUMENT_KEY_CARD_TYPE = "cardType"
        const val CARD_TYPE_OF_NOT_USE = 0
        const val CARD_TYPE_OF_USE_RECORD = 1
        /**
         * Used only by the scan path in CardManagerActivity; CardPresenter requests nothing for
         * this type.
         */
        const val CARD_TYPE_OF_WECHAT = 2
        fun newInstance() = CardListFragment()
    }

    private lateinit var mAdapter : CardListAdapter

    override fun getLayoutId(): Int = R.layout.fragment_contract_list

    override fun initView() {
        // Bundle.getInt gives 0 when the key is absent, so missing arguments also select the
        // unused list.
        cardType = arguments?.getInt(ARGUMENT_KEY_CARD_TYPE) ?: 0
        // Throws if the fragment is not attached when initView runs.
        val context = context!!
        mAdapter = CardListAdapter(context,cardType)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(mAdapter)
        recyclerView.setOnRefresh {
            loadData(0)
        }.setOnLoadData {
            loadData(it)
        }
        loadingPage.setEmptyTip(context.getString(R.string.support_recycler_data_empty),R.drawable.icon_no_data)
        // The clicked item is passed along with an empty code string, unlike the scan path, which
        // passes a code and no item.
        mAdapter.onItemClickListener = {
            startActivityForResult(CardUseActivity.newIntent(context,it,cardType,""), DETAIL_CONTRACT)
        }

    }

    override fun lazyLoad() {
        loadData(0)
    }

    override fun loadData(page: Int) {
        mPresenter.getCardList(page,cardType)
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {
    }

    override fun onRequestResponse(success: Boolean, msg: String, data: List<CardItemBean>?) {
        if (success) {
            // A null or empty page ends paging and skips the adapter update. Only an empty first
            // page shows the no-data state.
            if (data.isNullOrEmpty()) {
                if (recyclerView.page == 0) {
                    loadingPage.visibility = View.VISIBLE
                    loadingPage.noData()
                }
                recyclerView.endRefreshingWithNoMoreData()
                return
            }
            loadingPage?.dismiss()
            if (recyclerView.page == 0)
                mAdapter.clear()
            // For example, a full page of 20 leaves load-more enabled, while a page of 7 marks the
            // end.
            if (data.size < CardPresenter.PAGE_SIZE) {
                recyclerView.endRefreshingWithNoMoreData()
            } else {
                recyclerView.endRefreshing()
            }
            mAdapter.setData(data)
        } else {
            // On failure the spinner stops and the loading page offers a retry that reloads page
            // 0.
            recyclerView.endRefreshing()
            loadingPage.fail(msg) {
                loadData(0)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from page 0 whatever the request code or result, including a cancelled detail
        // screen; the list's page and its no-more-data mark start again with it.
        recyclerView.beginRefreshing()
        loadData(0)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }



    // Runs at construction, before initView or lazyLoad, so the presenter has its view before the
    // first request.
    init {
        mPresenter.attachView(this)
    }

}
