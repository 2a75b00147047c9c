// Stand-in for the photo-view library's PhotoView: the app uses it as a plain ImageView that
// fits its picture inside the view.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    init {
        scaleType = ScaleType.FIT_CENTER
    }
}
