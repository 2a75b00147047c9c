/*
 * Loads one stock item's details, shows them in an editable form, and on save returns the edited
 * item as JSON to the screen that started this one. newIntent passes a stock id, initView hands it
 * to the presenter, and initData asks the presenter to load the item, which comes back through
 * onRequestResponse. The presenter's current goods info is the shared state. refreshUi stores the
 * loaded item there, the picture results add picUrl to it, and saveData writes the form fields
 * into it before serializing it. The count buttons work only on the count field and read the stock
 * count from that stored object.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.contract.ContractEditGoods
import cn.com.elnolin.esales.ui.contract.model.bean.GoodsDetailInfo
import cn.com.elnolin.esales.ui.contract.presenter.ContractEditGoodsPresenter
import cn.com.elnolin.esales.ui.customer.PicSelectView
import com.google.gson.Gson
import kotlin.collections.listOf

class ActivityEditGoods : BaseActivity(), ContractEditGoods.View {

    companion object {
        /**
         * Builds the launching intent. initView reads the extra back, so both sides must use the
         * key "stockId".
         */
        fun newIntent(context: Context, stockId: Long): Intent {
            val intent = Intent(context, ActivityEditGoods::class.java)
            intent.putExtra("stockId", stockId)
            return intent
        }
    }

    private val mPresenter: ContractEditGoodsPresenter by lazy {
        ContractEditGoodsPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_goods
    }

    /**
     * Runs at construction, before onCreate, so the lazy presenter is created and attached before
     * any lifecycle callback. onDestroy pairs this with detachView.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // A missing extra gives 0, and that 0 is handed to the presenter as the stock id.
        mPresenter.stockId = intent?.getLongExtra("stockId", 0L) ?: 0L
    }

    override fun initClick() {

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        val selectPic = findViewById<PicSelectView>(R.id.selectPic)
        // A click does nothing unless the permission check passes, and button ids other than
        // camera and album are ignored.
        selectPic.initDialog(this, View.OnClickListener { v ->
            if (PicSelectView.checkPermission(this)) {
                when (v?.id) {
                    PicSelectView.ID_BTN_CAMERA ->
                        //打开相机
                        openCamera()
                    PicSelectView.ID_BTN_ALBUM ->
                        //从相册选择
                        selectFromAlbum()
                    else -> {
                    }
                }
            }

        })

        findViewById<ImageView>(R.id.btnMinus).setOnClickListener {
            // Empty or non-numeric text counts as 0, and the value never drops below 0, so "0"
            // stays "0" and "abc" is left untouched.
            var count = findViewById<EditText>(R.id.etGoodsCount).text.toString().toIntOrNull() ?: 0
            if (count > 0) {
                findViewById<EditText>(R.id.etGoodsCount).setText((count-1).toString())
            }
        }

        findViewById<ImageView>(R.id.btnPlus).setOnClickListener {
            val count = findViewById<EditText>(R.id.etGoodsCount).text.toString().toIntOrNull() ?: 0
            // Before any goods info is loaded there is no cap, so the count just increments.
            if (mPresenter.getCurrentGoodsInfo()!=null){
                // capped at the available stock count
                if(count+1 >= mPresenter.getCurrentGoodsInfo()?.count?:0){
                    findViewById<EditText>(R.id.etGoodsCount).setText((mPresenter.getCurrentGoodsInfo()?.count?:0).toString())
                    return@setOnClickListener
                }
            }
            findViewById<EditText>(R.id.etGoodsCount).setText((count+1).toString())
        }

    }

    override fun initData() {
        // Only starts the request. The result arrives later in onRequestResponse.
        this.mPresenter.getGoodsInfo()
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {

    }

    /**
     * On success the form is filled. On failure the message is shown as a toast, or an empty toast
     * if the presenter sent none.
     */
    override fun onRequestResponse(success: Boolean, msg: String?, data: GoodsDetailInfo?) {
        if (success) {
            refreshUi(data)
        } else {
            showToast(this, msg ?: "")
        }
    }

    private fun refreshUi(data: GoodsDetailInfo?) {
        if (data != null) {
            // Copies useCount into count before storing the item, so the quantity shown and the
            // plus button's cap both come from useCount.
            data.count = data.useCount
            mPresenter.setGoodsInfo(data)
            findViewById<EditText>(R.id.etSeriesName).setText(data.seriesName ?: "")
            findViewById<EditText>(R.id.etChineseName).setText(data.categoryName)
            findViewById<EditText>(R.id.etGoodsCode).setText(data.encoding)
            findViewById<EditText>(R.id.etIdentificationNum).setText(data.identificationNumber)
            findViewById<EditText>(R.id.etCompanyNum).setText(data.factoryCode)
            findViewById<RadioGroup>(R.id.rgSpecialOffer).check(if (data.isDiscount) R.id.rbtHasSpecialOffer else R.id.rbtNotHasSpecialOffer)
            findViewById<EditText>(R.id.etGoodsPrice).setText(data.price?.toString() ?: "")
            findViewById<EditText>(R.id.etGoodsCount).setText(data.count.toString())
            // The description is set only when it is non-empty. Otherwise the field keeps whatever
            // it already holds.
            if (data.desc?.length ?: 0 > 0) {
                findViewById<EditText>(R.id.etDesc).setText(data.desc)
            }
            val pic = findViewById<PicSelectView>(R.id.selectPic)
            // A missing picUrl still passes a one-element list that holds an empty string.
            pic.setPics(listOf(data.picUrl ?: ""))

            findViewById<EditText>(R.id.etSizeL).setText(data.productLength)
            findViewById<EditText>(R.id.etSizeH).setText(data.productHeight)
            findViewById<EditText>(R.id.etSizeP).setText(data.productPly)
        }
    }

    /**
     * Checks each required field (series name, Chinese name, price, all three sizes, count) in
     * order and writes the fields into the presenter's object as it goes. The first empty required
     * field shows a toast and returns, but any fields already written stay in the object.
     */
    private fun saveData() {

        if (mPresenter.getCurrentGoodsInfo() == null) {
            // Lets a save go ahead even if loading never succeeded, so the null-checked writes
            // below have an object to write into.
            mPresenter.setGoodsInfo(GoodsDetailInfo())
        }

        var seriesName = findViewById<EditText>(R.id.etSeriesName).text.toString()
        if (seriesName.isEmpty()) {
            showToast(this, getString(R.string.not_empty, getString(R.string.title_series_name)))
            return
        }
        mPresenter.getCurrentGoodsInfo()?.seriesName = seriesName

        var categoryName = findViewById<EditText>(R.id.etChineseName).text.toString()
        if (categoryName.isEmpty()) {
            showToast(this, getString(R.string.not_empty, getString(R.string.title_chinese_name)))
            return
        }
        mPresenter.getCurrentGoodsInfo()?.categoryName = categoryName

        mPresenter.getCurrentGoodsInfo()?.encoding = findViewById<EditText>(R.id.etGoodsCode).text.toString()
        mPresenter.getCurrentGoodsInfo()?.identificationNumber = findViewById<EditText>(R.id.etIdentificationNum).text.toString()
        mPresenter.getCurrentGoodsInfo()?.factoryCode = findViewById<EditText>(R.id.etCompanyNum).text.toString()
        mPresenter.getCurrentGoodsInfo()?.isDiscount = findViewById<RadioButton>(R.id.rbtHasSpecialOffer).isChecked


        var price = findViewById<EditText>(R.id.etGoodsPrice).text.toString()
        if (price.isEmpty()) {
            showToast(this, getString(R.string.not_empty, getString(R.string.title_goods_price)))
            return
        }
        mPresenter.getCurrentGoodsInfo()?.price = price.toDouble()


        var sizeL = findViewById<EditText>(R.id.etSizeL).text.toString()
        var sizeH = findViewById<EditText>(R.id.etSizeH).text.toString()
        var sizeP = findViewById<EditText>(R.id.etSizeP).text.toString()
        if (sizeL.isEmpty() || sizeH.isEmpty() || sizeP.isEmpty()) {
            showToast(this, getString(R.string.not_empty, getString(R.string.title_goods_size)))
            return
        }
        mPresenter.getCurrentGoodsInfo()?.productLength = sizeL
        mPresenter.getCurrentGoodsInfo()?.productHeight = sizeH
        mPresenter.getCurrentGoodsInfo()?.productPly = sizeP

        var count = findViewById<EditText>(R.id.etGoodsCount).text.toString()
        if (count.isEmpty()) {
            showToast(this, getString(R.string.not_empty, getString(R.string.title_goods_count)))
            return
        }
        mPresenter.getCurrentGoodsInfo()?.count = count.toInt()
        mPresenter.getCurrentGoodsInfo()?.desc = findViewById<EditText>(R.id.etDesc).text.toString()


        // Serializes the whole object with Gson, puts it on this activity's own intent under
        // "goodsInfo", and returns that intent to the caller with RESULT_OK.
        var json = Gson().toJson(mPresenter.getCurrentGoodsInfo())
        Log.e("aaaa", json)
        intent.putExtra("goodsInfo", json)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    private fun selectFromAlbum() {
        //激活相册
        val targetIntent = PicSelectView.newAlbumIntent()
        startActivityForResult(targetIntent, PicSelectView.REQUEST_PICK_IMAGE)
    }

    private fun openCamera() {
        //激活相机
        val targetIntent = PicSelectView.createCameraIntent(context!!)
        startActivityForResult(targetIntent, PicSelectView.REQUEST_CAPTURE)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The save item from menu_save runs validation. If a check fails, the screen stays open.
        if (item?.itemId == R.id.save) {
            saveData()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick leaves both the form and the stored info unchanged.
        if (resultCode != Activity.RESULT_OK) return
        // Makes sure there is an object to hold picUrl when a picture comes back before the goods
        // info has loaded.
        if (mPresenter.getCurrentGoodsInfo() == null) {
            mPresenter.setGoodsInfo(GoodsDetailInfo())
        }
        // 1: album, 2: camera, 3: crop
        when (requestCode) {
            PicSelectView.REQUEST_PICK_IMAGE -> if (data != null) {
                PicSelectView.handleImage(data, this, this@ActivityEditGoods)
                findViewById<PicSelectView>(R.id.selectPic).dismissDialog()
            }
            PicSelectView.REQUEST_CAPTURE -> {
                // A camera shot is not shown directly. It is sent to cropping, and the cropped
                // result arrives as REQUEST_PICTURE_CUT.
                PicSelectView.cropPhoto(this)
                findViewById<PicSelectView>(R.id.selectPic).dismissDialog()
            }
            PicSelectView.REQUEST_PICTURE_CUT -> {
                // Only the crop branch records a picture path on the goods info. The album branch
                // hands its data to PicSelectView.handleImage.
                mPresenter.getCurrentGoodsInfo()?.picUrl = PicSelectView.headerPath
                findViewById<PicSelectView>(R.id.selectPic).setPics(listOf(PicSelectView.decodeBitmap()))
                findViewById<ImageView>(R.id.ivSeriesName).setImageBitmap(PicSelectView.decodeBitmap())
            }
        }
    }

    override fun onDestroy() {
        // Detaches the view attached in init before the base class tears down.
        mPresenter.detachView()
        super.onDestroy()
    }
}
