/*
 * Shows one case passed in by intent: it reads the parcelable CaseBean, fills the header texts and
 * cover image, builds a ShareBean for the QR dialog, and lists the case's pictures and its
 * productions. The productions list pages through CaseDetailPresenter. initData asks for the first
 * page, reaching the end of the outer scroll view asks for the next while hasMore is set, and
 * onGetProductionDetail uses the returned page size to decide whether more remain. Sharing opens a
 * Umeng board with two WeChat targets, and shareListener closes the QR dialog and reports the
 * outcome of either path.
 */
package cn.com.elnolin.esales.ui.cases.view

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.comm.PhotosGalleryActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.baselibrary.widgets.CustomScrollView
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.cases.contract.CaseDetailContract
import cn.com.elnolin.esales.ui.cases.model.data.CaseBean
import cn.com.elnolin.esales.ui.cases.presenter.CaseDetailPresenter
import cn.com.elnolin.esales.ui.cases.view.adapter.CasePicAdapter
import cn.com.elnolin.esales.ui.cases.view.adapter.ProductionsAdapter
import cn.com.elnolin.esales.ui.classification.model.data.ProductionBean
import cn.com.elnolin.esales.ui.classification.view.ProductionDetailActivity
import cn.com.elnolin.esales.utils.ShareBean
import cn.com.elnolin.esales.utils.WRKShareUtil

import com.newcoretech.ncbase.utils.dp2Px
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.utils.ShareBoardlistener

import kotlinx.android.synthetic.main.activity_case_detail.*

class CaseDetailActivity : BaseActivity(), CaseDetailContract.View, BGABanner.Adapter<ImageView, String> {

    // Lazy, so the presenter is created on first use, which the init block below forces while the
    // activity is being constructed.
    private val mPresenter: CaseDetailPresenter by lazy { CaseDetailPresenter() }
    private val mQRDialog: QRDialog by lazy { QRDialog() }
    // Assigned in initView and read in initClick, so initView has to run first.
    private lateinit var mAdapter: ProductionsAdapter
    // Assigned only when a case bean arrives; the share button rewrites its imgUrl before each
    // share.
    private lateinit var shareBean: ShareBean
    // Built once in initView and shown by shareListener.onResult after a successful share.
    private var mAlertDialog: AlertDialog? = null

    // Attaches this view before any lifecycle callback so presenter replies have a target;
    // onDestroy detaches it.
    init {
        mPresenter.attachView(this)
    }

    companion object {
        const val ARGS_CASE = "case"
        /**
         * The case travels as a Parcelable extra under ARGS_CASE, which initView reads back.
         */
        fun newIntent(context: Context, case: CaseBean): Intent {
            val intent = Intent(context, CaseDetailActivity::class.java)
            intent.putExtra(ARGS_CASE, case)
            return intent
        }
    }

    override fun getLayoutId() = R.layout.activity_case_detail

