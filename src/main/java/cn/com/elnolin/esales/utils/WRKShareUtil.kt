package cn.com.elnolin.esales.utils

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

/**
 * 分享工具:the link, title, text and picture of the current share, and the share itself.
 */
object WRKShareUtil {

    var url = "https://wx.example/"
    var title = ""
    var text = ""
    var imageurl = ""

    fun getInstance() = this

    /**
     * Shares the page to the platform; the picture is the url's image, or drawableRes when it is
     * blank.
     */
    fun shareWeb(activity: Activity, url: String, title: String, text: String, imageurl: String, drawableRes: Int, platform: SHARE_MEDIA) {
        val web = UMMin(url)
        web.setThumb(if (imageurl.isBlank()) UMImage(activity, drawableRes) else UMImage(activity, imageurl))
        web.title = title
        web.description = text
        ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .share()
    }
}
