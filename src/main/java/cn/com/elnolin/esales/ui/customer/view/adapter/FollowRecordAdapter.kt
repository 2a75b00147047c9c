package cn.com.elnolin.esales.ui.customer.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.ui.customer.model.data.FollowRecordBean

/**
 * Follow records as a timeline: the mode (the label of the button picked when the record was
 * added), the date and the detail.
 */
class FollowRecordAdapter(val context: Context) :
    RecyclerView.Adapter<FollowRecordAdapter.ItemViewHolder>() {
    private val dataList: MutableList<FollowRecordBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.update(position)
    }

    /**
     * Replaces the whole list, unlike an append.
     */
    fun setData(data: List<FollowRecordBean>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_follow_record,
            parent,
            false
        )
    ) {
        fun update(position: Int) {
            val data = dataList[position]

            itemView.findViewById<TextView>(R.id.tvFollowType).text = data.followMode ?: ""
            itemView.findViewById<TextView>(R.id.tvFollowTime).text = data.followDate ?: ""
            itemView.findViewById<TextView>(R.id.tvFollowDetail).text = data.followDetail ?: ""
            // The layout's status label belongs to the contract approval timeline.
            itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            // Timeline connectors: the first row has no top line and the last has no bottom line.
            itemView.findViewById<View>(R.id.lineTop).visibility =
                    if (position == 0) View.INVISIBLE else View.VISIBLE
            itemView.findViewById<View>(R.id.lineBottom).visibility =
                    if (position == dataList.lastIndex) View.INVISIBLE else View.VISIBLE
        }
    }
}
