/*
 * Shows a bottom-anchored, full-width dialog listing discount rows, each with a retail section and
 * a description, plus a button that closes it. The list must be passed through setData before
 * onActivityCreated, because that is when the rows are built. onCreate sets the style, and onStart
 * positions the window.
 */
package cn.com.elnolin.esales.ui.contract.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.contract.model.bean.Discount

class DiscountBottomDialog : AppCompatDialogFragment() {
    /**
     * The root view is cached, so it is inflated only once and reused across onCreateView calls.
     */
    private var mFragmentRoot: View? = null
    private var discount: List<Discount>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        if (mFragmentRoot == null) {
            //自定义布局
            mFragmentRoot = inflater.inflate(R.layout.discount_dialog, container, false)
        }
        (mFragmentRoot?.parent as? ViewGroup)?.removeAllViews()
        return mFragmentRoot
    }

    private fun initView() {
        // Rows from an earlier build are removed first so that re-creating the view does not
        // duplicate them.
        view!!.findViewById<LinearLayout>(R.id.llContainer)?.removeAllViews()
        // If discount is null, no rows are added and the container stays empty.
        discount?.forEach {
            val v = LayoutInflater.from(context).inflate(R.layout.discount_dialog_item, null)
            v.findViewById<TextView>(R.id.tvPrice).text = it.retailSection
            v.findViewById<TextView>(R.id.tvDisc).text = it.desc
            view!!.findViewById<LinearLayout>(R.id.llContainer).addView(v)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initEvent()
    }

    private fun initEvent() {
        view!!.findViewById<Button>(R.id.btnSure).setOnClickListener {
            dialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置样式，在样式中点透明度
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    override fun onStart() {
        super.onStart()
        // The window exists here, so the bottom gravity and MATCH_PARENT width can be applied.
        val window = dialog!!.window!!
        //获取Dialog布局参数
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.setAttributes(attributes)
        //窗口的背景数据：透明
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Only stores the list; rows are built in initView, so data set after onActivityCreated is not
     * shown until the view is rebuilt.
     */
    fun setData(discount: List<Discount>) {
        this.discount = discount
    }
}
