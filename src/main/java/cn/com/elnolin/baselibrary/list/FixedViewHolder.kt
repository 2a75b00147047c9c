package cn.com.elnolin.baselibrary.list

import android.support.v7.widget.RecyclerView
import android.view.View

class FixedViewHolder : RecyclerView.ViewHolder {

    /**
     * Negative view types keep headers and footers apart from non-negative adapter types.
     */
    companion object {

        /**
         * viewType of the header views.
         */
        val VIEW_TYPE_HEADER = -1

        /**
         * viewType of the footer views.
         */
        val VIEW_TYPE_FOOTER = -2

    }

    constructor(itemView: View) : super(itemView) {

    }

}
