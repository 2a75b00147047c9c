/*
 * Builds the home tab: a 16:9 image banner, permission-gated entry tiles, a search field and a QR
 * scanner. initView sizes and fills the banner, shows or hides the contract and card tiles from
 * the user's auth map, then calls initClick to wire the tiles to their screens. The fragment acts
 * as the banner adapter and loads each resource id in fillBannerItem. Scan results return through
 * onActivityResult, which reads a product id from the scanned text and opens its detail page.
 */
package cn.com.elnolin.esales.ui.home.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout

import cn.bingoogolapple.bgabanner.BGABanner
import cn.com.elnolin.baselibrary.base.BaseFragment
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.cards.view.CardManagerActivity
import cn.com.elnolin.esales.ui.cases.view.CaseHomeActivity
import cn.com.elnolin.esales.ui.classification.view.ProductionDetailActivity
import cn.com.elnolin.esales.ui.classification.view.ProductionSearchResultActivity
import cn.com.elnolin.esales.ui.contract.view.ContractListActivity
import cn.com.elnolin.esales.ui.customer.view.CustomerCreateActivity
import cn.com.elnolin.esales.ui.home.view.designer.DesignerListActivity
import cn.com.elnolin.esales.ui.main.MainActivity

import com.yzq.zxinglibrary.android.CaptureActivity

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(), BGABanner.Adapter<ImageView, Int> {

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView() {
        val params = banner.layoutParams as LinearLayout.LayoutParams
        // Height follows the screen width at a 9:16 ratio, so a 1080px wide screen gives 1080 *
        // 9.0 / 16 = 607.5, truncated to 607px.
        params.height = (getScreenWidth(context!!) * 9.0 / 16).toInt()
        banner.layoutParams = params

        banner.setAdapter(this)
        banner.setData(
            arrayListOf(
                R.mipmap.icon_home_banner_1,
                R.mipmap.icon_home_banner_2,
                R.mipmap.icon_home_banner_3,
                R.mipmap.icon_home_banner_4,
                R.mipmap.icon_home_banner_5
            ), emptyList()
        )

        // The tile shows only when the auth entry exists and equals 1. A missing key or any other
        // value sets GONE, so the tile takes no space.
        val contractAuth = UserPrefrence.getUserInfo().auth["182"]
        if (contractAuth != null && contractAuth == 1) {
            rlContract.visibility = View.VISIBLE
        } else {
            rlContract.visibility = View.GONE
        }

        val creditCardAuth = UserPrefrence.getUserInfo().auth["203"]
        if (creditCardAuth != null && creditCardAuth == 1) {
            rlCardManager.visibility = View.VISIBLE
        } else {
            rlCardManager.visibility = View.GONE
        }

        // initClick is reached only through this call, so the listeners are set once per initView.
        initClick()
    }

    private fun initClick() {
        llCreateCustomer.setOnClickListener {
            // Started through the host activity, so the result goes to the activity's
            // onActivityResult under its own request code rather than to this fragment.
            activity?.startActivityForResult(CustomerCreateActivity.newIntent(context!!, null), MainActivity.REQUEST_CODE_CREATE_CUSTOMER)
        }
        llBrandStory.setOnClickListener {
            startActivity(BrandStoryActivity.newIntent(context!!))
        }
        llDesigner.setOnClickListener {
            startActivity(DesignerListActivity.newIntent(context!!))
        }
        caseAnalysis.setOnClickListener {
            startActivity(CaseHomeActivity.newIntent(context!!))
        }
        ivNews.setOnClickListener {

        }

        ivScan.setOnClickListener {
            val intent = Intent(context, CaptureActivity::class.java)
            // Started from the fragment, so the result returns to this fragment's onActivityResult
            // with REQUEST_CODE_SCAN.
            startActivityForResult(intent, REQUEST_CODE_SCAN)
        }
        // Returns true for every action, so each keyboard action is consumed. Only the search
        // action starts a search, and blank input such as spaces shows a toast instead.
        tvSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = v.text.toString()
                if (keyword.isBlank()) {
                    showToast(this, getString(R.string.search_not_impty))
                } else {
                    startActivity(ProductionSearchResultActivity.newIntent(context!!, keyword))
                }
            }
            true
        }

        rlContract.setOnClickListener {
            startActivity(ContractListActivity.newIntent(context!!))
        }

        rlCardManager.setOnClickListener {
            startActivity(CardManagerActivity.newInstance(context!!))
        }
    }

    override fun lazyLoad() {
    }

    override fun fillBannerItem(
        banner: BGABanner?,
        itemView: ImageView?,
        model: Int?,
        position: Int
    ) {
        itemView?.tag = null
        // A null model falls back to the placeholder resource.
        GlideUtils.loadLocalImage(context!!, model ?: R.mipmap.icon_placeholder, itemView, R.mipmap.icon_placeholder)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val dataStr = data.getStringExtra("codedContent")
                // The scanned content carries the product id after "="
                val id = dataStr.split("=")
                // For "id=123" the parts are ["id", "123"], and 123 opens the detail page. For
                // "=5" the first part is blank, so the error toast shows.
                if (id.isNotEmpty() && !id[0].isBlank()) {
                    // Text without "=" yields one part, so id[1] throws and lands in the catch. A
                    // non-numeric id such as "id=abc" lands there too.
                    try {
                        startActivity(ProductionDetailActivity.newIntent(context!!, id[1].toLong(), ""))
                    } catch (e: Exception) {
                        showToast(this, getString(R.string.qr_code_error))
                    }
                } else {
                    showToast(this, getString(R.string.qr_code_error))
                }
            }
        }
        // The superclass call runs for every request code, including the scan.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val REQUEST_CODE_SCAN = 0
    }
}
