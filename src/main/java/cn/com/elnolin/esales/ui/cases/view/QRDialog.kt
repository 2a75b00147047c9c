/*
 * Shows a poster with a QR code for a case or a product and shares it to WeChat Moments through
 * the Umeng share API. The data comes from a ShareBean in the "shareBean" argument. In
 * onActivityCreated it fills an off-screen layout, draws that layout into a bitmap, shows the
 * bitmap in the dialog and starts sharing at once. onCreate removes the title bar, and onStart
 * stretches the window to full size with a transparent background.
 */
package cn.com.elnolin.esales.ui.cases.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.utils.ShareBean

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yzq.zxinglibrary.encode.CodeCreator

class QRDialog : AppCompatDialogFragment() {
    /**
     * Passed to the share as its callback; it stays null unless setListener is called before
     * onActivityCreated runs.
     */
    private var shareListener: UMShareListener? = null
    /**
     * Inflated once and kept, so later calls to onCreateView return the same view.
     */
    private var mFragmentRoot: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mFragmentRoot == null) {
            mFragmentRoot = inflater.inflate(R.layout.qr_dialog_layout, container, false)
        }
        (mFragmentRoot?.parent as? ViewGroup)?.removeAllViews()
        return mFragmentRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Done here and not earlier because createQRImage needs view!!, which exists once
        // onCreateView has returned. Without the argument nothing is drawn or shared.
        createQRImage(arguments?.getParcelable("shareBean"))
        initView()
        initEvent()
    }

    private fun createQRImage(shareBean: ShareBean?) {
        if (shareBean != null) {
            // The launcher icon is drawn in the centre of each QR code.
            val logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val qrView: View
            // Only QR_TYPE_CASE picks the case layout; any other type value, QR_TYPE_PRODUCTION
            // included, gets the product layout.
            if (shareBean.type == QR_TYPE_CASE) {
                qrView = LayoutInflater.from(context).inflate(R.layout.qr_case_image_layout, null, false).apply {
                    findViewById<ImageView>(R.id.ivCaseQR).setImageBitmap(CodeCreator.createQRCode("https://qr.example" +
                            "/miniprogram/getCaseInfo?caseId=${shareBean.id}", 200, 200, logo))
                    findViewById<TextView>(R.id.tvSpace).text = shareBean.space
                    findViewById<TextView>(R.id.tvDate).text = shareBean.date
                    findViewById<TextView>(R.id.tvStyle).text = shareBean.style
                    findViewById<TextView>(R.id.tvCaseName).text = shareBean.title
                    findViewById<TextView>(R.id.tvCaseQRTip).text = getString(R.string.qr_case_share)
                }
            } else {
                qrView = LayoutInflater.from(context).inflate(R.layout.qr_image_layout, null, false).apply {
                    // A price of "0" or "0.0" shows the custom-price text; "0.00" or "12" shows
                    // "¥0.00" or "¥12".
                    findViewById<TextView>(R.id.tvPrice).text = if (shareBean.price == "0" || shareBean.price == "0.0") this@QRDialog.context!!.getString(R.string.customed_price) else "¥${shareBean.price}"
                    findViewById<ImageView>(R.id.ivQR).setImageBitmap(CodeCreator.createQRCode("https://qr.example/miniprogram/getProductInfo?productId=${shareBean.id}", 200, 200, logo))
                    findViewById<TextView>(R.id.tvName).text = shareBean.title
                }
            }
            // The poster is drawn at its own size into a bitmap, shown in the dialog and shared.
            qrView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Laying the view out at the origin fixes the bounds that draw uses; without layout it
            // would draw nothing.
            qrView.layout(0, 0, qrView.measuredWidth, qrView.measuredHeight)
            // ARGB_8888 takes four bytes per pixel, so a 600 by 900 poster needs about 2.1 MB.
            val poster = Bitmap.createBitmap(qrView.measuredWidth, qrView.measuredHeight, Bitmap.Config.ARGB_8888)
            qrView.draw(Canvas(poster))
            view!!.findViewById<ImageView>(R.id.ivQrImage).setImageBitmap(poster)
            // Sharing starts as soon as the poster is ready, without waiting for the user.
            share(poster, shareBean)
        }
    }

    private fun share(bitmap: Bitmap, shareBean: ShareBean) {
        val umImage = UMImage(context, bitmap)
        umImage.title = shareBean.title
        umImage.description = shareBean.description
        // The platform is always WEIXIN_CIRCLE, with the poster bitmap, title and description as
        // the media.
        ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(umImage)
                .share()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.centerDialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart, so its window can be resized here; the transparent
        // background leaves only the layout visible.
        val wl = dialog.window.attributes
        wl.gravity = Gravity.CENTER
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window.attributes = wl
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    fun setListener(shareListener: UMShareListener) {
        this.shareListener = shareListener
    }

    /**
     * Set through setFrom; stays FROM_PRODUCTION unless changed.
     */
    private var from = FROM_PRODUCTION

    private fun initView() {


    }

    private fun initEvent() {


    }

    fun setFrom(from: Int) {
        this.from = from
    }

    companion object {
        const val FROM_PRODUCTION = 0
        const val FROM_CASE = 1

        /**
         * Compared with ShareBean.type in createQRImage to choose a layout.
         */
        const val QR_TYPE_PRODUCTION = 0
        const val QR_TYPE_CASE = 1
    }
}
