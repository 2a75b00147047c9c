// Stand-in for the share service's ShareAction: only the members this app calls. No share
// platform is reachable here: the board is a plain list dialog of the platforms, and a share is
// taken as delivered and reported to the callback (onStart, then onResult) on the main thread.
package com.umeng.socialize

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

class ShareAction(private val activity: Activity?) {
    private var displayList: List<SHARE_MEDIA> = SHARE_MEDIA.values().toList()
    private var platform: SHARE_MEDIA? = null
    private var callback: UMShareListener? = null
    private var boardListener: ShareBoardlistener? = null
    private var media: Any? = null

    fun setDisplayList(vararg list: SHARE_MEDIA) = apply { displayList = list.toList() }

    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }

    fun setCallback(listener: UMShareListener?) = apply { callback = listener }

    fun setShareboardclickCallback(listener: ShareBoardlistener?) = apply { boardListener = listener }

    fun withMedia(image: UMImage?) = apply { media = image }

    fun withMedia(min: UMMin?) = apply { media = min }

    /** Shows the board; a picked platform goes to the board listener, or is shared to directly. */
    fun open(config: ShareBoardConfig?) {
        val activity = activity ?: return
        val builder = AlertDialog.Builder(activity)
            .setItems(displayList.map { it.showWord }.toTypedArray()) { _, which ->
                val picked = displayList[which]
                val listener = boardListener
                if (listener != null) listener.onclick(SnsPlatform(picked), picked)
                else setPlatform(picked).share()
            }
        if (config?.cancelButtonVisible == true) builder.setNegativeButton("取消", null)
        val dialog = builder.show()
        config?.backgroundColor?.let { dialog.window?.setBackgroundDrawable(ColorDrawable(it)) }
    }

    fun share() {
        val platform = platform
        val callback = callback ?: return
        Handler(Looper.getMainLooper()).post {
            callback.onStart(platform)
            if (platform == null || media == null) {
                callback.onError(platform, Throwable("没有可分享的平台或内容"))
            } else {
                callback.onResult(platform)
            }
        }
    }
}
