// Stand-in for the share service's UMMin: a mini program card to share. The app sets path and
// userName both as properties and with setPath/setUserName.
package com.umeng.socialize.media

class UMMin(val url: String?) {
    var title: String? = null
    var description: String? = null
    private var thumb: UMImage? = null
    var path: String? = null
        @JvmName("path") get
        @JvmName("path") set
    var userName: String? = null
        @JvmName("userName") get
        @JvmName("userName") set

    fun setThumb(thumb: UMImage?) {
        this.thumb = thumb
    }

    fun setPath(path: String?) {
        this.path = path
    }

    fun setUserName(userName: String?) {
        this.userName = userName
    }
}
