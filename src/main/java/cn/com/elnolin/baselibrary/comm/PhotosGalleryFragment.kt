/*
 * Pages through a list of image URLs in a PhotoViewPager, with one zoomable PhotoView per page.
 * newInstance packs the list and start index into the arguments. onActivityCreated copies them
 * into mImages, attaches ImageAdapter, jumps to the start page and forwards each selected position
 * to the callback set through setOnPageSelectListener. For each page the adapter inflates a view
 * and calls loadImage, which loads through GlideUtils behind a progress view with tap-to-retry on
 * failure. loadImage also adds a long-press dialog that downloads the image.
 */
package cn.com.elnolin.baselibrary.comm

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import cn.com.elnolin.baselibrary.R
import cn.com.elnolin.baselibrary.extention.showToast
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.baselibrary.utils.ImageDownLoadCallback
import cn.com.elnolin.baselibrary.utils.ImageLoadCallback
import cn.com.elnolin.baselibrary.utils.PhotoViewPager
import cn.com.elnolin.baselibrary.widgets.ProgressView
import com.github.chrisbanes.photoview.PhotoView
import java.io.File

class PhotosGalleryFragment : Fragment() {

    /**
     * While null, page selections are dropped.
     */
    var onPageChangeCallback: ((Int) -> Unit)? = null
    /**
     * Created on the first long press and then reused; each long press sets its title and buttons
     * again, so the positive button acts on the pressed page's URL.
     */
    var downloadDialog: AlertDialog.Builder? = null
    val handler: Handler by lazy {
        Handler()
    }

    /**
     * Built on first access in onCreateView; context!! throws if that happens while the fragment
     * is detached.
     */
    val photoViewPager: PhotoViewPager by lazy {
        PhotoViewPager(context!!)
    }
    /**
     * Backs ImageAdapter; stays empty until onActivityCreated fills it.
     */
    val mImages = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return photoViewPager
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // arguments!! requires the fragment to be created through newInstance or to have arguments
        // set some other way; a missing "current" reads as 0.
        val images = arguments!!.getStringArrayList("images")
        val current = arguments!!.getInt("current")

        images?.let { mImages.addAll(it) }
        photoViewPager.apply {
            // The adapter is attached before currentItem is set, so the start index applies to a
            // populated pager.
            adapter = ImageAdapter()
            currentItem = current

            // The listener is added after currentItem is set, so the initial page is never passed
            // to onPageChangeCallback.
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    onPageChangeCallback?.invoke(position)
                }

            })
        }
    }

    fun setOnPageSelectListener(listener: (Int) -> Unit) {
        onPageChangeCallback = listener
    }

    inner class ImageAdapter : PagerAdapter() {
        /**
         * Each page is keyed by its root view, which instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return mImages.size
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // Inflated without a parent and attached below with MATCH_PARENT in both directions.
            val view = LayoutInflater.from(context).inflate(R.layout.item_photoview, null)
            val progress = view.findViewById<ProgressView>(R.id.layout_progress)
            val photoView = view.findViewById<PhotoView>(R.id.photo_view)
            val pdfView = view.findViewById<View>(R.id.pdf_view)
            val openPdf = view.findViewById<Button>(R.id.open_pdf)

            val url = mImages[position]

            photoView.visibility = View.VISIBLE
            pdfView.visibility = View.GONE
            progress.show()

            photoView.visibility = View.VISIBLE
            loadImage(url, photoView, progress, position)

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same root view that instantiateItem added.
            container.removeView(`object` as View)
        }
    }

    fun loadImage(url: String, photoView: PhotoView, progress: ProgressView, position: Int) {
        photoView.tag = null
        GlideUtils.loadImage(context, url, photoView, placeholder = R.mipmap.icon_placeholder,
                callback = object : ImageLoadCallback {
                    override fun callback(isSuccess: Boolean, bitmap: Bitmap?) {
                        // A success with a bitmap hides the progress. A success without a bitmap
                        // or a reported failure shows a retryable error.
                        if (isSuccess && bitmap != null) {
                            progress.hide()
                        } else {
                            // Tapping the error view retries the load
                            progress.failed(getString(R.string.load_error), View.OnClickListener {
                                // The retry reuses the same views and the same position, and it
                                // registers the long-press listener again.
                                loadImage(url, photoView, progress, position)
                            })
                        }
                    }

                })
        // Long press offers to download the image
        photoView.setOnLongClickListener {
            if (downloadDialog == null)
                downloadDialog = AlertDialog.Builder(context)
            downloadDialog?.setTitle("是否下载该图片")
                    ?.setPositiveButton("确定") { dialog, _ ->
                        GlideUtils.downloadImage(context, url, object : ImageDownLoadCallback {
                            override fun loadCallback(result: Boolean, msg: String, file: File?) {
                                // The result may arrive on another thread, so the toast runs on
                                // the UI thread; if the fragment has no activity, no toast is
                                // shown.
                                activity?.runOnUiThread {
                                    if (result) {
                                        showToast("下载图片成功")
                                    } else {
                                        showToast(msg)
                                    }
                                }
                            }
                        })
                        // Closing the dialog does not stop the download, which was already
                        // started.
                        dialog.dismiss()
                    }?.setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
            val dialog = downloadDialog?.create()
            dialog?.show()
            // Returning true consumes the long press.
            true
        }
    }

    private fun openPdf(url: String, name: String, progress: ProgressView) {
    }

    companion object {
        /**
         * The keys here must match those read in onActivityCreated.
         */
        fun newInstance(images: ArrayList<String>, current: Int): PhotosGalleryFragment {
            return PhotosGalleryFragment().apply {
                val args = Bundle()
                args.putStringArrayList("images", images)
                args.putInt("current", current)
                arguments = args
            }
        }
    }
}
