// Stand-in for the share service's SnsPlatform: one platform entry of the share board.
package com.umeng.socialize.shareboard

import com.umeng.socialize.bean.SHARE_MEDIA

class SnsPlatform(@JvmField val mPlatform: SHARE_MEDIA) {
    @JvmField val mShowWord: String = mPlatform.showWord
}
