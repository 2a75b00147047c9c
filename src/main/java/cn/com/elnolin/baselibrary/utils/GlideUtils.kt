/*
 * Wraps Glide in helpers that check for null first. Two of them load a url or a resource into an
 * ImageView, using one image as both placeholder and error image. A third also hands the bitmap to
 * a callback, and a fourth copies a url's image into app storage on its own thread. The two
 * interfaces carry those results.
 */
package cn.com.elnolin.baselibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File

/**
 * 图片加载结果:isSuccess为false时bitmap为null
 */
interface ImageLoadCallback {
    fun callback(isSuccess: Boolean, bitmap: Bitmap?)
}

/**
 * 图片下载结果:成功时file是保存的文件,失败时msg说明原因
 */
interface ImageDownLoadCallback {
    fun loadCallback(result: Boolean, msg: String, file: File?)
}

/**
 * Glide加载图片。A null context or view loads nothing.
 */
object GlideUtils {

    fun loadUrlImage(ctx: Context?, url: String?, iv: ImageView?, placeholderRes: Int) {
        // A null context or view returns before any request is made, so not even the placeholder
        // is shown.
        if (ctx == null || iv == null) return
        Glide.with(ctx).load(url)
                .apply(RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(iv)
    }

    fun loadLocalImage(ctx: Context, resId: Int, iv: ImageView?, placeholder: Int) {
        if (iv == null) return
        Glide.with(ctx).load(resId)
                .apply(RequestOptions().placeholder(placeholder).error(placeholder))
                .into(iv)
    }

    /**
     * Reports the loaded bitmap, or a failure, to the callback on the main thread.
     */
    fun loadImage(ctx: Context?, url: String, imageView: ImageView, placeholder: Int, callback: ImageLoadCallback) {
        // With a null context the callback is never called.
        if (ctx == null) return
        Glide.with(ctx).asBitmap().load(url)
                .apply(RequestOptions().placeholder(placeholder))
                .listener(object : RequestListener<Bitmap> {
                    // Both methods return false, which lets Glide go on to put the bitmap or error
                    // state into imageView as usual.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        callback.callback(false, null)
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        callback.callback(true, resource)
                        return false
                    }
                })
                .into(imageView)
    }

    /**
     * Downloads the picture into the app's Pictures folder on a worker thread; the callback runs on
     * that thread.
     */
    fun downloadImage(ctx: Context?, url: String, callback: ImageDownLoadCallback) {
        if (ctx == null) return
        val context = ctx.applicationContext
        Thread {
            try {
                // submit().get() blocks until Glide has the file in its cache, which is why this
                // runs on a new Thread rather than the caller's.
                val cached = Glide.with(context).asFile().load(url).submit().get()
                val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
                dir.mkdirs()
                // The name is the last path segment without its query: …/a/b.png?w=1 gives b.png.
                // A url ending in '/' gives an empty name, which is replaced by the current time
                // in milliseconds plus .jpg.
                val name = url.substringAfterLast('/').substringBefore('?').ifEmpty { "${System.currentTimeMillis()}.jpg" }
                val file = File(dir, name)
                // true overwrites any file of the same name already in the folder.
                cached.copyTo(file, true)
                callback.loadCallback(true, file.absolutePath, file)
            } catch (e: Exception) {
                // Any failure, in the load or in the copy, reports a fixed message and no file. On
                // success, msg holds the file's absolute path.
                callback.loadCallback(false, "下载图片失败", null)
            }
        }.start()
    }
}
