package cn.com.elnolin.esales.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Gap of 5dp on each side of the cards of a horizontal gallery, so neighbours stand apart.
 */
class GalleryItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (5 * view.resources.displayMetrics.density).toInt()
        outRect.set(space, 0, space, 0)
    }
}
