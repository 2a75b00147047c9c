/*
 * Shows one coupon card and lets the user verify it against a customer code entered on screen.
 * initView reads the card and its type from the intent extras. For the WeChat type it asks the
 * presenter for the card detail, which comes back through onCardDetailResponse; for other types it
 * fills the labels straight from the passed bean. Verifying goes from the button to a confirmation
 * dialog and then to presenter.verification, whose result arrives in onCheckResponse. That
 * callback switches between the pending and completed layouts. The presenter is attached at
 * construction and detached in onDestroy.
 */
package cn.com.elnolin.esales.ui.cards.view

import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.cards.contract.UseCardContract
import cn.com.elnolin.esales.ui.cards.model.bean.CardItemBean
import cn.com.elnolin.esales.ui.cards.model.bean.VrificationCardResponse
import cn.com.elnolin.esales.ui.cards.presenter.CardUsePresenter

import com.newcoretech.ncbase.utils.dp2Px

import kotlinx.android.synthetic.main.activity_card_use_activity.*

class CardUseActivity : BaseActivity(), UseCardContract.View {


    private val mPresenter by lazy {
        CardUsePresenter()
    }

    // Runs during construction, before initView, so the presenter already holds this view when
    // getCardDetail may call back.
    init {
        mPresenter.attachView(this)
    }

    // Inflated once on first access, so the dialog and the btSure and btCancel listeners all share
    // the same instance.
    private val dialogView by lazy { View.inflate(this, R.layout.card_use_dialog, null) }

    // Stays null until the intent or a successful detail response supplies it; while it is null,
    // btSure does nothing.
    private var cardItemBean: CardItemBean? = null

    private var useDialog: AlertDialog? = null

    override fun initView() {

        //设置toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { v -> finish() }


        // Sets the height as a fixed fraction of the screen width less 25dp on each side. For
        // example, a 1080px width at 3x density gives (1080 - 150) * 0.3015… ≈ 280px.
        val height = ((getScreenWidth(this) - dp2Px(25, this) * 2) * 0.30153846153846153)
        clCardTopContainer.layoutParams.height = height.toInt()

        //获取intent携带的卡券详细信息与类型

        cardItemBean = intent?.getParcelableExtra<CardItemBean>("cardBean")

        // A missing extra reads as 0.
        val cardType = intent.getIntExtra("cardType", 0)

        when (cardType) {

            // The bean from the intent is not used on this path; the labels are only filled when
            // onCardDetailResponse succeeds.
            CardListFragment.CARD_TYPE_OF_WECHAT -> {
                val cardCode = intent.getStringExtra("cardCode")
                //需要调用接口获取卡券详情
                mPresenter.getCardDetail(cardCode)
            }

            else -> {
                // With no bean, no labels are filled and the layouts keep their inflated
                // visibility.
                if (cardItemBean != null) {

                    // Any type other than not-used is shown as already verified.
                    if (cardType == CardListFragment.CARD_TYPE_OF_NOT_USE) {
                        //显示未核销布局
                        clCheckCompleted.visibility = View.GONE
                        clNeedCheck.visibility = View.VISIBLE
                        //显示输入框
                        etCusCode.visibility = View.VISIBLE
                        //在此处获取信息填充进去
                        tvUseRule.setText(cardItemBean?.useRule)
                        tvUseRange.setText(cardItemBean?.useScope)
                        tvUseDate.setText(cardItemBean?.useExpire)
                    } else {
                        clCheckCompleted.visibility = View.VISIBLE
                        clNeedCheck.visibility = View.GONE
                        //隐藏输入框
                        etCusCode.visibility = View.GONE

                        //在此处获取信息填充进去
                        tvCusNumber.setText(cardItemBean?.memberCode)
                        tvUseDateSuccess.setText(cardItemBean?.hxDate)
                        tvCardNumber.setText(cardItemBean?.saleCode)
                        tvUseRangeSuccess.setText(cardItemBean?.useScope)
                        tvUseRuleSuccess.setText(cardItemBean?.useRule)
                    }

                    //刷新左上名称布局
                    tvName.setText("【${cardItemBean?.type}】")
                    tvPrice.setText(cardItemBean?.price.toString())
                }
            }
        }


        // Built here but only shown by the verify button in initClick.
        useDialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .create()


    }

