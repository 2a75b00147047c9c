/*
 * A dialog fragment anchored to the bottom of the screen that offers two share rows, one for
 * WeChat friends and one for the WeChat circle. Both rows pass the same url, title, text and image
 * values, read from WRKShareUtil, to WRKShareUtil.shareWeb, and differ only in the SHARE_MEDIA
 * target. onCreate sets the style, and onCreateView inflates the layout once and reuses it.
 * onActivityCreated attaches the click listeners once the view exists, and onStart reshapes the
 * dialog window once it is showing.
 */
package cn.com.elnolin.esales.ui.cases.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.utils.WRKShareUtil

import com.umeng.socialize.bean.SHARE_MEDIA

class ShareDialog: AppCompatDialogFragment() {
    /**
     * Holds the root view across onCreateView calls, so the layout is inflated only once per
     * fragment instance.
     */
    private var mFragmentRoot: View? = null
    private val shareUtil: WRKShareUtil by lazy {
        WRKShareUtil.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mFragmentRoot==null){
            mFragmentRoot = inflater.inflate(R.layout.share_dialog, container, false)
        }
        (mFragmentRoot?.parent as? ViewGroup)?.removeAllViews()
        return mFragmentRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initEvent()
    }

    private fun initEvent(){
        // The view!! calls depend on onCreateView having returned a non-null root before
        // onActivityCreated runs.
        view!!.findViewById<LinearLayout>(R.id.llShareToFriend).setOnClickListener {
            WRKShareUtil.shareWeb(
                activity as Activity,
                WRKShareUtil.url,
                WRKShareUtil.title,
                WRKShareUtil.text,
                WRKShareUtil.imageurl,
                R.drawable.ic_share_weixin,
                SHARE_MEDIA.WEIXIN
            )
        }
        view!!.findViewById<LinearLayout>(R.id.itemWechatCircle).setOnClickListener {
            WRKShareUtil.shareWeb(
                activity as Activity,
                WRKShareUtil.url,
                WRKShareUtil.title,
                WRKShareUtil.text,
                WRKShareUtil.imageurl,
                R.drawable.ic_share_weixin,
                SHARE_MEDIA.WEIXIN_CIRCLE
            )
        }
    }
    /**
     * 方法描述: 初始化onCreate()方法内调用、初始化弹窗的样式。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }

    override fun onStart() {
        super.onStart()
        // The window settings are changed here because the dialog and its window exist at this
        // point in the lifecycle.
        val window = dialog.window
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM//放底部
        params.width = WindowManager.LayoutParams.MATCH_PARENT

        // Assigning the attributes back makes the window apply the new bottom gravity and full
        // width.
        window.attributes = params
        // A transparent window background lets only the layout's own background show, not the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initView() {

    }

}
