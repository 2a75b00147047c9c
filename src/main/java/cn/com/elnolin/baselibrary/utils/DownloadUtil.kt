/*
 * Sends one OkHttp GET for each download call through a shared client and streams the body into a
 * file on OkHttp's callback thread. The result is posted through a main-looper Handler, so every
 * listener method runs on the main thread. getInstance creates a single instance per process.
 */
package cn.com.elnolin.baselibrary.utils

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 文件下载:GET the url into the app's files, then report on the main thread.
 */
class DownloadUtil private constructor(context: Context) {

    interface OnDownloadListener {
        fun onDownloadFinished(file: File?)
        fun onDownloadError()
    }

    /**
     * Only the application context is held, so the singleton keeps no Activity alive.
     */
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .build()

    /**
     * keep = true saves into the app's Download folder, where the file stays; false into the
     * cache folder. An existing file of the same name is replaced.
     */
    fun download(url: String, fileName: String, keep: Boolean, listener: OnDownloadListener) {
        // getExternalFilesDir returns null when external storage is unavailable. In that case the
        // file goes into a "download" folder inside the internal files directory.
        val dir = if (keep) appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?: File(appContext.filesDir, "download") else appContext.cacheDir
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            mainHandler.post { listener.onDownloadError() }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { listener.onDownloadError() }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    // A non-2xx status counts as an error, and nothing is written.
                    if (!response.isSuccessful || body == null) {
                        mainHandler.post { listener.onDownloadError() }
                        return
                    }
                    dir.mkdirs()
                    val file = File(dir, fileName)
                    body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    mainHandler.post { listener.onDownloadFinished(file) }
                } catch (e: IOException) {
                    mainHandler.post { listener.onDownloadError() }
                } finally {
                    // Runs on every path, including the early return, so the response is always
                    // closed.
                    response.close()
                }
            }
        })
    }

    companion object {
        @Volatile
        private var instance: DownloadUtil? = null

        fun getInstance(context: Context): DownloadUtil {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from each creating an
                // instance. The context of the first caller is the one kept; later contexts are
                // ignored.
                instance ?: DownloadUtil(context).also { instance = it }
            }
        }
    }
}
