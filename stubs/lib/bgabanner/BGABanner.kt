// Stand-in for the banner library's BGABanner: a ViewPager of picture pages, filled from local
// pictures or from models through an Adapter, with an optional tip line, auto play and the guide
// page's enter button. Only the members this app calls.
package cn.bingoogolapple.bgabanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * No indicator points are drawn in this stub, only the tip line, unlike BGABanner, which shows a
 * row of page points by default next to the tip text.
 */
class BGABanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    interface Adapter<V : View, M> {
        fun fillBannerItem(banner: BGABanner?, itemView: V?, model: M?, position: Int)
    }

    interface GuideDelegate {
        fun onClickEnterOrSkip()
    }

    private val viewPager = ViewPager(context)
    private val tipView = TextView(context)
    private var adapter: Adapter<*, *>? = null
    private var models: List<Any?> = emptyList()
    private var tips: List<String>? = null
    private var localImageSize: BGALocalImageSize? = null
    private var scaleType = ImageView.ScaleType.CENTER_CROP
    private var localResIds = IntArray(0)
    private var onPageChangeListener: ViewPager.OnPageChangeListener? = null
    private var enterView: View? = null
    private var skipView: View? = null
    private var autoPlayInterval = 0
    private val autoPlayTask = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.count ?: 0
            if (count > 1) viewPager.currentItem = (viewPager.currentItem + 1) % count
            postDelayed(this, autoPlayInterval.toLong())
        }
    }

    init {
        viewPager.id = View.generateViewId()
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tipView.setTextColor(Color.WHITE)
        tipView.setBackgroundColor(0x44000000)
        tipView.gravity = Gravity.CENTER
        tipView.visibility = View.GONE
        addView(tipView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            .apply { addRule(ALIGN_PARENT_BOTTOM) })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                onPageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                onPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                showPageState(position)
                onPageChangeListener?.onPageSelected(position)
            }
        })
    }

    fun setAdapter(adapter: Adapter<*, *>?) {
        this.adapter = adapter
    }

    /** Pages filled by the adapter, one per model, with an optional tip line per page. */
    fun setData(models: List<Any?>?, tips: List<String>?) {
        this.models = models ?: emptyList()
        this.tips = tips
        localResIds = IntArray(0)
        showPages()
    }

    /** Pages showing local pictures, decoded no larger than localImageSize. */
    fun setData(localImageSize: BGALocalImageSize?, scaleType: ImageView.ScaleType?, vararg resIds: Int) {
        this.localImageSize = localImageSize
        if (scaleType != null) this.scaleType = scaleType
        localResIds = resIds
        models = resIds.toList()
        tips = null
        showPages()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        onPageChangeListener = listener
    }

    /** Turns on auto play: the banner moves to the next page every duration milliseconds. */
    fun setPageChangeDuration(duration: Int) {
        autoPlayInterval = duration
        restartAutoPlay()
    }

    /** The enter view shows on the last page only; clicking it or the skip view calls delegate. */
    fun setEnterSkipViewIdAndDelegate(enterViewId: Int, skipViewId: Int, delegate: GuideDelegate?) {
        val root = rootView
        enterView = if (enterViewId == 0) null else root.findViewById(enterViewId)
        skipView = if (skipViewId == 0) null else root.findViewById(skipViewId)
        enterView?.setOnClickListener { delegate?.onClickEnterOrSkip() }
        skipView?.setOnClickListener { delegate?.onClickEnterOrSkip() }
        showPageState(viewPager.currentItem)
    }

    private fun showPages() {
        viewPager.adapter = PicturePagerAdapter()
        viewPager.currentItem = 0
        showPageState(0)
        restartAutoPlay()
    }

    private fun showPageState(position: Int) {
        val tip = tips?.getOrNull(position)
        tipView.text = tip
        tipView.visibility = if (tip.isNullOrEmpty()) View.GONE else View.VISIBLE
        val last = position == models.size - 1
        enterView?.visibility = if (last) View.VISIBLE else View.GONE
        skipView?.visibility = if (last) View.GONE else View.VISIBLE
    }

    private fun restartAutoPlay() {
        removeCallbacks(autoPlayTask)
        if (autoPlayInterval > 0 && isAttachedToWindow && models.size > 1) {
            postDelayed(autoPlayTask, autoPlayInterval.toLong())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartAutoPlay()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoPlayTask)
        super.onDetachedFromWindow()
    }

    private fun decodeLocal(resId: Int): Bitmap? {
        val size = localImageSize ?: return BitmapFactory.decodeResource(resources, resId)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(resources, resId, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= size.maxWidth || options.outHeight / (sample * 2) >= size.maxHeight) {
            sample *= 2
        }
        return BitmapFactory.decodeResource(resources, resId, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    private inner class PicturePagerAdapter : PagerAdapter() {
        override fun getCount(): Int = models.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = ImageView(context)
            itemView.scaleType = scaleType
            if (position < localResIds.size) {
                val bitmap = decodeLocal(localResIds[position])
                if (bitmap != null) itemView.setImageBitmap(bitmap) else itemView.setImageResource(localResIds[position])
            } else {
                @Suppress("UNCHECKED_CAST")
                (adapter as Adapter<ImageView, Any?>?)?.fillBannerItem(this@BGABanner, itemView, models[position], position)
            }
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
