/*
 * Shows one product's details. The id and name from the launching intent go to the presenter,
 * which loads a ProductionDetailBean and hands it back through onGetProductionDetail. That
 * callback fills the banner, texts, price, designer card, attribute rows, PDF button and QR share
 * arguments, and stores the bean, name, series id and PDF link on the presenter so click handlers
 * can read them later. Sharing uses the Umeng share board: WeChat sends a mini-program card
 * directly, while moments goes through QRDialog. Both report back to the same shareListener, and
 * onNewIntent re-initialises the presenter and reloads for a new product.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.comm.PhotosGalleryActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.DownloadUtil
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.baselibrary.network.getEndpoint
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.baselibrary.utils.HasDigit
import cn.com.elnolin.baselibrary.widgets.AlignTextView
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.cases.view.QRDialog
import cn.com.elnolin.esales.ui.classification.contract.ProductionDetailContract
import cn.com.elnolin.esales.ui.classification.model.data.More
import cn.com.elnolin.esales.ui.classification.model.data.ProductionDetailBean
import cn.com.elnolin.esales.ui.classification.presenter.ProductionDetailPresenter
import cn.com.elnolin.esales.ui.classification.widget.ThreeGuaranteesBottomDialog
import cn.com.elnolin.esales.ui.home.view.designer.DesignerDetailActivity
import cn.com.elnolin.esales.ui.login.view.AuditActivity
import cn.com.elnolin.esales.ui.login.view.BindCompanyCodeActivity
import cn.com.elnolin.esales.utils.ShareBean
import cn.com.elnolin.esales.utils.WRKShareUtil

import com.newcoretech.ncbase.utils.dp2Px
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

import kotlinx.android.synthetic.main.activity_production_detail.*
import kotlinx.android.synthetic.main.item_production_more_info.view.*

import java.io.File

class ProductionDetailActivity : BaseActivity(), ProductionDetailContract.View, BGABanner.Adapter<ImageView, String> {
    private var mMoreInfoShow: Boolean = false
    /**
     * Built in initView from the share-success layout, and only shown by shareListener.onResult
     * after a share succeeds.
     */
    private var mAlertDialog: AlertDialog? = null
    /**
     * Created on the first tap of the three-guarantees row and reused on every later tap.
     */
    private val bottomDialog: ThreeGuaranteesBottomDialog by lazy {
        ThreeGuaranteesBottomDialog()
    }
    private val mPresenter by lazy {
        ProductionDetailPresenter()
    }

    /**
     * Runs during construction, before any lifecycle callback, so the presenter already has its
     * view when initView calls init and initData calls loadData.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * One dialog instance is reused, and its arguments are replaced after each successful load.
     */
    private val mQRDialog by lazy { QRDialog() }
    override fun getLayoutId(): Int {
        return R.layout.activity_production_detail
    }

    override fun initView() {
        btnBack.setOnClickListener {
            finish()
        }
        // The id is read from the "seriesId" extra, which newIntent fills with the product id; it
        // defaults to 0 when absent.
        mPresenter.init(intent.getLongExtra("seriesId", 0),intent.getStringExtra("name"))
        tvTitle.text = mPresenter.productionName?: getString(R.string.production_name)
        // Setting the banner height to the screen width makes it square, so a 1080 px wide screen
        // gives a 1080 px tall banner.
        var layoutParams = banner.layoutParams
        val width = getScreenWidth(this)
        layoutParams.height = width
        banner.layoutParams = layoutParams
        var shareView = LayoutInflater.from(this).inflate(R.layout.share_success_layout, null)
        shareView.measure(0, 0)
        mAlertDialog = AlertDialog.Builder(this)
                .setView(shareView)
                .create()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or missing extras fall back to 0 and an empty name; clicks are rebound and
        // the data reloaded for the new product.
        mPresenter.init(intent?.getLongExtra("seriesId", 0)?:0,intent?.getStringExtra("name")?: "")
        tvTitle.text = mPresenter.productionName?: getString(R.string.production_name)
        initClick()
        initData()
    }


    override fun initClick() {
        banner.measure(0, 0)
        // The banner's measured height is the scroll distance over which the toolbar fades in.
        val bigHeight = banner.measuredHeight
        toolbarView.alpha = 0f
        ivBack.alpha = 1f
        tvTitle.alpha = 1f
        scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (1 <= scrollY && bigHeight >= scrollY) {
                toolbarView.alpha = (scrollY + 0.0f) / bigHeight
                ivBack.alpha = 1f
                tvTitle.alpha = 1f
            }
        }
        rlDesignerContainer.setOnClickListener {
            // The designer must exist and have a non-blank name; the `!!` on the next line relies
            // on this check.
            if(mPresenter.productionBean?.designer != null && mPresenter.productionBean?.designer?.name != null && !mPresenter.productionBean?.designer?.name.isNullOrBlank()){
                startActivity(DesignerDetailActivity.newIntent(this,mPresenter.productionBean?.designer!!))
            }
        }

        llThreeGuaranteesPolicy.setOnClickListener {
            bottomDialog.show(supportFragmentManager,"bottomDialog")
        }
        flShare.setOnClickListener {
            share()
        }
        btnPdf.setOnClickListener {
            // Status 1 opens company-code binding, 2 and 3 open the audit screen with that status,
            // 4 opens the PDF, and any other value does nothing.
            when (UserPrefrence.getUserInfo().status) {
                1 -> startActivity(BindCompanyCodeActivity.newIntent(context!!))
                2 -> startActivity(AuditActivity.newIntent(context!!,2))
                3 -> startActivity(AuditActivity.newIntent(context!!,3))
                4 -> {
                    if (mPresenter.productPdf.isNullOrBlank()){
                        showToast(this,"暂时没有pdf")
                        return@setOnClickListener
                    }
                    openPdf()
                }
                else -> {
                }
            }

        }
        btnSeries.setOnClickListener {
            // -1 is what onGetProductionDetail stores when no series id came back, so the button
            // does nothing until a series is known.
            if (mPresenter.seriesId != -1L) {
                startActivity(SeriesListActivity.newIntent(context!!,mPresenter.seriesId))
            }
        }
    }

    private fun openPdf() {
        // The progress view is shown before the download and hidden on both outcomes; a null file
        // on success hides it without opening anything.
        progressView.visibility = View.VISIBLE
        progressView.show()
        // The URL is the endpoint plus the PDF path with the current productionId, saved as
        // "product.pdf".
        DownloadUtil.getInstance(this).download(getEndpoint() + "/api/getProductPdf?productId=${mPresenter.productionId}", "product.pdf", false, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadFinished(file: File?) {
                progressView.hide()
                file?.apply {
                    val uri = Uri.fromFile(this)
                    startMuPDFActivity(uri)
                }
            }

            override fun onDownloadError() {
                showToast(this@ProductionDetailActivity, "下载失败")
                progressView.hide()
            }

        })
    }

    fun startMuPDFActivityWithExampleFile() {
        val sdcard = Environment.getExternalStorageDirectory()
        val uri = Uri.fromFile(File(sdcard,"test.pdf"))
        startMuPDFActivity(uri)
    }

    fun startMuPDFActivity(documentUri:Uri) {
        // Opens PdfActivity with ACTION_VIEW on the given URI; FLAG_ACTIVITY_NEW_DOCUMENT lets it
        // appear as its own document entry in recents.
        val intent = Intent(this, PdfActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        intent.setData(documentUri)
        startActivity(intent)
    }

    /**
     * The direct WeChat share and QRDialog both report to this one listener, so success handling
     * is the same for both targets.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            // The QR dialog is dismissed here because moments sharing goes through it (a WeChat
            // share never showed it). The success dialog is then sized to 250×160 dp.
            if (mQRDialog.isAdded) mQRDialog.dismiss()
            mAlertDialog?.show()
            mAlertDialog?.window?.setLayout(dp2Px(250, this@ProductionDetailActivity), dp2Px(160, this@ProductionDetailActivity))
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            Log.e("UMENG", "onCancel")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onError(plat: SHARE_MEDIA?, t: Throwable?) {
            // When the throwable or its message is null, the toast text ends in "null".
            showMsgToast("分享失败：${t?.message}")
        }
    }

    private fun share() {
        // The mini-program object is built once, when the board opens, so it reflects the product
        // data loaded at that moment.
        val umMin = createMinProgramObject()
        val config = ShareBoardConfig()
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        config.setShareboardBackgroundColor(ContextCompat.getColor(this, R.color.white))
        config.setCancelButtonVisibility(true)  //显示取消按钮
        ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .setShareboardclickCallback(object : ShareBoardlistener {
                    // This callback replaces the board's default handling: moments opens the QR
                    // dialog with the shared listener, and WeChat starts a separate ShareAction
                    // carrying the mini-program card.
                    override fun onclick(snsPlatform: SnsPlatform?, share_media: SHARE_MEDIA?) {
                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            mQRDialog.setListener(shareListener)
                            mQRDialog.show(supportFragmentManager, "tag")
                        } else if (share_media == SHARE_MEDIA.WEIXIN) {
                            ShareAction(this@ProductionDetailActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .withMedia(umMin)
                                    .share()
                        }
                    }

                })
                .open(config)
    }

    private fun createMinProgramObject(): UMMin {
        // The thumbnail is the first product picture, or the app icon if there are none; title and
        // description are both the product name, and the page path carries productionId.
        val umMin = UMMin(WRKShareUtil.url)
        // 小程序消息封面图片
        if (!mPresenter.productionBean?.picList.isNullOrEmpty()) {
            umMin.setThumb(UMImage(this,mPresenter.productionBean?.picList?.get(0)))
        } else {
            umMin.setThumb(UMImage(this, R.drawable.icon_elnolin))
        }
        // 小程序消息title
        umMin.title = mPresenter.productionName
        // 小程序消息描述
        umMin.description = mPresenter.productionName
        // 小程序页面路径
        umMin.setPath("pages/pro_detail/pro_detail?productId=" + mPresenter.productionId)
        // 小程序原始id
        umMin.setUserName("gh_placeholder")
        return umMin
    }

    override fun initData() {
        mPresenter.loadData()
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }

    override fun onGetProductionDetail(success: Boolean, errMsg: String?, data: ProductionDetailBean?) {
        if (success) {
            loadingPage.dismiss()
            // One caption per picture, holding its index, so three pictures give "0", "1", "2".
            val tips = ArrayList<String>()
            data?.picList?.forEachIndexed({ index, _ ->
                tips.add(index.toString())
            })
            //填充轮播图片
            mPresenter.productionBean = data
            banner.setAdapter(this)
            banner.setPageChangeDuration(4000)
            banner.setData(data?.picList ?: emptyList<String>(), tips)
            tvProductionName.text = data?.name
            mPresenter.productionName =  data?.name
            tvDesc.text = data?.desc
            tvTitle.text = data?.name
            // 价格不带¥且含数字时按参考价格显示
            val price = data?.price
            // "1200" becomes "¥1200(参考价格)", while "¥1200" and a text with no digit are shown
            // unchanged.
            Price.text = if (price != null && !price.startsWith("¥") && HasDigit(price)) "¥" + price + "(参考价格)" else price
            // A missing bean or series id stores -1, which disables the series button's handler.
            mPresenter.seriesId = data?.seriesId ?: -1
            //填充设计师信息
            if (data?.designer != null && data.designer?.designerId != null && data.designer?.designerId != 0L) {
                if (!data.designer?.designerList.isNullOrEmpty()) {
                    GlideUtils.loadUrlImage(this, data.designer?.designerList!![0], ivDesignerPic, R.mipmap.icon_default_head)
                }
                tvDesignerName.text = data.designer?.name
                tvDesignerDesc.text = data.designer?.intro
                rlDesignerContainer.visibility = View.VISIBLE
            } else {
                rlDesignerContainer.visibility = View.GONE
            }
            mPresenter.productPdf = data?.productPdf
            //填充其他属性
            llMoreContainer.removeAllViews()
            // The description is always the first attribute row, with an empty value when desc is
            // null.
            addAttibute(More(getString(R.string.attri_desc), data?.desc ?: ""))
            data?.more?.forEach { addAttibute(it) }

            //填充分享内容
            if (mPresenter.productionBean != null) {
                mQRDialog.arguments = Bundle().apply {
                    // The ShareBean gets the id, the first picture or "", the name and the price
                    // twice, defaulting to "" the first time and "0" the second.
                    putParcelable("shareBean", ShareBean(mPresenter.productionId, if (mPresenter.productionBean?.picList.isNullOrEmpty()) "" else mPresenter.productionBean?.picList?.get(0) ?: "",
                            mPresenter.productionName ?: "", mPresenter.productionBean?.price ?: "", mPresenter.productionBean?.price ?: "0", QRDialog.QR_TYPE_PRODUCTION))
                }
            }

            // Only the styling changes here; the click handler still runs either way and does its
            // own blank check.
            if (mPresenter.productPdf.isNullOrBlank()) {
                btnPdf.setBackgroundResource(R.drawable.rectangular_btn_disable)
                iconPdf.setImageResource(R.mipmap.icon_pdf_disable)
                tvPdf.setTextColor(Color.parseColor("#8a8a8a"))
            } else {
                btnPdf.setBackgroundResource(R.drawable.rectangular_btn_selected)
                iconPdf.setImageResource(R.mipmap.icon_pdf)
                tvPdf.setTextColor(Color.WHITE)
            }
        } else {
            // The failure page shows errMsg, and its retry action calls initData to load again.
            loadingPage.fail(errMsg) {
                initData()
            }
        }
        //不管成功或者是失败
        isstop.visibility = View.GONE
        if (UserPrefrence.getUserInfo().status == 4) {
            Price.visibility = View.VISIBLE
            if (mPresenter.productionBean?.isstop == "1") {
                isstop.visibility = View.VISIBLE
            }
        } else {
            Price.visibility = View.GONE
        }

    }


    private fun addAttibute(attribute: More) {
        var itemView = LayoutInflater.from(this).inflate(R.layout.item_production_more_info, null)
        // Names longer than five characters are set as plain text after setFlag(0, 0); shorter
        // ones go through setAlingText.
        if (attribute.attr_name.length > 5) {
            itemView.findViewById<AlignTextView>(R.id.tvAttrName).setFlag(0, 0)
            itemView.tvAttrName.text = attribute.attr_name + ":"
        } else {
            itemView.tvAttrName.setAlingText(attribute.attr_name + ":")
        }
        itemView.tvAttrValue.text = attribute.attr_value
        llMoreContainer.addView(itemView)
    }

    companion object {
        /**
         * The product id is stored under the "seriesId" key, which initView and onNewIntent read
         * back.
         */
        fun newIntent(context: Context, productionId: Long,name:String): Intent {
            return Intent(context, ProductionDetailActivity::class.java).apply {
                putExtra("seriesId", productionId)
                putExtra("name",name)
            }
        }
    }

    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        // The gallery gets a copy of picList and opens at the tapped position; the `!!` relies on
        // the bean being stored before the banner data was set.
        itemView?.setOnClickListener {
            val list = ArrayList<String>(mPresenter.productionBean?.picList!!)
            startActivity(PhotosGalleryActivity.newIntent(this@ProductionDetailActivity, list,position))
        }
        GlideUtils.loadUrlImage(this, model, itemView, R.mipmap.icon_production_banner_bg)
    }

    override fun onDestroy() {
        // The presenter is detached before super.onDestroy, so it drops the view before the
        // activity is torn down.
        mPresenter.detachView()
        super.onDestroy()
    }

    private fun hideMoreInfoAnimate() {

    }

    private fun showMoreInfoAnimate() {

    }
}
