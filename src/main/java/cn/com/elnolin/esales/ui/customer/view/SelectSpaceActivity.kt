/*
 * Lets the user pick intention spaces from the customer dictionary that CustomerModel loads,
 * showing them as tags in spaceTags. The spaces list is shared by three steps: initData fills it,
 * SelectTagView flips each entry's isChoose on a tap, and the sure button reads those flags to
 * build the result. Back finishes without calling setResult.
 */
package cn.com.elnolin.esales.ui.customer.view

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.network.ResponseObserver
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.customer.model.CustomerModel
import cn.com.elnolin.esales.ui.customer.model.data.CustomerInitInfo
import cn.com.elnolin.esales.ui.customer.view.filtermore.SupportEntity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_select_space.*

/**
 * 选择意向空间：从客户字典的 intentionalSpace 中多选，确定后以 "intentionArray" 返回所选空间名
 */
class SelectSpaceActivity : BaseActivity() {

    private val mModel: CustomerModel by lazy { CustomerModel() }
    // Holds the dictionary request's subscription so onDestroy can dispose it when the screen goes
    // away.
    private val mDisposable = CompositeDisposable()
    private val spaces = arrayListOf<SpaceEntity>()

    override fun getLayoutId(): Int = R.layout.activity_select_space

    override fun initView() {
    }

    override fun initClick() {
        btnSpaceBack.setOnClickListener {
            finish()
        }
        btnSpaceSure.setOnClickListener {
            val intent = Intent()
            // Keeps list order and sends names, not ids. If A and C of A, B, C are chosen, the
            // extra is [A, C]; with none chosen it is an empty list, still with RESULT_OK.
            intent.putStringArrayListExtra(ARG_INTENTION_ARRAY, ArrayList(spaces.filter { it.isChoose }.map { it.name }))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
        mModel.getInitInfo().subscribe(object : ResponseObserver<CustomerInitInfo>() {
            override fun onSubscribe(d: Disposable) {
                mDisposable.add(d)
            }

            override fun onSuccess(data: CustomerInitInfo?) {
                // Cleared first so a repeated load does not add every space twice.
                spaces.clear()
                // The id is the index as text, so the third name gets "2", and every entry starts
                // unchosen. A null response or a null intentionalSpace leaves the list empty.
                data?.intentionalSpace?.forEachIndexed { index, name ->
                    spaces.add(SpaceEntity(index.toString(), name, false))
                }
                if (spaces.isEmpty()) {
                    tvSpaceTip.text = getString(R.string.tip_space_empty)
                }
                // The same entry objects are handed over, so taps change spaces directly; the
                // empty listener is enough because the sure button reads the flags.
                spaceTags.initChild(spaces) {}
            }

            override fun onFailed(code: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    override fun onDestroy() {
        mDisposable.clear()
        super.onDestroy()
    }

    // The fields are var because SupportEntity declares them so, and SelectTagView writes
    // isChoose.
    data class SpaceEntity(override var id: String, override var name: String, override var isChoose: Boolean) : SupportEntity

    companion object {
        const val ARG_INTENTION_ARRAY = "intentionArray"

        fun newIntent(context: Context): Intent {
            return Intent(context, SelectSpaceActivity::class.java)
        }
    }
}
