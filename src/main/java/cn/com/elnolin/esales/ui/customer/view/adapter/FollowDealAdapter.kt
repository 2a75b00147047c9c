/*
 * Shows follow-up records in a RecyclerView, one item_follow_deal card per FollowRecordBean.
 * setData replaces the whole list and refreshes it. Each holder's update fills in the detail text
 * and the dated line, and shows an image loaded from followMode when its text is long enough.
 */
package cn.com.elnolin.esales.ui.customer.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.elnolin.baselibrary.utils.GlideUtils
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.customer.model.data.FollowRecordBean

class FollowDealAdapter(val context: Context) :
    RecyclerView.Adapter<FollowDealAdapter.ItemViewHolder>() {
    private val dataList: MutableList<FollowRecordBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.update(position)

    }

    fun clear() {
        dataList.clear()
    }

    /**
     * Clearing before adding makes the list match only the latest call; an empty input leaves the
     * view empty after the refresh.
     */
    fun setData(data: List<FollowRecordBean>) {
        clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_follow_deal,
            parent,
            false
        )
    ) {
        fun update(position: Int) {
            val data = dataList[position]

            itemView.findViewById<TextView>(R.id.tvFollowDetail).text = "${data.followDetail}"
            itemView.findViewById<TextView>(R.id.tvFollowTime).text =
                context.getString(R.string.deal_date) + ": " + data.followDate
            // The template turns a null followMode into "null" (4 characters), so null and any
            // value shorter than 10 characters hide the image: a 9-character value hides it, and a
            // 10-character one is loaded.
            if ("${data.followMode}".length < 10) {
                itemView.findViewById<ImageView>(R.id.tvFollowimg).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.tvFollowimg).visibility = View.VISIBLE
                // followMode cannot be null in this branch, because "null" alone is too short to
                // get here; the let only satisfies the nullable type.
                data.followMode?.let {
                    GlideUtils.loadUrlImage(context,
                        it, itemView.findViewById<ImageView>(R.id.tvFollowimg), R.mipmap.icon_cus_deal_default)
                }
            }
        }
    }
}
