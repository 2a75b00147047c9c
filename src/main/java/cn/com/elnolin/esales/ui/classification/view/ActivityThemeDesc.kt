/*
 * Shows a theme description screen that is started through newIntent with a list of Detail
 * entries, a title and a theme id. initData restores these extras and builds one row per entry in
 * llThemeContainer. Each row holds a picture scaled to the content width by its aspect ratio, plus
 * the entry's text. The text view is hidden when that text is blank. The theme button opens
 * SeriesListActivity with the theme id and the FROM_THEME constant. fillBannerItem loads banner
 * URLs as a BGABanner adapter.
 */
package cn.com.elnolin.esales.ui.classification.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.com.elnolin.baselibrary.base.BaseActivity
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.baselibrary.network.getScreenWidth
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.classification.model.data.Detail
import com.newcoretech.ncbase.utils.dp2Px
import kotlinx.android.synthetic.main.activity_theme_desc.*

class ActivityThemeDesc : BaseActivity(), BGABanner.Adapter<ImageView, String> {

    // initData sets this from getLongExtra with a 0L default, so after that it is not null.
    private var themeId: Long? = null
    // Starts empty, so iterating it before initData adds no rows.
    private var data: List<Detail> = emptyList()

    companion object {
        fun newIntent(
            context: Context,
            data: ArrayList<Detail>,
            title: String,
            themeId: Long
        ): Intent {
            val intent = Intent(context, ActivityThemeDesc::class.java)
            // The list is passed as a Parcelable ArrayList, which is why newIntent takes an
            // ArrayList rather than a List.
            intent.putParcelableArrayListExtra("data", data)
            intent.putExtra("title", title)
            intent.putExtra("themeId", themeId)

            return intent
        }
    }

    override fun initView() {
        btnBack.setOnClickListener { finish() }

    }

    override fun initClick() {
        btnTheme.setOnClickListener {
            themeId?.let {
                // Unlike the series screen, this passes FROM_THEME along with the id to
                // SeriesListActivity.newIntent.
                startActivity(SeriesListActivity.newIntent(context!!, it, SeriesListActivity.FROM_THEME))
            }
        }

    }

    override fun initData() {
        themeId = intent.getLongExtra("themeId", 0L)
        data = intent.getParcelableArrayListExtra("data")
        tvTitle.text = intent.getStringExtra("title")

        // Removing old rows keeps a second initData call from duplicating the content.
        llThemeContainer.removeAllViews()

        data.forEach {
            val layout = LayoutInflater.from(context).inflate(R.layout.view_series_info, null)
            val tempView = layout.findViewById<ImageView>(R.id.ivPic)
            val params = tempView.layoutParams as LinearLayout.LayoutParams
            // The picture spans the screen width less 16dp per side. For example, with a 720 px
            // screen and 16dp = 32 px, the width is 656. A 1200×900 picture then gets height
            // ceil(900 / 1200 × 656) = 492. A null height yields 0, and a null width is treated as
            // 1.
            params.width = getScreenWidth(this) - dp2Px(16, this) * 2
            // height follows the picture's aspect ratio at full content width
            params.height =
                Math.ceil((((it.height?.toFloat() ?: 0f) / (it.width ?: 1)) * params.width).toDouble())
                    .toInt()
            // This margin supplies the left gap, matching the 16dp taken off the width.
            params.marginStart = dp2Px(16, this)
            layout.findViewById<ImageView>(R.id.ivPic).layoutParams = params
            GlideUtils.loadUrlImage(
                context,
                it.detailPic,
                layout.findViewById(R.id.ivPic),
                R.mipmap.icon_placeholder
            )
            // A null, empty or whitespace-only content collapses the text view, so no empty gap is
            // left under the picture.
            if (it.content.isNullOrBlank()) {
                layout.findViewById<TextView>(R.id.tvSeriesDesc).visibility = View.GONE
            } else {
                layout.findViewById<TextView>(R.id.tvSeriesDesc).visibility = View.VISIBLE
            }
            // The text is assigned even when the view is hidden, so a blank value is stored but
            // not shown.
            layout.findViewById<TextView>(R.id.tvSeriesDesc).text = it.content
            llThemeContainer.addView(layout)
        }


    }

    // The banner model is an image URL, loaded with the production banner background as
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
        return R.layout.activity_theme_desc
    }
}
