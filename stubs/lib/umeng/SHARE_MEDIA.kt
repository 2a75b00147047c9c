// Stand-in for the share service's SHARE_MEDIA: the platforms this app shares to.
package com.umeng.socialize.bean

enum class SHARE_MEDIA(val showWord: String) {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈")
}
