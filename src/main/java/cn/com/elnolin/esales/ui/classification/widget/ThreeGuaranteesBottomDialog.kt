/*
 * Shows a dialog fragment pinned to the bottom of the screen, whose content view is inflated once
 * and kept in mFragmentRoot for later onCreateView calls. onCreate picks the no-title BottomDialog
 * style. onActivityCreated wires the confirm button to close the dialog. onStart runs after the
 * dialog window exists and sets the window's gravity to bottom, its width to match the parent and
 * its background to transparent.
 */
package cn.com.elnolin.esales.ui.classification.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import cn.com.elnolin.esales.R

class ThreeGuaranteesBottomDialog : AppCompatDialogFragment() {

    /**
     * Cached root view that stays set across onCreateView calls, so the layout is inflated only
     * the first time.
     */
    private var mFragmentRoot: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mFragmentRoot == null) {
            mFragmentRoot = inflater.inflate(R.layout.three_guaranteens_dialog, container, false)
        }

        // 移除parent view，这样得到的view才可以重复使用
        val parent = mFragmentRoot?.parent
        if (parent is ViewGroup) {
            parent.removeAllViews()
        }
        return mFragmentRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initEvent()
    }

    private fun initEvent() {
        // view is the value onCreateView returned, so this must run after onCreateView, as
        // onActivityCreated ensures; before that the !! would throw.
        view!!.findViewById<Button>(R.id.btnSure).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

    private fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog)

    }

    /**
     * 在这个方法中设置dialog的大小
     */
    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog.window
        val wl = dialogWindow.attributes
        // 设置显示位置
        wl.gravity = Gravity.BOTTOM
        // 宽度填充父布局
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The changed attributes are written back to the window, which is needed for the new
        // gravity and width to take effect.
        dialog.window.attributes = wl
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