    override fun initView() {
        // With no extra this is null, the apply block is skipped, and init receives caseId 0.
        mPresenter.caseBean = intent.getParcelableExtra(ARGS_CASE)
        mPresenter.caseBean?.apply {
            val bundle = Bundle()
            // The first picture becomes the share image; a null or empty list gives an empty
            // string.
            val imgUrl = if (!mPresenter.caseBean?.picList.isNullOrEmpty()) {
                mPresenter.caseBean?.picList?.get(0)
            } else {
                ""
            }
            // Every null field falls back to 0L or an empty string, and QR_TYPE_CASE tells the
            // dialog what kind of item it carries.
            shareBean = ShareBean(
                    mPresenter.caseBean?.caseId ?: 0L,
                    imgUrl ?: "",
                    mPresenter.caseBean?.name ?: "",
                    mPresenter.caseBean?.intro ?: "",
                    "0",
                    QRDialog.QR_TYPE_CASE,
                    mPresenter.caseBean?.space ?: "",
                    mPresenter.caseBean?.effect_date ?: "",
                    mPresenter.caseBean?.style ?: "")
            bundle.putParcelable("shareBean", shareBean)
            // QRDialog gets the bean through its arguments under the key "shareBean", set here
            // before it can ever be shown.
            mQRDialog.arguments = bundle
        }
        // Hands the case id to the presenter before initData calls loadData.
        mPresenter.init(mPresenter.caseBean?.caseId ?: 0L)
        // The comparison with true is needed because isNotEmpty on a null list yields null, which
        // then falls to the placeholder.
        if (mPresenter.caseBean?.picList?.isNotEmpty() == true) {
            GlideUtils.loadUrlImage(context, mPresenter.caseBean?.picList?.get(0), banner, R.drawable.icon_case_placeholder)
        } else {
            banner.setImageResource(R.drawable.icon_case_placeholder)
        }
        tvCaseName.text = mPresenter.caseBean?.name

        tvDesc.text = mPresenter.caseBean?.intro

        val display = windowManager.defaultDisplay
        val point = Point()
        display.getMetrics(DisplayMetrics())
        display.getSize(point)

        tvDesc.text = mPresenter.caseBean?.intro
        tvSource.text = mPresenter.caseBean?.source
        tvBuildInfo.text = mPresenter.caseBean?.houseInfo
        tvTitle.text = mPresenter.caseBean?.name
        tvSpace.text = mPresenter.caseBean?.space
        tvDate.text = mPresenter.caseBean?.effect_date
        tvStyle.text = mPresenter.caseBean?.style

        mAdapter = ProductionsAdapter(this)
        // Vertical scrolling is off so the list lays out at full height inside scrollView, whose
        // end-of-scroll event drives paging.
        val layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically() = false
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusable = false
        scrollView.mOnScrollChangeListener = object : CustomScrollView.OnScrollChangeListener {
            override fun onScrollToEnd() {
                // This is the only place a later page is requested. hasMore is cleared until the
                // reply, so the page is asked for once; onGetProductionDetail sets it and pageNum.
                if (mPresenter.hasMore) {
                    mPresenter.hasMore = false
                    mPresenter.loadData()
                }
            }

            override fun onScrollToStart() {

            }
        }

        // Inflated without a parent; measure(0, 0) passes unspecified specs.
        val customLayout = LayoutInflater.from(this).inflate(R.layout.share_success_layout, null)
        customLayout.measure(0, 0)
        mAlertDialog = AlertDialog.Builder(this)
                .setView(customLayout)
                .create()

        val manager = object : LinearLayoutManager(this) {
            override fun canScrollVertically() = false
        }
        picRecyclerView.layoutManager = manager
        // The rows come from picSizeList, or an empty list when the case has none.
        val adapter = CasePicAdapter(this, mPresenter.caseBean?.picSizeList ?: mutableListOf())
        // Opens the gallery with the whole picList and the index the adapter reports for the
        // tapped row.
        adapter.onItemClickListener = {
            startActivity(PhotosGalleryActivity.newIntent(this, mPresenter.caseBean?.picList as ArrayList<String>, it))
        }
        picRecyclerView.adapter = adapter
    }

    override fun initClick() {
        flBack.setOnClickListener { finish() }

        mAdapter.onItemClickListener = { productionId, name ->
            startActivity(ProductionDetailActivity.newIntent(context!!, productionId, name))
        }

        // Refreshes the share image from the first picture; with no pictures the previous value
        // stays.
        flShare.setOnClickListener {
            if (!mPresenter.caseBean?.picList.isNullOrEmpty()) {
                shareBean.imgUrl = mPresenter.caseBean?.picList?.get(0) ?: ""
            }
            share()
        }
    }

