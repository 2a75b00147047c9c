/*
 * Shows a series description screen that is started through newIntent with a SeriesInfoBean, a
 * title and a series id. initData reads these extras back. For each detail entry it inflates one
 * picture-and-text row into llDescContainer, sizing the picture to the content width and to its
 * own aspect ratio. The series button opens SeriesListActivity for the stored id. As a BGABanner
 * adapter, fillBannerItem loads each banner URL into its ImageView.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.SeriesInfoBean
import com.newcoretech.ncbase.utils.dp2Px
import kotlinx.android.synthetic.main.activity_series_desc.*

class ActivitySeriesDesc : BaseActivity(), BGABanner.Adapter<ImageView, String> {

    // After initData this is never null, because getLongExtra falls back to 0L; before that, a
    // click does nothing.
    private var seriesId: Long? = null
    private var seriesInfoBean: SeriesInfoBean? = null

    companion object {
        fun newIntent(
            context: Context,
            seriesInfoBean: SeriesInfoBean,
            title: String,
            seriesId: Long
        ): Intent {
            val intent = Intent(context, ActivitySeriesDesc::class.java)
            // The bean goes in as a Parcelable extra and is read back with getParcelableExtra in
            // initData.
            intent.putExtra("seriesInfoBean", seriesInfoBean)
            intent.putExtra("title", title)
            intent.putExtra("seriesId", seriesId)

            return intent
        }
    }

    override fun initView() {
        btnBack.setOnClickListener { finish() }
    }

    override fun initClick() {
        btnSeries.setOnClickListener {
            seriesId?.let {
                startActivity(SeriesListActivity.newIntent(context!!, it))
            }
        }
    }

    override fun initData() {
        seriesId = intent.getLongExtra("seriesId", 0L)
        seriesInfoBean = intent.getParcelableExtra("seriesInfoBean")
        tvTitle.text = intent.getStringExtra("title")

        // Clearing the container first means a repeated initData call does not add the rows twice.
        llDescContainer.removeAllViews()

        // If the bean or its detail list is null, no rows are added.
        seriesInfoBean?.detail?.forEach {
            val layout = LayoutInflater.from(context).inflate(R.layout.view_series_info, null)
            val tempView = layout.findViewById<ImageView>(R.id.ivPic)
            val params = tempView.layoutParams as LinearLayout.LayoutParams
            // Width is the screen width minus 16dp on each side. For example, with a 1080 px
            // screen and 16dp = 48 px, the width is 984. An 800×600 picture then gets height
            // ceil(600 / 800 × 984) = 738. A missing height gives 0, and a missing width divides
            // by 1.
            params.width = getScreenWidth(this) - dp2Px(16, this) * 2
            // height follows the picture's aspect ratio at full content width
            params.height =
                Math.ceil((((it.height?.toFloat() ?: 0f) / (it.width ?: 1)) * params.width).toDouble())
                    .toInt()
            // The start margin matches one of the two 16dp subtracted above, so the picture sits
            // between equal side gaps.
            params.marginStart = dp2Px(16, this)
            // The changed params object is set back on the same ImageView that tempView refers to.
            layout.findViewById<ImageView>(R.id.ivPic).layoutParams = params
            // The placeholder icon appears until the detail picture has loaded.
            GlideUtils.loadUrlImage(
                context,
                it.detailPic,
                layout.findViewById(R.id.ivPic),
                R.mipmap.icon_placeholder
            )
            layout.findViewById<TextView>(R.id.tvSeriesDesc).text = it.content
            llDescContainer.addView(layout)
        }


    }

    // Each banner model is an image URL, which is loaded with the banner background as its
    // placeholder.
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        GlideUtils.loadUrlImage(
            this,
            model,
            itemView,
            R.mipmap.icon_production_banner_bg
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_series_desc
    }
}