    override fun initClick() {

        btnVerification.setOnClickListener {
            val cus = etCusCode.text.toString()
            // Whitespace-only input counts as empty, so the dialog never opens without a code.
            if (cus.trim().isEmpty()) {
                showToast(this, context?.getString(R.string.please_input_cus_number)
                        ?: "")

                return@setOnClickListener
            }
            useDialog?.show()
        }

        dialogView.findViewById<Button>(R.id.btSure).setOnClickListener {
            if (cardItemBean != null) {
                useDialog?.dismiss()
                // Sends the trimmed code, so a confirmed entry with surrounding spaces still
                // matches. The 0 fallback cannot apply because the null check above rules it out.
                mPresenter.verification(etCusCode.text.toString().trim(),
                        UserPrefrence.getUserInfo().userId, cardItemBean?.id ?: 0L)
            }
        }


        dialogView.findViewById<Button>(R.id.btCancel).setOnClickListener {
            useDialog?.dismiss()
        }
    }

    override fun initData() {

    }

    // Three outcomes are possible. A successful call with result 1 switches to the completed
    // layout and refreshes it from the response. A successful call with any other result keeps
    // input open and shows the server reason. A failed call keeps input open with a generic retry
    // message.
    override fun onCheckResponse(success: Boolean, msg: String, data: VrificationCardResponse?) {
        if (success) {
            if (data != null && data.result == 1) {
                clCheckCompleted.visibility = View.VISIBLE
                clNeedCheck.visibility = View.GONE
                //隐藏输入框
                etCusCode.visibility = View.GONE
                showToast(this, "核销成功")

                refreshUi(data)

            } else {
                clCheckCompleted.visibility = View.GONE
                clNeedCheck.visibility = View.VISIBLE
                //显示输入框
                etCusCode.visibility = View.VISIBLE
                showToast(this, data?.reason ?: "")
            }
        } else {
            clCheckCompleted.visibility = View.GONE
            clNeedCheck.visibility = View.VISIBLE
            //显示输入框
            etCusCode.visibility = View.VISIBLE
            showToast(this, "核销失败，请稍后重试")
        }
    }

    // Replaces the bean so that a later verification sends the fetched card id. On failure the
    // layout is left as it is.
    override fun onCardDetailResponse(success: Boolean, msg: String, data: CardItemBean?) {
        if (success) {
            cardItemBean = data
            clCheckCompleted.visibility = View.GONE
            clNeedCheck.visibility = View.VISIBLE
            //显示输入框
            etCusCode.visibility = View.VISIBLE
            tvUseRule.setText(cardItemBean?.useRule)
            tvUseRange.setText(cardItemBean?.useScope)
            tvUseDate.setText(cardItemBean?.useExpire)
            tvName.setText("【${cardItemBean?.type}】")
            tvPrice.setText(cardItemBean?.price.toString())
        } else {
            showToast(this, getString(R.string.load_error))
        }
    }


    // Fills the completed layout from the server's verified detail rather than from the bean the
    // screen started with.
    private fun refreshUi(data: VrificationCardResponse) {
        tvCusNumber.text = data.hxCouponDetail.memberCode
        tvUseDateSuccess.text = data.hxCouponDetail.hxDate
        tvCardNumber.text = data.hxCouponDetail.saleCode
        tvUseRangeSuccess.text = data.hxCouponDetail.useScope
        tvUseRuleSuccess.text = data.hxCouponDetail.useRule
    }


    companion object {
        /**
         * The extra keys must match the ones read in initView.
         */
        fun newIntent(context: Context, cardItemBean: CardItemBean?, cardType: Int, cardCode: String) =
                Intent(context, CardUseActivity::class.java).apply {
                    putExtra("cardBean", cardItemBean)
                    putExtra("cardType", cardType)
                    putExtra("cardCode", cardCode)
                }
    }


    override fun getLayoutId(): Int = R.layout.activity_card_use_activity

    override fun dismissLoading() {

    }

    override fun showLoading(msg: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's reference to this activity so late callbacks do not touch a
        // destroyed screen.
        mPresenter.detachView()
    }

}