    private fun share() {
        // Built before the board opens, so the chat target always shares this card.
        val umMin = createMinProgramObject()

        val config = ShareBoardConfig()
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white))
        config.setCancelButtonVisibility(true)

        // Only the two WeChat targets appear; shareListener serves both the board and the direct
        // share below.
        ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .setShareboardclickCallback(ShareBoardlistener { snsPlatform, share_media ->
                    when (share_media) {
                        // The moment-circle target goes through QRDialog, which is given
                        // shareListener so its outcome comes back here.
                        SHARE_MEDIA.WEIXIN_CIRCLE -> {
                            mQRDialog.setListener(shareListener)
                            mQRDialog.show(supportFragmentManager, "tag")
                        }
                        // The chat target sends the mini-program card straight away without the
                        // dialog.
                        SHARE_MEDIA.WEIXIN -> {
                            ShareAction(this@CaseDetailActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .withMedia(umMin)
                                    .share()
                        }
                        else -> {}
                    }
                })
                .open(config)
    }

    // Every outcome dismisses the QR dialog when it is open; a WeChat share never opened it.
    private val shareListener = object : UMShareListener {
        // The success dialog is shown first and then sized to 250 by 160 dp, converted to pixels
        // by dp2Px.
        override fun onResult(p0: SHARE_MEDIA?) {
            if (mQRDialog.isAdded) mQRDialog.dismiss()
            mAlertDialog?.apply {
                show()
            }
            mAlertDialog?.window?.apply {
                setLayout(dp2Px(250, this@CaseDetailActivity), dp2Px(160, this@CaseDetailActivity))
            }
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            if (mQRDialog.isAdded) mQRDialog.dismiss()
        }

        // The toast text embeds the throwable's message; a null throwable prints as "null" in the
        // template.
        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            if (mQRDialog.isAdded) mQRDialog.dismiss()
            showMsgToast("分享失败：${p1?.message}")
        }

        override fun onStart(p0: SHARE_MEDIA?) {
        }
    }

    // Requests the first page; later pages come only from onScrollToEnd.
    override fun initData() {
        mPresenter.loadData()
    }

    override fun onGetProductionDetail(success: Boolean, errMsg: String, data: List<ProductionBean>?) {
        if (success) {
            // A full page means more may exist: if PAGE_SIZE were 10, ten items advance pageNum
            // and allow another request, while seven stop paging. When the last page is exactly
            // full, the next reply is empty and ends paging without adding rows.
            if (data?.size == CaseDetailPresenter.PAGE_SIZE) {
                mPresenter.hasMore = true
                mPresenter.pageNum += 1
                tvBottom.text = getString(R.string.load_more)
            } else {
                mPresenter.hasMore = false
                tvBottom.text = getString(R.string.france_style)
            }
            // Rows are appended, so pages accumulate in order of arrival.
            mAdapter.addData(data ?: listOf())
        } else {
            // A later scroll to the end asks for the same page again.
            mPresenter.hasMore = true
            showToast(errMsg)
        }
    }

    // Detaches before the base teardown so no presenter reply reaches a destroyed view.
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * 创建小程序分享对象
     */
    private fun createMinProgramObject(): UMMin {
        // The link, title and text come from WRKShareUtil; only the thumbnail and path depend on
        // the case.
        val webpageUrl = WRKShareUtil.url
        val umMin = UMMin(webpageUrl)
        if (!mPresenter.caseBean?.picList.isNullOrEmpty()) {
            umMin.setThumb(UMImage(this, mPresenter.caseBean?.picList?.get(0)))
        } else {
            umMin.setThumb(UMImage(this, R.drawable.icon_elnolin))
        }
        umMin.title = WRKShareUtil.title
        umMin.description = WRKShareUtil.text
        // The mini-program page receives the case id as a query parameter; a null bean puts "null"
        // there.
        umMin.path = "pages/case_detail/case_detail?caseId=" + mPresenter.caseBean?.caseId
        umMin.userName = "gh_placeholder" //微信原始标识
        return umMin
    }

    // Banner binding: a blank URL shows the placeholder, while a null model passes to Glide
    // because the safe call yields null rather than true.
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        if (model?.isBlank() == true) {
            itemView?.setImageResource(R.drawable.icon_case_placeholder)
        } else {
            GlideUtils.loadUrlImage(this, model, itemView, R.drawable.icon_case_placeholder)
        }
    }

    // Left empty, so no loading indicator appears while pages load.
    override fun showLoading(msg: String) {

    }

    // Empty, matching showLoading.
    override fun dismissLoading() {

    }

    // Forwards results to UMShareAPI so that returns from the share app reach shareListener.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /** 回调结果给友盟  */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
