// Stand-in for the share service's UMImage: a picture to share, from a URL, a resource or a bitmap.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

class UMImage private constructor(val context: Context?, val source: Any?) {
    var title: String? = null
    var description: String? = null

    constructor(context: Context?, url: String?) : this(context, url as Any?)

    constructor(context: Context?, resId: Int) : this(context, resId as Any)

    constructor(context: Context?, bitmap: Bitmap?) : this(context, bitmap as Any?)
}
