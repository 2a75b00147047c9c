// Stand-in for the share service's ShareBoardlistener: called with the platform picked on the board.
package com.umeng.socialize.utils

import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.SnsPlatform

fun interface ShareBoardlistener {
    fun onclick(snsPlatform: SnsPlatform?, media: SHARE_MEDIA?)
}
